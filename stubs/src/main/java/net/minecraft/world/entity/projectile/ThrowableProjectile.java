// Stand-in for the engine (Minecraft/NeoForge), not its code: a thrown projectile flying under gravity until it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = findHit();
        // NeoForge posts a projectile impact event here and skips onHit when that event is
        // cancelled. This stub calls onHit directly.
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        Vec3 v = getDeltaMovement();
        double x = getX() + v.x, y = getY() + v.y, z = getZ() + v.z;
        updateRotation();
        setDeltaMovement(v.scale(isInWater() ? 0.8 : 0.99));
        applyGravity();
        setPos(x, y, z);
    }

    private HitResult findHit() {
        Vec3 from = position(), to = from.add(getDeltaMovement());
        HitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) to = block.getLocation();
        AABB sweep = getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0);
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(level(), this, from, to, sweep, this::canHitEntity, 0.3F);
        return entity != null ? entity : block;
    }
}
