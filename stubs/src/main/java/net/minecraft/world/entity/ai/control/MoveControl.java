// Stand-in for the engine (Minecraft/NeoForge), not its code: walks a mob toward a wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * This stub has no strafe operation, unlike the engine's MoveControl, which also offers strafe().
 */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }


    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public void tick() {
        if (!hasWanted) {
            mob.zza = 0;
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.zza = 0;
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0f;
        mob.setYRot(mob.getYRot() + Mth.clamp(Mth.wrapDegrees(yaw - mob.getYRot()), -90.0f, 90.0f));
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        boolean climb = dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0f, mob.getBbWidth());
        if (climb || mob.horizontalCollision && mob.onGround()) mob.getJumpControl().jump();
    }
}
