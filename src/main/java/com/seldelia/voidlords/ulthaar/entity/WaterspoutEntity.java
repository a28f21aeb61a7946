package com.seldelia.voidlords.ulthaar.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Water column whose top tracks its owner. A wandering spout drifts randomly,
 * turns back toward its anchor if it strays too far and disperses when its
 * life runs out; a managed spout moves toward the position its owner sets.
 * Anything inside the column is damaged, lifted and swirled sideways.
 *
 * Removed as soon as its Abyss Titan owner is gone.
 */
public class WaterspoutEntity extends Entity {

    /** World-space Y of the spout's top. */
    private static final EntityDataAccessor<Float> DATA_TOP =
            SynchedEntityData.defineId(WaterspoutEntity.class, EntityDataSerializers.FLOAT);
    /** Red variant; deals more damage. */
    private static final EntityDataAccessor<Boolean> DATA_RED =
            SynchedEntityData.defineId(WaterspoutEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Horizontal radius of the damaging column.
     */
    public static final double RADIUS = 4.5D;
    private int ownerId = -1;

    private boolean managed;
    private double anchorX, anchorZ, baseY;
    /** How far the spout may drift from its anchor before it turns back. */
    private int wanderRadius = 64;
    /**
     * -1 means no time limit. Only a positive value counts down.
     */
    private int life = -1;
    private double targetX, targetZ;
    private double wanderAngle;

    public WaterspoutEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** Spawn a spout that wanders the arena on its own until it disperses. */
    public void setupWander(AbyssTitanEntity owner, double ax, double az, double baseY, int radius, int life) {
        this.ownerId = owner.getId();
        this.managed = false;
        this.anchorX = ax;
        this.anchorZ = az;
        this.baseY = baseY;
        this.wanderRadius = radius;
        this.life = life;
        this.wanderAngle = this.random.nextDouble() * Math.PI * 2.0D;
        // The top starts 40 blocks above the base until the first server tick copies the owner's
        // value.
        this.entityData.set(DATA_TOP, (float) (baseY + 40.0D));
    }

    /** Spawn a spout that the owner steers via setTargetPos. */
    public void setupManaged(AbyssTitanEntity owner, double baseY, boolean red) {
        this.ownerId = owner.getId();
        this.managed = true;
        this.baseY = baseY;
        // Managed spouts never run out of life. They end only when the owner is gone.
        this.life = -1;
        this.entityData.set(DATA_RED, red);
        this.entityData.set(DATA_TOP, (float) (baseY + 40.0D));
    }

    public void setTargetPos(double x, double z) {
        this.targetX = x;
        this.targetZ = z;
    }

    public float getTopY() {
        return this.entityData.get(DATA_TOP);
    }

    public boolean isRed() {
        return this.entityData.get(DATA_RED);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TOP, 0.0F);
        builder.define(DATA_RED, false);
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide) {
            clientParticles();
            return;
        }

        // This check runs before movement and damage, so a spout never acts without a present
        // Abyss Titan owner.
        Entity o = this.level().getEntity(this.ownerId);
        if (!(o instanceof AbyssTitanEntity owner) || o.isRemoved()) {
            this.discard();
            return;
        }

        // The countdown is applied before movement. A life of 1 discards the spout on its next
        // server tick, and a life of -1 never does.
        if (this.life > 0 && --this.life == 0) {
            this.discard();
            return;
        }

        // ── Position ──
        double nx = this.getX();
        double nz = this.getZ();
        if (this.managed) {
            double dx = this.targetX - nx;
            double dz = this.targetZ - nz;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Moves straight toward the target, at most 0.8 blocks per tick. The 0.01 guard avoids
            // dividing by a near-zero distance.
            double step = Math.min(d, 0.8D);
            if (d > 0.01D) {
                nx += dx / d * step;
                nz += dz / d * step;
            }
        } else {
            // Roughly one tick in 40, the heading turns by up to ±1 radian.
            if (this.random.nextInt(40) == 0) {
                this.wanderAngle += (this.random.nextDouble() - 0.5D) * 2.0D;
            }
            // turn back toward the anchor when drifting too far
            double ax = this.anchorX - nx;
            double az = this.anchorZ - nz;
            if (ax * ax + az * az > this.wanderRadius * this.wanderRadius) {
                // atan2 points the heading straight at the anchor. It is reset every tick while
                // the spout is outside wanderRadius.
                this.wanderAngle = Math.atan2(az, ax);
            }
            // Drift is 0.35 blocks per tick, about 7 blocks per second at 20 ticks per second.
            nx += Math.cos(this.wanderAngle) * 0.35D;
            nz += Math.sin(this.wanderAngle) * 0.35D;
        }
        // Y is pinned to baseY every tick, whatever the movement did.
        this.setPos(nx, this.baseY, nz);

