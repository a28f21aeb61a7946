/*
 * A single tentacle strike that lives for 40 ticks. On the client it throws up splash particles
 * for its first three ticks. On the server it plays a splash sound at tick 1 and hits every victim
 * inside a vertical cylinder at tick 4. It removes itself at tick 40. Call setup before the
 * tentacle is added to the world: scale and the red flag are synced so client code can read them,
 * while owner and damage stay on the server. Nothing is saved, so a reloaded tentacle falls back
 * to 12 damage and no owner.
 */
package com.seldelia.voidlords.ulthaar.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A single tentacle thrusting up through the surface. It strikes everything in
 * its column once, shortly after appearing, then despawns.
 */
public class TentacleSpikeEntity extends Entity {

    /**
     * Scale is synced so the client-side culling box and the renderer agree with the server's
     * strike size.
     */
    private static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData.defineId(TentacleSpikeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_RED = SynchedEntityData.defineId(TentacleSpikeEntity.class, EntityDataSerializers.BOOLEAN);

    /** Ticks alive before it despawns. */
    public static final int LIFE = 40;
    /** Tick at which it strikes once. */
    public static final int HIT_TICK = 4;
    /** Height of the tentacle at scale 1. */
    public static final float BASE_HEIGHT = 13.0F;

    /**
     * Stays -1 until setup runs; if no entity is found under this id at strike time, the hit uses
     * magic damage.
     */
    private int ownerId = -1;
    private float damage = 12.0F;

    public TentacleSpikeEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Only the owner's id is kept, and it is looked up again at strike time, so an owner that is
     * gone by then gives a magic damage source instead of a mob attack.
     */
    public void setup(AbyssTitanEntity owner, float scale, float damage, boolean red) {
        this.ownerId = owner.getId();
        this.damage = damage;
        this.entityData.set(DATA_SCALE, scale);
        this.entityData.set(DATA_RED, red);
    }

    public float getScale() {
        return this.entityData.get(DATA_SCALE);
    }

    public boolean isRed() {
        return this.entityData.get(DATA_RED);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_SCALE, 1.0F);
        builder.define(DATA_RED, false);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // super.tick has already counted this tick, so this covers ticks 1 to 3, with 12
            // Gaussian-scattered splashes each tick.
            if (this.tickCount <= 3) {
                for (int i = 0; i < 12; i++) {
                    this.level().addAlwaysVisibleParticle(ParticleTypes.SPLASH, this.getX() + this.random.nextGaussian(), this.getY() + 1.2, this.getZ() + this.random.nextGaussian(), this.random.nextGaussian() * 0.2, 0.6, this.random.nextGaussian() * 0.2);
                }
            }
            return;
        }

        if (this.tickCount == 1) {
            this.playSound(SoundEvents.GENERIC_SPLASH, 3.0F, 0.7F + this.random.nextFloat() * 0.3F);
        }

        // One strike against everything within the tentacle's column.
        if (this.tickCount == HIT_TICK) {
            Entity owner = level().getEntity(ownerId);
            float scale = getScale();
            // With scale 1.5 the radius is 3.9, so the box is 7.8 blocks wide and spans Y-1 up to
            // Y+19.5.
            double radius = 2.6 * scale;
            AABB box = new AABB(this.getX() - radius, this.getY() - 1, this.getZ() - radius, this.getX() + radius, this.getY() + BASE_HEIGHT * scale, this.getZ() + radius);
            for (Entity victim : TitanUtil.victims(this.level(), box)) {
                double dx = victim.getX() - this.getX();
                double dz = victim.getZ() - this.getZ();
                // The box is square, so entities in its corners outside the circle are skipped,
                // with the victim's half width added to the radius. For radius 2.6 and width 0.6
                // the limit is 2.9: an offset of (2, 2) gives 8 < 8.41 and is hit, while (2.5, 2)
                // gives 10.25 and is skipped.
                if (dx * dx + dz * dz > (radius + victim.getBbWidth() / 2) * (radius + victim.getBbWidth() / 2)) continue;
                TitanUtil.damage(victim, owner instanceof LivingEntity l ? this.damageSources().mobAttack(l) : this.damageSources().magic(), damage);
                TitanUtil.push(victim, new Vec3(0, 1.1, 0));
                if (victim instanceof LivingEntity living) {
                    // Applies Slowness at amplifier 4 for 30 ticks, with no ambient flag and no
                    // particles.
                    living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 4, false, false));
                }
            }
        }

        if (this.tickCount >= LIFE) discard();
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Distances are squared, so the tentacle renders up to 400 blocks away.
        return distance < 400.0 * 400.0;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        float scale = getScale();
        // The culling box is 8*scale wide and adds 2 blocks below and above the tentacle's height,
        // which is wider than the 2.6*scale strike radius.
        return new AABB(this.getX() - 4 * scale, this.getY() - 2, this.getZ() - 4 * scale, this.getX() + 4 * scale, this.getY() + BASE_HEIGHT * scale + 2, this.getZ() + 4 * scale);
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
