// Stand-in for the engine (Minecraft/NeoForge), not its code: leads a mob in a straight line to a place or entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private Entity targetEntity;
    private double speedModifier;
    private Vec3 lastProgressPos = Vec3.ZERO;
    private int lastProgressTick;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Always returns true and heads in a straight line; the engine's moveTo builds a path and
     * returns false when none is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        lastProgressPos = mob.position();
        lastProgressTick = mob.tickCount;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }

    public boolean isDone() { return target == null; }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive() || targetEntity.level() != mob.level()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double reach = mob.getBbWidth() > 0.75f ? mob.getBbWidth() / 2.0 : 0.75 - mob.getBbWidth() / 2.0;
        if (targetEntity != null) reach += targetEntity.getBbWidth() / 2.0;
        if (dx * dx + dz * dz < reach * reach && Math.abs(target.y - mob.getY()) < 1.5) {
            stop();
            return;
        }
        if (mob.tickCount - lastProgressTick > 100) {
            if (mob.position().distanceToSqr(lastProgressPos) < 2.25) {
                stop();
                return;
            }
            lastProgressPos = mob.position();
            lastProgressTick = mob.tickCount;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
