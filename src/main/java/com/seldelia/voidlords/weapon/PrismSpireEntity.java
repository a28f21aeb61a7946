package com.seldelia.voidlords.weapon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The prism staff's spire: a turret that stands {@link #LIFE} ticks and every
 * {@link #INTERVAL} ticks strikes the nearest enemy in sight with an instant beam.
 */
public class PrismSpireEntity extends Entity {
    /** Last struck entity id (-1 none), resolved on the client for the beam. */
    private static final EntityDataAccessor<Integer> TARGET =
            SynchedEntityData.defineId(PrismSpireEntity.class, EntityDataSerializers.INT);
    /** Counts shots; each change tells the client a shot was fired. */
    private static final EntityDataAccessor<Integer> SHOTS =
            SynchedEntityData.defineId(PrismSpireEntity.class, EntityDataSerializers.INT);

    public static final int LIFE = 200;
    public static final int INTERVAL = 20;
    public static final double RANGE = 16.0;
    /** Height of the prism's centre above the entity's position, as PrismSpireRenderer draws it. */
    public static final double CENTRE = 2.6;
    public static final float DAMAGE = 8f;

    private int ownerId = -1;
    /** tickCount of the last shot seen; far in the past so no beam shows at first. */
    private int firedTick = -100;

    public PrismSpireEntity(EntityType<? extends PrismSpireEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public static PrismSpireEntity create(ServerPlayer p, Vec3 at) {
        PrismSpireEntity s = new PrismSpireEntity(WeaponRegistry.PRISM_SPIRE.get(), p.level());
        s.ownerId = p.getId();
        s.moveTo(at.x, at.y, at.z, p.getYRot(), 0f);
        return s;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TARGET, -1);
        builder.define(SHOTS, 0);
    }

    @Nullable
    public Entity target() {
        int id = entityData.get(TARGET);
        return id < 0 ? null : level().getEntity(id);
    }

    public int firedTick() {
        return firedTick;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Stamped with this side's own clock, so the renderer's beam fades from the shot.
        if (SHOTS.equals(key)) firedTick = tickCount;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (tickCount >= LIFE) {
            discard();
            return;
        }
        // The first shot comes once the prism has grown in (10 ticks).
        if (tickCount < 10 || tickCount % INTERVAL != 0) return;
        Entity owner = level().getEntity(ownerId);
        if (owner == null) return;
        Vec3 c = position().add(0, CENTRE, 0);
        Entity best = null;
        double bestD = RANGE * RANGE;
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(RANGE), WeaponServer::canHit)) {
            Vec3 to = e.getBoundingBox().getCenter();
            double d = c.distanceToSqr(to);
            if (d < bestD && level().clip(new ClipContext(c, to, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS) {
                best = e;
                bestD = d;
            }
        }
        if (best == null) return;
        best.hurt(BossWeaponDamage.of(this, owner, Lord.NYX, Lord.RANGED), DAMAGE);
        entityData.set(TARGET, best.getId());
        entityData.set(SHOTS, entityData.get(SHOTS) + 1);
        playSound(SoundEvents.AMETHYST_CLUSTER_BREAK, 1.2f, 1.6f);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override public boolean isPickable() { return false; }
}
