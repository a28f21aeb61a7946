/*
 * Moves a molten glob along a ballistic path by hand each tick, since noPhysics skips block
 * collision, and detonates it only on the server. Both sides compute the next position from the
 * current velocity. The client moves there at once and only spawns particles. The server first
 * tests for an impact at that position and moves only if it finds none. explode sends particles
 * and sounds, damages, ignites and knocks back victims within RADIUS with falloff, then removes
 * the glob. The owner id is looked up at blast time and is not saved.
 */
package com.seldelia.voidlords.gormakh.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A molten projectile. Flies in a gravity arc (the client moves it only for
 * particles — the server decides impacts) and detonates on hitting a block or
 * fluid, on touching a victim, or after a long fuse.
 */
public class MagmaGlobEntity extends Entity {

    // per-tick gravity
    public static final double GRAVITY = 0.05;

    /**
     * Blast radius in blocks, measured from the glob centre to each victim's box centre.
     */
    public static final double RADIUS = 3.8;

    private int ownerId = -1;

    public MagmaGlobEntity(EntityType<? extends MagmaGlobEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setOwnerId(int id) {
        this.ownerId = id;
    }

    @Override
    public void tick() {
        super.tick();
        // This step uses the velocity from before gravity is subtracted; for example, launched at
        // vy 0.5, the glob rises 0.5, then 0.45, then 0.40.
        Vec3 v = getDeltaMovement();
        Vec3 next = position().add(v);
        // gravity takes effect from the next tick's step
        setDeltaMovement(v.x, v.y - GRAVITY, v.z);

        if (level().isClientSide) {
            setPos(next.x, next.y, next.z);
            for (int i = 0; i < 2; i++) {
                level().addParticle(ParticleTypes.FLAME,
                        getX() + random.nextGaussian() * 0.4,
                        getY() + 0.75 + random.nextGaussian() * 0.4,
                        getZ() + random.nextGaussian() * 0.4, 0, 0, 0);
            }
            if (random.nextBoolean()) {
                level().addParticle(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.75, getZ(), 0, 0.02, 0);
            }
            return;
        }

        // The block and fluid test runs at the glob's centre, 0.75 above the next position; past
        // 160 ticks the fuse forces a blast.
        boolean hit = tickCount > 160
                || GMUtil.solid(level(), next.add(0, 0.75, 0));
        // Victims are not checked during the first 3 ticks, so the glob cannot burst on contact
        // right after it is spawned.
        if (!hit && tickCount > 3) {
            // The current bounding box, moved by this tick's step and widened by 0.4 on every
            // side.
            AABB box = getBoundingBox().move(v).inflate(0.4);
            hit = !level().getEntities(this, box, e -> GMUtil.isVictim(e)).isEmpty();
        }
        if (hit) {
            explode((ServerLevel) level());
        } else {
            // On impact the glob explodes where it stands rather than at next.
            setPos(next.x, next.y, next.z);
        }
    }

    private void explode(ServerLevel level) {
        Vec3 c = position().add(0, 0.75, 0);
        GMUtil.fx(level, ParticleTypes.LAVA, c.x, c.y, c.z, 40, 1.5, 0.6, 1.5, 0.3);
        GMUtil.fx(level, ParticleTypes.FLAME, c.x, c.y, c.z, 60, 1.8, 0.6, 1.8, 0.08);
        GMUtil.fx(level, ParticleTypes.EXPLOSION, c.x, c.y, c.z, 3, 1.0, 0.5, 1.0, 0);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 3f, 0.7f);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.LAVA_EXTINGUISH, SoundSource.HOSTILE, 2f, 0.5f);

        Entity owner = level.getEntity(ownerId);
        // A coarse query; the next check keeps only entities whose centre is within RADIUS plus
        // half their width.
        for (Entity e : level.getEntities(this, getBoundingBox().inflate(RADIUS), GMUtil::isVictim)) {
            double d = e.position().add(0, e.getBbHeight() / 2f, 0).distanceTo(c);
            if (d > RADIUS + e.getBbWidth() / 2f) {
                continue;
            }
            // Damage falls linearly from 10 at the centre to 5 at distance RADIUS and stays 5
            // beyond it; for example d = 1.9 gives 10 × (1 - 0.25) = 7.5, before GMUtil.damage
            // applies the boss multiplier.
            float dmg = (float) (10.0
                    * (1.0 - 0.5 * Math.min(1.0, d / RADIUS)));
            // Without a resolvable owner, the glob is both the direct and the causing entity.
            GMUtil.damage(e, owner != null ? damageSources().explosion(this, owner)
                    : damageSources().explosion(this, this), dmg);
            e.igniteForSeconds(5f);
            // The push is horizontal, away from the blast; a victim directly above the centre gets
            // only the 0.4 upward kick.
            Vec3 away = e.position().subtract(c).multiply(1, 0, 1);
            away = away.lengthSqr() > 1.0e-3 ? away.normalize() : Vec3.ZERO;
            GMUtil.push(e, away.scale(0.6).add(0, 0.4, 0));
        }
        // The glob is removed after one blast, so it cannot detonate twice.
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Clients draw the glob out to 128 blocks.
        return distance < 128.0 * 128.0;
    }
}
