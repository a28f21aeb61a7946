// Stand-in for the engine (Minecraft/NeoForge), not its code: rules for whether one entity may target another.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        checkLineOfSight = false;
        return this;
    }

    public boolean test(LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator()) return false;
        if (attacker == null) return !isCombat || target.canBeSeenAsEnemy();
        if (isCombat && (!attacker.canAttack(target) || attacker.isAlliedTo(target))) return false;
        // Uses the plain range; the engine's test first scales it by how visible the target is to
        // the attacker, such as under invisibility, unless that check is turned off.
        if (range > 0) {
            double r = Math.max(range, 2.0);
            if (attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > r * r) return false;
        }
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.getSensing().hasLineOfSight(target);
    }
}
