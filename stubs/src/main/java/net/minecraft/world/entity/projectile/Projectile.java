// Stand-in for the engine (Minecraft/NeoForge), not its code: something shot or thrown, with an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) cachedOwner = server.getEntity(ownerUUID);
        return cachedOwner;
    }

    @Override
    public void tick() {
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.tick();
    }

    private boolean checkLeftOwner() {
        Entity owner = getOwner();
        if (owner == null) return true;
        Entity root = owner.getRootVehicle();
        return level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0),
                e -> e.getRootVehicle() == root).isEmpty();
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0172275 * inaccuracy,
                random.nextGaussian() * 0.0172275 * inaccuracy, random.nextGaussian() * 0.0172275 * inaccuracy).scale(velocity);
        setDeltaMovement(v);
        setYRot((float) (Mth.atan2(v.x, v.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(v.y, Math.sqrt(v.x * v.x + v.z * v.z)) * Mth.RAD_TO_DEG));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float x = -Mth.sin(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        float y = -Mth.sin((xRot + roll) * Mth.DEG_TO_RAD);
        float z = Mth.cos(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 sv = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(sv.x, shooter.onGround() ? 0.0 : sv.y, sv.z));
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || !target.isPickable() || target.isSpectator()) return false;
        Entity owner = getOwner();
        return owner == null || leftOwner || owner.getRootVehicle() != target.getRootVehicle();
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) result);
        else if (result.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) result);
    }

    protected void onHitEntity(EntityHitResult result) {}
    /**
     * Empty here. The game's version passes the impact to the hit block state, which bells,
     * targets and similar blocks react to.
     */
    protected void onHitBlock(BlockHitResult result) {}

    protected void updateRotation() {
        Vec3 v = getDeltaMovement();
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        setXRot(lerpRotation(xRotO, (float) (Mth.atan2(v.y, h) * Mth.RAD_TO_DEG)));
        setYRot(lerpRotation(yRotO, (float) (Mth.atan2(v.x, v.z) * Mth.RAD_TO_DEG)));
    }

    private static float lerpRotation(float from, float to) {
        while (to - from < -180.0f) from -= 360.0f;
        while (to - from >= 180.0f) from += 360.0f;
        return from + (to - from) * 0.2f;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("LeftOwner", leftOwner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.getBoolean("LeftOwner");
    }
}
