/*
 * Casts a straight beam from an eye point along a look vector and returns where it stops and what
 * it struck. It first clips against solid block colliders, ignoring fluids, to get a block limit.
 * It then checks every pickable, non-spectator entity near that segment except the shooter's
 * vehicle. The closest entity hit before the block wins and becomes the new end point.
 */
package com.seldelia.voidlords.weapon;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Shared beam raycast (block stop + per-entity box clip). */
public final class Beam {
    public static final double RANGE  = 48.0;
    /** Entity sampling radius. */
    public static final double RADIUS = 0.6;

    private Beam() {}

    /** {@code end} is where the beam stops; {@code entity} is the nearest entity
     *  within {@link #RADIUS} along the way, or null. */
    public record Hit(Vec3 end, Entity entity) {}

    public static Hit trace(Level level, Player shooter, Vec3 eye, Vec3 look) {
        // The beam reaches exactly RANGE blocks only when look has unit length, because it is
        // scaled directly.
        Vec3 far = eye.add(look.scale(RANGE));
        HitResult block = level.clip(new ClipContext(eye, far, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, shooter));
        Vec3 end = block.getType() == HitResult.Type.MISS ? far : block.getLocation();

        Entity best = null;
        // Squared distances are used throughout, so no square roots are taken. The block distance
        // is the starting bar, so an entity behind a wall can never win.
        double bestD = eye.distanceToSqr(end);
        // The 1.6 margin lets entities whose inflated box touches the segment be found even when
        // their position lies outside the segment's own bounds.
        AABB sweep = new AABB(eye, end).inflate(1.6);
        for (Entity e : level.getEntities(shooter, sweep, e ->
                !e.isSpectator() && e.isPickable() && e != shooter.getVehicle())) {
            AABB box = e.getBoundingBox().inflate(RADIUS);
            // An eye already inside an inflated box counts as a hit at distance 0, which beats
            // every other candidate.
            Optional<Vec3> c = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (c.isPresent()) {
                double d = eye.distanceToSqr(c.get());
                if (d < bestD) {
                    bestD = d;
                    best = e;
                    // Pulling end in to the hit point means the returned end sits on the chosen
                    // entity rather than on the wall behind it.
                    end = c.get();
                }
            }
        }
        return new Hit(end, best);
    }
}
