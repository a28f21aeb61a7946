// Stand-in for the engine (Minecraft/NeoForge), not its code: chases the target and strikes it in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Needs only a live target; the game also limits checks to once per 20 ticks and needs a path
     * or reach.
     */
    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        // Always drops spectator and creative players and never checks home restriction, unlike
        // the game.
        if (target instanceof Player p && (p.isSpectator() || p.isCreative())) return false;
        return followingTargetEvenIfNotSeen || !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        // Never sets the aggressive flag, unlike the game's start and stop.
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        if (mob.getTarget() instanceof Player p && (p.isSpectator() || p.isCreative())) mob.setTarget(null);
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0f, 30.0f);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        if ((followingTargetEvenIfNotSeen || mob.getSensing().hasLineOfSight(target)) && ticksUntilNextPathRecalculation <= 0) {
            ticksUntilNextPathRecalculation = 4 + mob.getRandom().nextInt(7);
            double d = mob.distanceToSqr(target);
            if (d > 1024.0) ticksUntilNextPathRecalculation += 10;
            else if (d > 256.0) ticksUntilNextPathRecalculation += 5;
            mob.getNavigation().moveTo(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (canPerformAttack(target)) {
            ticksUntilNextAttack = getAttackInterval();
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(target);
        }
    }

    protected boolean isTimeToAttack() { return ticksUntilNextAttack <= 0; }
    protected int getAttackInterval() { return adjustedTickDelay(20); }

    protected boolean canPerformAttack(LivingEntity target) {
        return isTimeToAttack() && mob.isWithinMeleeAttackRange(target) && mob.getSensing().hasLineOfSight(target);
    }
}
