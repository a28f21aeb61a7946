// Stand-in for the engine (Minecraft/NeoForge), not its code: now and then walks to a nearby dry spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private Vec3 wanted;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isVehicle() || mob.getTarget() != null || mob.getRandom().nextInt(120) != 0) return false;
        for (int i = 0; i < 10; i++) {
            // Tries a point up to 10 blocks away at the mob's own height with only a water check;
            // the engine asks its random-position helpers for a reachable spot instead.
            Vec3 p = mob.position().add(mob.getRandom().nextInt(21) - 10, 0, mob.getRandom().nextInt(21) - 10);
            if (!mob.level().getFluidState(BlockPos.containing(p.x, p.y, p.z)).is(FluidTags.WATER)) {
                wanted = p;
                return true;
            }
        }
        return false;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isVehicle(); }
    @Override public void start() { mob.getNavigation().moveTo(wanted.x, wanted.y, wanted.z, speedModifier); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
