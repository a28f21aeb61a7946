// Stand-in for the engine (Minecraft/NeoForge), not its code: targets whoever last hurt the mob, and can call its kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        // The engine also refuses a player attacker when the universalAnger game rule is on; this
        // stub has no such check.
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return canAttack(attacker, TargetingConditions.forCombat().ignoreLineOfSight());
    }

    /**
     * Takes no classes here; the engine's setAlertOthers accepts mob types that are then left
     * unalerted.
     */
    public HurtByTargetGoal setAlertOthers() {
        alertSameType = true;
        return this;
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        if (alertSameType) alertOthers();
        super.start();
    }

    protected void alertOthers() {
        double d = getFollowDistance();
        LivingEntity attacker = mob.getLastHurtByMob();
        AABB box = new AABB(mob.getX(), mob.getY(), mob.getZ(), mob.getX() + 1, mob.getY() + 1, mob.getZ() + 1).inflate(d, 10.0, d);
        for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), box, e -> !e.isSpectator())) {
            if (other != mob && other.getTarget() == null && !other.isAlliedTo(attacker)) other.setTarget(attacker);
        }
    }
}
