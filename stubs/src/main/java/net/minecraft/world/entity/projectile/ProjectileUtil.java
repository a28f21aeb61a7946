// Stand-in for the engine (Minecraft/NeoForge), not its code: the nearest entity a segment meets.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    // Of the entities in the area, the one whose box (grown by the margin) the segment meets first; a box holding
    // the start is met at once. Null when none is met.
    public static EntityHitResult getEntityHitResult(Level level, Entity except, Vec3 from, Vec3 to, AABB area,
            Predicate<Entity> filter, float margin) {
        EntityHitResult best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : level.getEntities(except, area, filter)) {
            AABB box = e.getBoundingBox().inflate(margin);
            Vec3 at = box.contains(from) ? from : box.clip(from, to).orElse(null);
            if (at == null) continue;
            double d = from.distanceToSqr(at);
            if (d < bestD) {
                bestD = d;
                best = new EntityHitResult(e, at);
            }
        }
        return best;
    }
}
