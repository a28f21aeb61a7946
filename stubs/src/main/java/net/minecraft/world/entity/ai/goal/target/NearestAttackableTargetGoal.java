// Stand-in for the engine (Minecraft/NeoForge), not its code: targets the nearest entity of a kind in follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    /**
     * The engine's class also has constructors with a check interval, a must-reach flag and a
     * target filter; this stub fixes the chance at one in ten.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    private TargetingConditions conditions() {
        TargetingConditions c = TargetingConditions.forCombat().range(getFollowDistance());
        return mustSee ? c : c.ignoreLineOfSight();
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(10) != 0) return false;
        TargetingConditions c = conditions();
        if (Player.class.isAssignableFrom(targetType)) {
            target = mob.level().getNearestPlayer(c, mob);
            if (target != null && !targetType.isInstance(target)) target = null;
        } else {
            target = null;
            double d = getFollowDistance(), best = Double.MAX_VALUE;
            for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(d, 4.0, d), e -> c.test(mob, e))) {
                double dist = mob.distanceToSqr(e);
                if (dist < best) {
                    best = dist;
                    target = e;
                }
            }
        }
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}
