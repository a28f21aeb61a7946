// Stand-in for the engine (Minecraft/NeoForge), not its code: keeps a ranged mob at distance and fires on a timer.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private LivingEntity target;
    private int attackTime = -1;
    private int seeTime;
    private final double speedModifier;
    private final int attackIntervalMin, attackIntervalMax;
    private final float attackRadius, attackRadiusSqr;

    public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackIntervalMin,
                            int attackIntervalMax, float attackRadius) {
        // Throws for any non-Mob; the game tests for LivingEntity and then casts to Mob.
        if (!(rangedAttackMob instanceof Mob m)) throw new IllegalArgumentException("RangedAttackGoal requires a Mob");
        this.mob = m;
        this.rangedAttackMob = rangedAttackMob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
        this.attackRadiusSqr = attackRadius * attackRadius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        target = t;
        return true;
    }

    @Override
    public boolean canContinueToUse() { return canUse() || target.isAlive() && !mob.getNavigation().isDone(); }

    @Override
    public void stop() {
        target = null;
        seeTime = 0;
        attackTime = -1;
    }

    @Override
    public void tick() {
        double d = mob.distanceToSqr(target.getX(), target.getY(), target.getZ());
        boolean seen = mob.getSensing().hasLineOfSight(target);
        seeTime = seen ? seeTime + 1 : 0;
        if (d <= attackRadiusSqr && seeTime >= 5) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(target, speedModifier);
        mob.getLookControl().setLookAt(target, 30.0f, 30.0f);
        if (--attackTime == 0) {
            if (!seen) return;
            float f = (float) Math.sqrt(d) / attackRadius;
            rangedAttackMob.performRangedAttack(target, Mth.clamp(f, 0.1f, 1.0f));
            attackTime = Mth.floor(f * (attackIntervalMax - attackIntervalMin) + attackIntervalMin);
        } else if (attackTime < 0) {
            attackTime = Mth.floor(Mth.lerp(Math.sqrt(d) / attackRadius, attackIntervalMin, attackIntervalMax));
        }
    }
}
