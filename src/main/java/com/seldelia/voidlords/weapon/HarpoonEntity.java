package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.ulthaar.registry.UTItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Ulthaar's harpoon: thrown, it sticks to whatever it struck (dealing a flat hit to an
 *  entity) and starts pulling the thrower. A throw that strikes nothing within
 *  {@link #MAX_FLIGHT} ticks despawns with no effect. Once stuck, it is discarded as
 *  soon as its owner is gone or no longer pulling it. */
public class HarpoonEntity extends ThrowableItemProjectile {
    /**
     * Synced so that the client also takes the stuck branch in tick and stops flight movement.
     */
    private static final EntityDataAccessor<Boolean> STUCK = SynchedEntityData.defineId(HarpoonEntity.class, EntityDataSerializers.BOOLEAN);

    public static final float DAMAGE = 10f;
    /** A throw that hits nothing this many ticks is a missed cast and despawns. */
    private static final int MAX_FLIGHT = 16;

    /** Entity currently stuck to (null if it struck a block). */
    private Entity stuckTo;
    /**
     * Offset from the target's position, so the hit point rides along as the target moves.
     */
    private Vec3 stuckOffset = Vec3.ZERO;
    /** Fixed world point used instead of {@link #stuckTo} + {@link #stuckOffset} when
     *  there is no live entity to follow. */
    private Vec3 stuckPoint = Vec3.ZERO;
    /** Flight ticks so far. */
    private int flight;

    public HarpoonEntity(EntityType<? extends HarpoonEntity> type, Level level) { super(type, level); }

    public HarpoonEntity(Level level, LivingEntity owner) {
        super(WeaponRegistry.HARPOON.get(), owner, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STUCK, false);
    }

    public boolean isStuck() { return entityData.get(STUCK); }

    @Override
    protected Item getDefaultItem() { return UTItems.MELEE_WEAPON.get(); }

    @Override
    protected double getDefaultGravity() { return 0; }

    @Override
    public void tick() {
        if (isStuck()) {
            if (!level().isClientSide) {
                // Follow the struck entity while it lives; otherwise stay at the stuck point.
                Vec3 at = (stuckTo == null || !stuckTo.isAlive()) ? stuckPoint : stuckTo.position().add(stuckOffset);
                setPos(at.x, at.y, at.z);
                setDeltaMovement(Vec3.ZERO);
                // Discard once the owner is gone or no longer pulling this harpoon.
                if (!(getOwner() instanceof Player player) || !player.isAlive() || !WeaponServer.isPulling(player, this)) {
                    discard();
                }
            }
            // Stuck harpoons skip super.tick on both sides, so they get no gravity and no further
            // collision.
            return;
        }
        // Keep the pre-tick facing if the harpoon sticks during this tick.
        float yr = getYRot(), xr = getXRot();
        super.tick();
        if (isStuck()) {
            // The previous-tick rotations are set too, so rendering does not interpolate towards
            // the post-hit facing.
            setYRot(yr);
            setXRot(xr);
            yRotO = yr;
            xRotO = xr;
            return;
        }
        if (!level().isClientSide) {
            // A throw that strikes nothing within MAX_FLIGHT ticks, or whose thrower is
            // gone, despawns.
            flight++;
            // flight is counted after the move, so the discard happens on the 17th flight tick.
            if (flight > MAX_FLIGHT || !(getOwner() instanceof Player owner) || !owner.isAlive()) {
                discard();
            } else if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.BUBBLE, getX(), getY(), getZ(), 2, 0.1, 0.1, 0.1, 0.01);
            }
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // The stuck guard stops a second contact from dealing damage twice. Without a player
        // owner, hitting an entity does nothing.
        if (level().isClientSide || isStuck() || !(getOwner() instanceof Player owner)) return;
        Entity target = result.getEntity();
        // Damage (physical, kind 1) lands before sticking, credited to the thrower.
        target.hurt(BossWeaponDamage.of(this, owner, Lord.ULTHAAR, Lord.MELEE), DAMAGE);
        stick(target, result.getLocation());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // The vanilla block reaction runs on both sides before the guard.
        super.onHitBlock(result);
        if (level().isClientSide || isStuck()) return;
        stick(null, result.getLocation());
    }

    private void stick(Entity target, Vec3 at) {
        // If the owner is no longer a player by the time it sticks, the harpoon is discarded
        // rather than left stuck with nobody pulling.
        if (!(getOwner() instanceof Player owner)) { discard(); return; }
        stuckTo = target;
        stuckPoint = at;
        stuckOffset = target != null ? at.subtract(target.position()) : Vec3.ZERO;
        setPos(at.x, at.y, at.z);
        setDeltaMovement(Vec3.ZERO);
        // Once set, the next tick takes the stuck branch, which checks isPulling.
        entityData.set(STUCK, true);
        level().playSound(null, at.x, at.y, at.z, SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 1.5f, 0.6f);
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SPLASH, at.x, at.y, at.z, 30, 0.4, 0.4, 0.4, 0.2);
        }
        // Called last, after the position and the STUCK flag are set.
        WeaponServer.startPull(owner, this);
    }

    @Override
    public boolean shouldBeSaved() { return false; }
}
