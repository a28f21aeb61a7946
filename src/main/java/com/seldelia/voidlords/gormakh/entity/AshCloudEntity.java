/*
 * Runs an ash cloud whose radius grows from zero to RADIUS over its first 20 ticks. On the client,
 * tick only spawns smoke, ash and flame particles spread over the current disc, then returns. On
 * the server, tick removes the cloud after LIFE ticks and every 15 ticks hurts, ignites and blinds
 * victims inside a cylinder. The owner is kept only as an entity id from setOwnerId and is looked
 * up on each damage pulse, so it may be absent. No extra state is saved or synced.
 */
package com.seldelia.voidlords.gormakh.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Volcanic-ash cloud: a slowly spreading area that damages, blinds and ignites
 * victims standing in it. Particles are emitted client-side; damage is applied
 * server-side.
 */
public class AshCloudEntity extends Entity {

    public static final double RADIUS = 5.0;
    public static final int LIFE = 220;
    /**
     * Entity id of the caster; it is not written to save data, so a reloaded cloud has -1.
     */
    private int ownerId = -1;

    public AshCloudEntity(EntityType<? extends AshCloudEntity> type, Level level) {
        super(type, level);
        // The cloud does not collide with blocks.
        this.noPhysics = true;
    }

    public void setOwnerId(int id) {
        this.ownerId = id;
    }

    @Override
    public void tick() {
        super.tick();
        // For example, tick 10 gives grow 0.5 and radius 2.5; from tick 20 on the radius stays 5.
        float grow = Math.min(1f, tickCount / 20f);
        double r = RADIUS * grow;

        if (level().isClientSide) {
            for (int i = 0; i < 10; i++) {
                double a = random.nextDouble() * Math.PI * 2;
                // Taking the square root of a uniform value spreads points evenly over the disc's
                // area instead of bunching them at the centre.
                double rr = Math.sqrt(random.nextDouble()) * r;
                double x = getX() + Math.cos(a) * rr;
                double z = getZ() + Math.sin(a) * rr;
                double y = getY() + random.nextDouble() * 3.5;
                // Every third puff (i = 0, 3, 6, 9) is large smoke; the rest are ash.
                level().addParticle(i % 3 == 0 ? ParticleTypes.LARGE_SMOKE : ParticleTypes.ASH,
                        x, y, z, 0, 0.01, 0);
                // At most one flame per tick, on about one tick in three.
                if (i == 0 && random.nextInt(3) == 0) {
                    level().addParticle(ParticleTypes.SMALL_FLAME, x, y, z, 0, 0.02, 0);
                }
            }
            for (int i = 0; i < 6; i++) {
                double a = random.nextDouble() * Math.PI * 2;
                double rr = Math.sqrt(random.nextDouble()) * r;
                level().addParticle(ParticleTypes.WHITE_ASH, getX() + Math.cos(a) * rr,
                        getY() + random.nextDouble() * 4, getZ() + Math.sin(a) * rr, 0, 0, 0);
            }
            // The client never reaches the lifetime check or the damage; the server's discard
            // removes the cloud.
            return;
        }

        if (tickCount > LIFE) {
            discard();
            return;
        }

        // Pulses land on ticks 15, 30, … 210, which is 14 pulses before the cloud is discarded at
        // tick 221.
        if (tickCount % 15 == 0 && tickCount > 10) {
            Entity owner = ((ServerLevel) level()).getEntity(ownerId);
            // The box query is only a coarse filter; the exact shape is checked next.
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(r, 3, r), GMUtil::isVictim)) {
                Vec3 d = e.position().subtract(position());
                // Keeps a vertical cylinder of radius r, from 2 below to 4 above the cloud's
                // origin.
                if (d.x * d.x + d.z * d.z > r * r || d.y > 4 || d.y < -2) {
                    continue;
                }
                // owner is null when the stored id no longer resolves to an entity.
                GMUtil.damage(e, damageSources().indirectMagic(this, owner), 1.5f);
                e.igniteForSeconds(2f);
                if (e instanceof LivingEntity le) {
                    // 50 ticks of blindness with the ambient and particle flags off; each 15-tick
                    // pulse applies it again, so it lasts while the victim stays inside.
                    le.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 50, 0, false, false), this);
                }
            }
        }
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
        // The cloud cannot be targeted or hit by a player's crosshair.
        return false;
    }
}
