/*
 * Spawns an expanding ground shockwave whose ring radius is derived from the entity's age, so no
 * radius state is stored. Each tick the client scatters block-debris particles along the ring,
 * while the server plays a periodic sound, damages victims standing on the ring and launches them
 * outward and upward. The hit set makes sure each entity is struck at most once per wave. floorAt
 * supplies the ground block under each particle, and setup must be called after construction to
 * attach an owner and damage.
 */
package com.seldelia.voidlords.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Merkezden sabit hızla genişleyen yer dalgası: halkanın üstündeki kurbanlara
 * bir kez hasar verir ve onları dışa/yukarı fırlatır.
 */
public class RippleEntity extends Entity {
    public static final float SPEED = 0.42f;     // blok/tick
    public static final float MAX_RADIUS = 12f;  // dalganın en büyük yarıçapı
    /**
     * Entity ids already struck; Set.add returning false skips repeat hits as the ring keeps
     * passing.
     */
    private final Set<Integer> hit = new HashSet<>();
    /** Her isabette verilen hasar. */
    private float damage = 8f;
    /**
     * -1 until setup runs; the owner is looked up by id every server tick, so it can be absent.
     */
    private int ownerId = -1;

    public RippleEntity(EntityType<? extends RippleEntity> type, Level level) {
        super(type, level);
        // Lets the wave pass through terrain without collision.
        this.noPhysics = true;
    }

    public void setup(Entity owner, float damage) {
        this.ownerId = owner.getId();
        this.damage = damage;
    }

    /**
     * Starts at radius 1 and grows linearly, e.g. tick 10 gives 10*0.42+1 = 5.2 blocks.
     */
    public float radius(float partial) {
        return (tickCount + partial) * SPEED + 1f;
    }

    public static int life() {
        // ceil(11/0.42) = 27, plus 2 gives 29 ticks; the radius check usually ends the wave first,
        // at tick 27 where R is about 12.34.
        return (int) Math.ceil((MAX_RADIUS - 1f) / SPEED) + 2;
    }

    @Override
    public void tick() {
        super.tick();
        float R = radius(0f);
        if (level().isClientSide) {
            // Halka boyunca yerden kopan kırıntılar
            int n = (int) (R * 2.2f);
            for (int i = 0; i < n; i++) {
                // Only about one in three of the R*2.2 candidates emits, so particle density
                // scales with ring circumference.
                if (random.nextInt(3) != 0) continue;
                double a = random.nextDouble() * Math.PI * 2;
                double px = getX() + Math.cos(a) * R;
                double pz = getZ() + Math.sin(a) * R;
                BlockPos bp = floorAt(level(), px, getY(), pz);
                if (bp == null) continue;
                BlockState st = level().getBlockState(bp);
                level().addParticle(new BlockParticleOption(ParticleTypes.BLOCK, st),
                        px, bp.getY() + 1.1, pz, 0, 0.25, 0);
            }
            return;
        }
        if (R > MAX_RADIUS || tickCount > life()) {
            discard();
            return;
        }
        ServerLevel sl = (ServerLevel) level();
        if (tickCount % 3 == 0) {
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.STONE_BREAK,
                    SoundSource.HOSTILE, 1.5f, 0.5f);
        }
        Entity owner = sl.getEntity(ownerId);
        AABB box = new AABB(getX() - R - 1, getY() - 1.5, getZ() - R - 1,
                getX() + R + 1, getY() + 2.5, getZ() + R + 1);
        // The box is widened by one block beyond R so entities straddling the ring edge are still
        // found.
        for (var e : sl.getEntitiesOfClass(LivingEntity.class, box, Cult::isVictim)) {
            double dx = e.getX() - getX();
            double dz = e.getZ() - getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            // Keeps only entities within 0.9 blocks plus half their width of the ring, and from
            // 1.5 below to 0.7 above the wave's height.
            if (Math.abs(d - R) > 0.9 + e.getBbWidth() / 2f || e.getY() - getY() > 0.7
                    || e.getY() - getY() < -1.5) continue;
            if (!hit.add(e.getId())) continue;
            // Without a living owner, for example before setup, damage is reported as magic.
            e.hurt(owner instanceof LivingEntity le
                    ? damageSources().mobAttack(le) : damageSources().magic(), damage);
            // An entity at the exact centre gets no horizontal direction and is only thrown
            // straight up.
            Vec3 out = d > 0.001 ? new Vec3(dx / d, 0, dz / d) : Vec3.ZERO;
            e.setDeltaMovement(out.x * 0.45, 1.05, out.z * 0.45); // dışa ve yukarı itiş
            // Flags the entity so the new velocity is sent to clients.
            e.hurtMarked = true;
        }
    }

    /**
     * Verilen noktanın altındaki, üstü açık katı zemin bloğunu arar
     * (en fazla 2 blok daha aşağıya kadar); bulamazsa null döner.
     */
    public static BlockPos floorAt(Level level, double x, double y, double z) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        // The 0.2 offset tolerates a position slightly below a block top; the loop checks the
        // three blocks below.
        int by = Mth.floor(y + 0.2);
        for (int dy = 0; dy >= -2; dy--) {
            BlockPos p = new BlockPos(bx, by - 1 + dy, bz);
            BlockState st = level.getBlockState(p);
            if (!st.isAir() && st.isSolidRender(level, p)
                    && !level.getBlockState(p.above()).isSolidRender(level, p.above()))
                return p;
        }
        return null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    /**
     * Nothing is saved, so after a reload the hit set, owner and damage fall back to their
     * defaults.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double d) {
        // The argument is a squared distance, so this allows rendering within 96 blocks.
        return d < 96 * 96;
    }
}
