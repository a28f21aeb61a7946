// Stand-in for the engine (Minecraft/NeoForge), not its code: keeps a mob's body turned with its head and motion.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class BodyRotationControl {
    private final Mob mob;
    private int headStableTime;
    private float lastStableYHeadRot;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Turns even with a mob passenger, which the game skips when still, and uses fixed 75° instead
     * of getMaxHeadYRot.
     */
    public void clientTick() {
        double dx = mob.getX() - mob.xo, dz = mob.getZ() - mob.zo;
        if (dx * dx + dz * dz > 2.5E-7) {
            mob.yBodyRot = mob.getYRot();
            mob.yHeadRot = clampAround(mob.yHeadRot, mob.yBodyRot);
            lastStableYHeadRot = mob.yHeadRot;
            headStableTime = 0;
        } else if (Math.abs(mob.yHeadRot - lastStableYHeadRot) > 15.0f) {
            headStableTime = 0;
            lastStableYHeadRot = mob.yHeadRot;
            mob.yBodyRot = clampAround(mob.yBodyRot, mob.yHeadRot);
        } else if (++headStableTime > 10) {
            float max = Math.max(1.0f - (headStableTime - 10) / 10.0f, 0.0f) * 75.0f;
            mob.yBodyRot = mob.yHeadRot - Mth.clamp(Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot), -max, max);
        }
    }

    private static float clampAround(float value, float centre) {
        return centre + Mth.clamp(Mth.wrapDegrees(value - centre), -75.0f, 75.0f);
    }
}
