/*
 * Runs a suicide-bomber mob. Landing a melee swing, coming close to a visible target or taking
 * damage primes a synced fuse. While the fuse is lit the server counts it down each tick and halts
 * navigation. At zero, a radial blast damages, ignites and flings nearby victims, and the mob then
 * removes itself. The client reads the same synced value to draw flame particles and the flicker
 * pulse, and priming only ever goes through light(), which never lengthens a fuse that is already
 * lit.
 */
package com.seldelia.voidlords.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Void Zealot — the melee rusher. Rushes at its target and, on close range,
 * locks in and explodes in a blast, knocking nearby victims into the air and
 * setting them ablaze.
 */
public class ZealotEntity extends AbstractCultist {
    /**
     * Synced so client ticks and fuseProgress see the server's countdown; -1 means unprimed, and a
     * value of 0 fires the blast on the server tick that reads it.
     */
    private static final EntityDataAccessor<Integer> FUSE =
            SynchedEntityData.defineId(ZealotEntity.class, EntityDataSerializers.INT);

    /** Ticks between "locking in" and the blast. */
    public static final int FUSE_TIME = 30;
    /** Shorter fuse applied the instant it's hit — about half a second. */
    public static final int FUSE_HIT = 10;
    /**
     * Blast reach in blocks; it widens the entity search box and also serves as the distance
     * cutoff and the falloff scale.
     */
    private static final double RADIUS = 3.5;

    public ZealotEntity(EntityType<? extends ZealotEntity> type, Level level) {
        super(type, level);
        this.xpReward = 6;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FUSE, -1);
    }

    /** Ticks until detonation, or -1 when not primed. */
    public int getFuse() {
        return entityData.get(FUSE);
    }

    private void setFuse(int ticks) {
        entityData.set(FUSE, ticks);
    }

    public boolean isLit() {
        return getFuse() >= 0;
    }

    /** 0..1 progress through the fuse, for the flicker pulse. */
    public float fuseProgress(float partialTick) {
        int fuse = getFuse();
        if (fuse < 0) {
            return 0f;
        }
        // Example: fuse 15 at partialTick 0.5 gives 1 - 14.5/30 ≈ 0.52. A fuse started by a hit at
        // 10 opens at about 0.67, and the clamp keeps either fuse length inside 0..1.
        return Mth.clamp(1.0f - (fuse - partialTick) / FUSE_TIME, 0f, 1f);
    }

    @Override
    protected void addCombatGoals() {
        // Rush and chase.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3, false));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The swing deals no damage itself; it only primes the full fuse, and returning true
        // reports the attack as landed.
        light(FUSE_TIME);
        return true;
    }

    private void light(int fuse) {
        int current = getFuse();
        // Sounds play only on first priming. Example: primed at 30 and counted down to 18, a hit
        // drops it to 10 silently; at 5, the hit leaves it at 5.
        if (current < 0) {
            setFuse(fuse);
            level().playSound(null, getX(), getY(), getZ(),
                    SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.0f, 0.6f);
            level().playSound(null, getX(), getY(), getZ(),
                    SoundEvents.SOUL_ESCAPE, SoundSource.HOSTILE, 2.0f, 0.8f);
        } else if (current > fuse) {
            setFuse(fuse); // relighting shortens the fuse, never extends it
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        // Skipped when the hit was rejected or killed the mob, and on the client, since the server
        // owns the fuse.
        if (result && isAlive() && !level().isClientSide) {
            light(FUSE_HIT); // any hit starts the burn-up
        }
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        int fuse = getFuse();

        // The client side only draws particles from the synced fuse: two flames per tick while
        // lit, otherwise a soul about one tick in six, then it returns before any countdown logic.
        if (level().isClientSide) {
            if (fuse >= 0) {
                for (int i = 0; i < 2; i++) {
                    level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                            getRandomX(0.6),
                            getY() + random.nextDouble() * getBbHeight(),
                            getRandomZ(0.6),
                            0, 0.03, 0);
                }
            } else if (random.nextInt(6) == 0) {
                level().addParticle(ParticleTypes.SOUL, getRandomX(0.4),
                        getY() + 1.2 + random.nextDouble() * 0.6, getRandomZ(0.4),
                        0, 0.02, 0);
            }
            return;
        }
        if (!isAlive()) {
            return;
        }

        LivingEntity target = getTarget();
        // Auto-primes when a live target is within 2.6 blocks (squared 6.76, so no square root is
        // needed) and visible; re-reading the fuse lets this same tick start counting.
        if (fuse < 0 && target != null && target.isAlive()
                && distanceToSqr(target) < 2.6 * 2.6
                && hasLineOfSight(target)) {
            light(FUSE_TIME);
            fuse = getFuse();
        }

        if (fuse >= 0) {
            // A lit zealot stops pathing every tick so it holds still for the blast. A fuse lit at
            // 30 is decremented in the same tick, so the tick that reads 0 comes 30 ticks later.
            getNavigation().stop();
            if (fuse <= 0) {
                burst();
            } else {
                setFuse(fuse - 1);
            }
        }
    }

    private void burst() {
        // Guards the cast that sendParticles needs; tick only reaches this call on the server
        // side.
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        double cx = getX();
        // Effects are centred one block above the feet, while the damage distance below is
        // measured between entity positions.
        double cy = getY() + 1.0;
        double cz = getZ();

        server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, cx, cy, cz, 140, 1.2, 1.0, 1.2, 0.12);
        server.sendParticles(ParticleTypes.SOUL, cx, cy, cz, 30, 1.0, 1.0, 1.0, 0.05);
        server.sendParticles(ParticleTypes.EXPLOSION, cx, cy, cz, 3, 0.8, 0.5, 0.8, 0.0);
        server.playSound(null, cx, cy, cz, SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 2.0f, 1.2f);
        server.playSound(null, cx, cy, cz, SoundEvents.SOUL_ESCAPE, SoundSource.HOSTILE, 3.0f, 0.6f);

        // Example with a multiplier of 1: a victim 1.75 blocks away takes 10 × (1 − 0.5 × 0.5) =
        // 7.5, falling from 10 at the centre to 5 at the edge.
        float base = 10.0f * damageMultiplier();
        for (LivingEntity entity : server.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(RADIUS), Cult::isVictim)) {
            double dist = entity.distanceTo(this);
            // The inflated box is a cuboid around the hitbox, so victims in its corners beyond the
            // radius are dropped here.
            if (dist > RADIUS) {
                continue;
            }
            float dmg = (float) (base * (1D - dist / RADIUS * 0.5D));
            // Fire and knockback apply only to victims the explosion damage actually hurt, so
            // blocked or immune targets are not flung.
            if (entity.hurt(damageSources().explosion(this, this), dmg)) {
                entity.igniteForSeconds(3.0f);
                // Pushes straight outward on the horizontal plane at 0.8, plus a fixed 0.35 lift;
                // hurtMarked makes the server send the new velocity to the client.
                Vec3 push = entity.position().subtract(position())
                        .multiply(1, 0, 1).normalize().scale(0.8).add(0, 0.35, 0);
                entity.push(push.x, push.y, push.z);
                entity.hurtMarked = true;
            }
        }
        // Removed with discard rather than killed, so the mob's normal death handling does not run
        // after the blast.
        discard();
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SOUL_ESCAPE.value();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.HUSK_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.HUSK_DEATH;
    }
}
