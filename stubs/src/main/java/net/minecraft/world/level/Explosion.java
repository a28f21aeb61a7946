// Stand-in for the engine (Minecraft/NeoForge), not its code: a blast that breaks blocks and hurts entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breakBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hit = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breakBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breakBlocks = breakBlocks;
    }

    public Vec3 center() { return new Vec3(x, y, z); }

    public void explode() {
        if (breakBlocks) {
            // The game casts randomised rays; here each block in the sphere is tested once, with
            // no randomness.
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.containing(x, y, z);
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                double d = new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5).distanceTo(center());
                BlockState s = level.getBlockState(p);
                if (d > radius || s.isAir() || !s.getFluidState().isEmpty()) continue;
                // Blast strength falls off linearly from 1.3 * radius at the centre; a block breaks where it
                // still exceeds its resistance.
                double strength = 1.3 * radius * (1 - d / radius);
                if (strength > (s.getBlock().getExplosionResistance() + 0.3) * 0.3) toBlow.add(p.immutable());
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : level.getEntities(source, box)) {
            if (!e.ignoreExplosion(this) && e.distanceToSqr(x, y, z) <= reach * reach) hit.add(e);
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, toBlow, hit));
    }

    public void finalizeExplosion() {
        // Blocks vanish without drops, fire, sound or particles, unlike the game.
        for (BlockPos p : toBlow) level.removeBlock(p, false);
        double reach = radius * 2.0;
        for (Entity e : hit) {
            double dist = Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (dist > 1) continue;
            // Impact ignores how much of the entity is exposed and its knockback resistance, both
            // of which the game factors in.
            double impact = 1.0 - dist;
            e.hurt(level.damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.position().subtract(x, y, z).normalize().scale(impact);
            e.setDeltaMovement(e.getDeltaMovement().add(push));
        }
    }
}
