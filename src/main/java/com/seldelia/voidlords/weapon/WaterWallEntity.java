package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.gormakh.entity.AshCloudEntity;
import com.seldelia.voidlords.gormakh.entity.MagmaGlobEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The deluge staff's tidal wall: rises in front of the caster, stands, then sinks. Whatever
 * comes through it is stopped (foreign projectiles, magma globs, ash clouds) and enemies in it
 * are hurt once and shoved away from the caster.
 */
public class WaterWallEntity extends Entity {
    /** Ticks to rise, total life, ticks to sink at the end. */
    public static final int RISE = 10, LIFE = 120, SINK = 15;
    public static final float HALF_WIDTH = 4.5f, HEIGHT = 5.0f;
    public static final float DAMAGE = 6f;

    /** Roots already hurt, so each enemy takes the hit once per wall. */
    private final Set<Integer> hit = new HashSet<>();
    private int ownerId = -1;

    public WaterWallEntity(EntityType<? extends WaterWallEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** A wall 3 blocks ahead of the caster, facing the way it looks; the caller adds it. */
    public static WaterWallEntity create(ServerPlayer p) {
        WaterWallEntity w = new WaterWallEntity(WeaponRegistry.WATER_WALL.get(), p.level());
        w.ownerId = p.getId();
        w.moveTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), 0f);
        Vec3 at = w.position().add(w.forward().scale(3.0));
        w.setPos(at.x, at.y, at.z);
        return w;
    }

    /** 0..1: up over RISE ticks, down over the last SINK ticks. Runs on the client's own age. */
    public float rise(float partialTick) {
        float age = tickCount + partialTick;
        return Mth.clamp(Math.min(age / RISE, (LIFE - age) / SINK), 0f, 1f);
    }

    /** Unit normal of the wall, the caster's horizontal facing (yaw 0 faces +Z). */
    public Vec3 forward() {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    /** Unit vector along the wall, to the caster's right. */
    public Vec3 right() {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (tickCount >= LIFE) {
            discard();
            return;
        }
        float h = HEIGHT * rise(0f);
        // A wall still below knee height stops nothing yet.
        if (h < 0.5f) return;
        ServerLevel sl = (ServerLevel) level();
        Entity owner = sl.getEntity(ownerId);
        Vec3 f = forward();
        Vec3 r = right();
        AABB box = new AABB(getX() - HALF_WIDTH - 1, getY() - 0.5, getZ() - HALF_WIDTH - 1,
                getX() + HALF_WIDTH + 1, getY() + h, getZ() + HALF_WIDTH + 1);
        for (Entity e : sl.getEntities(this, box, e -> e != owner)) {
            Vec3 rel = e.position().subtract(position());
            double pad = e.getBbWidth() / 2;
            // Only what is inside the wall: within its width and a block of its plane.
            if (Math.abs(rel.dot(r)) > HALF_WIDTH + pad || Math.abs(rel.dot(f)) > 1.0 + pad) continue;
            boolean stopped = e instanceof Projectile pr ? pr.getOwner() != owner
                    : e instanceof MagmaGlobEntity || e instanceof AshCloudEntity;
            if (stopped) {
                sl.sendParticles(ParticleTypes.SPLASH, e.getX(), e.getY(), e.getZ(), 12, 0.3, 0.3, 0.3, 0.1);
                e.discard();
            } else if (owner != null && WeaponServer.canHit(e)) {
                if (hit.add(WeaponServer.rootId(e))) {
                    e.hurt(BossWeaponDamage.of(this, owner, Lord.GORMAKH, Lord.RANGED), DAMAGE);
                }
                if (e instanceof LivingEntity le && WeaponServer.pushable(le)) {
                    le.push(f.x * 0.6, 0.15, f.z * 0.6);
                    le.hurtMarked = true;
                }
            }
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override public boolean isPickable() { return false; }
}
