/*
 * Moves a wave a fixed step each tick along its yaw, with physics off. Clients only spawn
 * crescent-shaped dust. The server expires the wave after LIFE ticks and shatters it when a solid
 * block sits at head height. Otherwise it cuts victims inside a curved band, at most once per
 * entity id. Damage is credited to the owner set by setup when that id still resolves to a living
 * entity, and is magic damage otherwise. The hit set, damage and owner are not written to save
 * data.
 */
package com.seldelia.voidlords.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A crescent wave of blood that travels straight along its yaw, cutting each victim
 * at most once, and breaks when it runs into a solid block.
 */
public class BloodWaveEntity extends Entity {
    /**
     * Blocks moved per tick; over about 40 ticks of life that is roughly 34 blocks of travel.
     */
    public static final double SPEED = 0.85;
    /**
     * Half the crescent's sideways span; a hit reaches this far plus half the victim's width.
     */
    public static final float HALF_WIDTH = 2.6f;
    public static final int LIFE = 40;

    private static final Vector3f RED = new Vector3f(0.9f, 0.05f, 0.08f);

    /**
     * Entity ids already cut; add returns false for a repeat, which skips the hurt call.
     */
    private final Set<Integer> hit = new HashSet<>();
    private float damage = 14.0f;
    private int ownerId = -1;

    public BloodWaveEntity(EntityType<? extends BloodWaveEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true; // the flight controls position directly
    }

    /**
     * Call before the wave is added to the world; only the owner's id is kept, so the owner is
     * looked up again each server tick.
     */
    public void setup(Entity owner, float damage) {
        this.ownerId = owner.getId();
        this.damage = damage;
    }

    /** Horizontal travel direction from the current yaw. */
    public Vec3 dir() {
        // Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 d = dir();
        // The step happens before the client/server split, so both sides advance the same way
        // without any velocity.
        Vec3 next = position().add(d.scale(SPEED));
        setPos(next.x, next.y, next.z);

        if (level().isClientSide) {
            // The travel direction turned 90 degrees in the horizontal plane, which is the wave's
            // lateral axis.
            Vec3 side = new Vec3(-d.z, 0, d.x);
            for (int i = 0; i < 3; i++) {
                double s = random.nextDouble() * 2 - 1; // -1..1 across the crescent
                // Edges trail behind the centre, bending the wave into a crescent.
                Vec3 p = position().add(side.scale(s * HALF_WIDTH))
                        .add(d.scale(-(1 - Math.cos(s * 1.2)) * 1.2));
                level().addParticle(new DustParticleOptions(RED, 1.3f),
                        p.x, p.y + 0.4 + random.nextDouble() * 1.6, p.z, 0, 0, 0);
            }
            // Clients do no expiry, collision or damage.
            return;
        }

        if (tickCount > LIFE) {
            discard();
            return;
        }
        ServerLevel sl = (ServerLevel) level();

        // Breaks against a solid block at head height.
        BlockPos head = BlockPos.containing(getX(), getY() + 1.2, getZ());
        // The tickCount guard lets a freshly spawned wave move a couple of steps before a block
        // can break it.
        if (sl.getBlockState(head).blocksMotion() && tickCount > 2) {
            sl.sendParticles(new DustParticleOptions(RED, 2.0f), getX(), getY() + 1.2, getZ(),
                    40, 1.2, 0.8, 1.2, 0.0);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR,
                    SoundSource.HOSTILE, 1.2f, 0.6f);
            discard();
            return;
        }

        // If no living entity has this id, hits fall back to magic damage instead of a mob attack.
        Entity owner = sl.getEntity(ownerId);
        Vec3 side = new Vec3(-d.z, 0, d.x);
        // A broad box around the wave; the band test below does the exact filtering.
        AABB box = new AABB(getX() - 3.5, getY() - 0.5, getZ() - 3.5,
                getX() + 3.5, getY() + 3.0, getZ() + 3.5);
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, box, Cult::isVictim)) {
            Vec3 rel = e.position().subtract(position());
            double lat = rel.dot(side);
            double along = rel.dot(d);
            // Same trailing offset the client draws: at the edge (lat = 2.6) it is -(1 - cos 1.2)
            // * 1.2 ≈ -0.77, so edge victims are struck about 0.77 blocks behind the centre line.
            double curve = -(1 - Math.cos(Mth.clamp(lat / HALF_WIDTH, -1, 1) * 1.2)) * 1.2;
            // A 0.6-wide mob counts only with |lat| ≤ 2.9 and within 1.5 blocks of the curved
            // front.
            if (Math.abs(lat) > HALF_WIDTH + e.getBbWidth() / 2
                    || Math.abs(along - curve) > 1.2 + e.getBbWidth() / 2) {
                continue;
            }
            // The id is recorded before hurt, so a hurt that returns false still uses up that
            // target's one hit.
            if (hit.add(e.getId()) && e.hurt(owner instanceof LivingEntity le
                    ? damageSources().mobAttack(le) : damageSources().magic(), damage)) {
                // Gentle shove along the wave's travel.
                e.knockback(0.9, -d.x, -d.z);
                // Makes the server send the changed velocity to clients so the shove is seen.
                e.hurtMarked = true;
            }
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override public boolean isPickable() { return false; }
    /**
     * The distance is squared, so this renders within 96 blocks.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 96 * 96; }
}
