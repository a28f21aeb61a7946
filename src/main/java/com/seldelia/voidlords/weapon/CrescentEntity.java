package com.seldelia.voidlords.weapon;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The dragonbane's crescent: an arc of energy flying along the caster's look for about
 * {@link #LIFE} ticks, cutting each enemy once. Like the blood wave, it ignores blocks.
 */
public class CrescentEntity extends Entity {
    public static final int LIFE = 15;
    /** Arc radius, the same 3.2 CrescentRenderer draws. */
    public static final double RADIUS = 3.2;
    public static final double SPEED = 1.1;
    public static final float DAMAGE = 12f;

    /** Roots already cut. */
    private final Set<Integer> hit = new HashSet<>();
    private int ownerId = -1;

    public CrescentEntity(EntityType<? extends CrescentEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public static CrescentEntity create(ServerPlayer p) {
        CrescentEntity c = new CrescentEntity(WeaponRegistry.CRESCENT.get(), p.level());
        c.ownerId = p.getId();
        Vec3 look = p.getLookAngle();
        // Starts a block ahead, a little below the eyes.
        Vec3 at = p.getEyePosition().add(0, -0.3, 0).add(look);
        c.moveTo(at.x, at.y, at.z, p.getYRot(), p.getXRot());
        c.setDeltaMovement(look.scale(SPEED));
        return c;
    }

    @Override
    public void tick() {
        super.tick();
        // Both sides fly it by its delta movement; the renderer takes its direction from it too.
        Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        if (level().isClientSide) return;
        if (tickCount > LIFE || v.lengthSqr() < 1.0E-6) {
            discard();
            return;
        }
        Entity owner = level().getEntity(ownerId);
        if (owner == null) return;
        Vec3 dir = v.normalize();
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        side = side.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : side.normalize();
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 1.5, 1.0), WeaponServer::canHit)) {
            if (!touches(e.getBoundingBox().inflate(0.5), dir, side) || !hit.add(WeaponServer.rootId(e))) continue;
            e.hurt(BossWeaponDamage.of(this, owner, Lord.NYX, Lord.MELEE), DAMAGE);
            Vec3 c = e.getBoundingBox().getCenter();
            ((ServerLevel) level()).sendParticles(ParticleTypes.SWEEP_ATTACK, c.x, c.y, c.z, 2, 0.4, 0.4, 0.4, 0);
        }
    }

    /** Whether the box holds a point of the arc, sampled along the shape CrescentRenderer draws. */
    private boolean touches(AABB box, Vec3 dir, Vec3 side) {
        for (int i = 0; i <= 10; i++) {
            double ang = -1.25 + 2.5 * i / 10;
            Vec3 p = position().add(dir.scale(Math.cos(ang) * RADIUS * 0.55 - RADIUS * 0.35))
                    .add(side.scale(Math.sin(ang) * RADIUS));
            if (box.contains(p)) return true;
        }
        return false;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override public boolean isPickable() { return false; }
}