        // ── Height tracks the owner ──
        float top = (float) owner.spoutTopY();
        // The top is resynced only when it moves by more than 0.5, which avoids a synced-data
        // update every tick.
        if (Math.abs(top - getTopY()) > 0.5F) {
            this.entityData.set(DATA_TOP, top);
        }

        // ── Hazard: lift and swirl anything inside the column ──
        if (this.tickCount % 5 == 0) {
            // The box top uses this tick's owner value, not the synced one, which may lag by up to
            // 0.5.
            AABB box = new AABB(nx - RADIUS, this.baseY - 3.0D, nz - RADIUS,
                                nx + RADIUS, top, nz + RADIUS);
            for (Entity e : TitanUtil.victims(this.level(), box)) {
                double ex = e.getX() - nx;
                double ez = e.getZ() - nz;
                double hd = Math.sqrt(ex * ex + ez * ez);
                // The limit is RADIUS plus half the victim's width. For width 0.6 that is 4.8.
                if (hd > RADIUS + e.getBbWidth() / 2.0F) {
                    continue;
                }
                TitanUtil.damage(e, this.damageSources().mobAttack(owner), isRed() ? 4.0F : 3.0F);
                // swirl direction (tangent) + strong lift
                Vec3 tangent = hd > 0.01D
                        ? new Vec3(-ez / hd, 0.0D, ex / hd) : Vec3.ZERO;
                TitanUtil.push(e, tangent.scale(0.5D).add(0.0D, 0.65D, 0.0D));
            }
        }
    }

    private void clientParticles() {
        float top = getTopY();
        // Until DATA_TOP syncs, the default of 0 can make h small or negative. In that case the
        // cone spray is skipped.
        double h = top - this.getY();

        // churning skirt at the waterline
        for (int i = 0; i < 3; i++) {
            double a = this.random.nextDouble() * Math.PI * 2.0D;
            double r = 2.5D + this.random.nextDouble() * 2.0D;
            this.level().addAlwaysVisibleParticle(ParticleTypes.SPLASH,
                    this.getX() + Math.cos(a) * r, this.getY() + 0.5D, this.getZ() + Math.sin(a) * r,
                    0.0D, 0.3D, 0.0D);
        }
        // cone spray along the column: particles flare outward as they rise
        if (h > 2.0D) {
            double y = this.getY() + this.random.nextDouble() * h;
            double frac = (y - this.getY()) / h;
            // The radius grows from 2 at the base to 7 at the top. Halfway up (frac 0.5) it is
            // about 2 + 5 * 0.379 ≈ 3.9.
            double r = 2.0D + 5.0D * Math.pow(frac, 1.4D);
            double a = this.random.nextDouble() * Math.PI * 2.0D;
            this.level().addAlwaysVisibleParticle(ParticleTypes.CLOUD,
                    this.getX() + Math.cos(a) * r, y, this.getZ() + Math.sin(a) * r,
                    -Math.sin(a) * 0.3D, 0.1D, Math.cos(a) * 0.3D);
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 250000 is a squared distance, about 500 blocks.
        return distance < 250_000.0D;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The box always reaches at least 8 blocks above the base, and 4 above the top when the
        // top is higher.
        return new AABB(this.getX() - 8.0D, this.getY() - 2.0D, this.getZ() - 8.0D,
                this.getX() + 8.0D, Math.max(this.getY() + 4.0D, getTopY()) + 4.0D, this.getZ() + 8.0D);
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
