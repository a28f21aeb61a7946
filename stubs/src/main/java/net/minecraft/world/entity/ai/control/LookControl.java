// Stand-in for the engine (Minecraft/NeoForge), not its code: turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    /**
     * Uses fixed limits of 10 and 40 degrees; the engine's LookControl takes these from the mob's
     * getHeadRotSpeed and getMaxHeadXRot, so any override on a mob is ignored here.
     */
    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0f, 40.0f); }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        lookAtCooldown = 2;
    }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
            float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0f;
            float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * Mth.RAD_TO_DEG);
            mob.yHeadRot = rotateTowards(mob.yHeadRot, yaw, yMaxRotSpeed);
            mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
        } else {
            mob.yHeadRot = rotateTowards(mob.yHeadRot, mob.yBodyRot, 10.0f);
        }
        float off = Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
        if (!mob.getNavigation().isDone() && Math.abs(off) > 75.0f) mob.yHeadRot = mob.yBodyRot + Math.signum(off) * 75.0f;
    }

    protected static float rotateTowards(float from, float to, float maxStep) {
        return from + Mth.clamp(Mth.wrapDegrees(to - from), -maxStep, maxStep);
    }
}
