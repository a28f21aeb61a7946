/*
 * Drives a single delayed strike. On the client it draws a ring of splash particles every third
 * tick until tick TELEGRAPH, then one spray. On the server it plays a sound at exactly tick
 * TELEGRAPH and hits each victim inside a vertical cylinder once, then discards itself at LIFE.
 * The owner is kept only as an entity id from setup and looked up at strike time; nothing is
 * synced or saved.
 */
package com.seldelia.voidlords.ulthaar.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Telegraphed vertical water bolt: a swirling warning ring for TELEGRAPH
 * ticks, then a water burst that damages victims and pushes them down.
 */
public class WaterBoltEntity extends Entity {

    /**
     * Damage happens only on the tick where tickCount equals 30.
     */
    public static final int TELEGRAPH = 30;
    /**
     * Discard comes at tick 42, so the entity stays 12 ticks after the strike.
     */
    public static final int LIFE = 42;
    public static final double RADIUS = 2.6D;

    /**
     * Stays -1 if setup is never called, so the lookup at strike time finds no owner and the
     * damage falls back to the magic source.
     */
    private int ownerId = -1;
    private float damage = 10.0F;

    public WaterBoltEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setup(AbyssTitanEntity owner, float damage) {
        this.ownerId = owner.getId();
        this.damage = damage;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide) {
            if (this.tickCount < TELEGRAPH && this.tickCount % 3 == 0) {
                for (int i = 0; i < 8; i++) {
                    // Eight points spaced 45 degrees apart, with the whole ring turned 0.15 rad
                    // per tick; at tick 6 every point is shifted by 0.9 rad.
                    double a = (i / 8.0D) * Math.PI * 2.0D + this.tickCount * 0.15D;
                    this.level().addAlwaysVisibleParticle(ParticleTypes.SPLASH,
                            this.getX() + Math.cos(a) * RADIUS, this.getY() + 0.3D,
                            this.getZ() + Math.sin(a) * RADIUS, 0.0D, 0.15D, 0.0D);
                }
            }
            if (this.tickCount == TELEGRAPH) {
                for (int i = 0; i < 25; i++) {
                    this.level().addAlwaysVisibleParticle(ParticleTypes.SPLASH,
                            this.getX() + this.random.nextGaussian() * 1.5D, this.getY() + 0.5D,
                            this.getZ() + this.random.nextGaussian() * 1.5D, 0.0D, 0.5D, 0.0D);
                }
            }
            // Client work ends here, so the damage below only runs on the server.
            return;
        }

        // Equality, not >=, keeps the strike to one tick.
        if (this.tickCount == TELEGRAPH) {
            this.playSound(SoundEvents.TRIDENT_RIPTIDE_1.value(), 3.0F,
                    0.6F + this.random.nextFloat() * 0.4F);

            Entity o = this.level().getEntity(this.ownerId);
            // A square box from 2 below to 5 above the base, used only as a coarse search; the
            // check below trims it to a circle.
            AABB box = new AABB(this.getX() - RADIUS, this.getY() - 2.0D, this.getZ() - RADIUS,
                    this.getX() + RADIUS, this.getY() + 5.0D, this.getZ() + RADIUS);
            for (Entity e : TitanUtil.victims(this.level(), box)) {
                double dx = e.getX() - this.getX();
                double dz = e.getZ() - this.getZ();
                // Compares squared horizontal distance to the squared sum of radius and half the
                // victim's width. For width 0.6 the limit is 2.9, squared 8.41, so dx=2, dz=2 (8)
                // is hit and dx=2.5, dz=2 (10.25) is skipped.
                if (dx * dx + dz * dz > (RADIUS + e.getBbWidth() / 2.0F) * (RADIUS + e.getBbWidth() / 2.0F)) {
                    continue;
                }
                // The damage is credited to the owner only when the id still resolves to a living
                // entity; otherwise a plain magic source is used.
                TitanUtil.damage(e, o instanceof LivingEntity l
                        ? this.damageSources().mobAttack(l) : this.damageSources().magic(), this.damage);
                TitanUtil.push(e, new Vec3(0.0D, -0.6D, 0.0D));
            }
        }

        if (this.tickCount >= LIFE) {
            this.discard();
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so this is 400 blocks.
        return distance < 160000.0D;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Reaches 130 blocks up and 3 blocks out, so the entity is not culled while only its upper
        // part is in view.
        return new AABB(this.getX() - 3.0D, this.getY() - 1.0D, this.getZ() - 3.0D,
                this.getX() + 3.0D, this.getY() + 130.0D, this.getZ() + 3.0D);
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    /**
     * Nothing is stored, so after a reload ownerId and damage return to -1 and 10.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
