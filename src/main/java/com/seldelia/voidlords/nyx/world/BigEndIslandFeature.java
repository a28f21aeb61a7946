package com.seldelia.voidlords.nyx.world;

import com.mojang.serialization.Codec;
import com.seldelia.voidlords.nyx.NyxConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

/**
 * Generates a large, irregular End island ring around the world origin. The
 * local edge radius is a smooth function of the angle around the centre, so
 * the shoreline bulges and dents. The top surface blends broad hills with
 * fine detail and slopes down near the outer edge and near the inner boundary.
 */
public class BigEndIslandFeature extends Feature<NoneFeatureConfiguration> {

    // End-void radius reserved around vanilla's centre island.
    private static final int INNER = 85;

    public BigEndIslandFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        // Disabled in config: places nothing and reports failure.
        if (!NyxConfig.BIG_END_ISLAND.get()) return false;

        WorldGenLevel level = ctx.level();
        // Clearing the low 4 bits snaps to the chunk's minimum corner, e.g. 37 becomes 32 and -5
        // becomes -16.
        int cx = ctx.origin().getX() & ~15;
        int cz = ctx.origin().getZ() & ~15;
        int radius = NyxConfig.END_ISLAND_RADIUS.get();
        double maxR = radius * 1.1;

        // Distance from the origin to the chunk's nearest point, using its centre cx+8 minus the
        // half-width 8. edgeR never reaches radius, so the 1.1 margin only rejects chunks that are
        // certainly outside.
        double nearX = Math.max(Math.abs(cx + 8) - 8, 0);
        double nearZ = Math.max(Math.abs(cz + 8) - 8, 0);
        if (Math.sqrt(nearX * nearX + nearZ * nearZ) > maxR) return false;
        // Farthest corner along each axis. If even that lies inside INNER, the whole chunk sits in
        // the reserved void.
        double farX = Math.abs(cx + 8) + 8;
        double farZ = Math.abs(cz + 8) + 8;
        if (Math.sqrt(farX * farX + farZ * farZ) < INNER) return false;

        // XOR with a constant so this noise does not reuse the bare world seed.
        long seed = level.getSeed() ^ 0x5DEECE66DL;
        BlockState stone = Blocks.END_STONE.defaultBlockState();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        boolean placed = false;

        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = cx + dx;
                int z = cz + dz;
                double r = Math.sqrt((double) x * x + (double) z * z);
                if (r < INNER) continue; // leave vanilla's centre island untouched

                // Irregular edge: a smooth angular function shrinks or grows the
                // local cutoff so the shoreline bulges and dents.
                double ang = Math.atan2(z, x);
                // Sampling on a circle of radius 4 in noise space stays continuous across atan2's
                // jump at ±π. Noise lies in [-1, 1), so edgeR falls in [0.8, 1.0) × radius.
                double edgeR = radius * (0.9
                        + 0.1 * noise(seed + 7L, Math.cos(ang) * 4.0, Math.sin(ang) * 4.0));
                if (r > edgeR) continue;

                // t: 0 at the world origin, 1 at the shoreline.
                double t = r / edgeR;

                // Broad hills plus fine detail on the top surface.
                double terrain = noise(seed, x / 56.0, z / 56.0) * 6.0
                        + noise(seed + 3L, x / 17.0, z / 17.0) * 2.0;
                // Base height 57, plus or minus 8 from the terrain terms. Inside r=115 a further
                // slope removes up to 30 × 0.15 = 4.5 blocks at r=85.
                double top = 57.0 + terrain;
                // Gentle smooth descent to the waterline near the edge.
                if (t > 0.85) {
                    // u goes from 0 to 1 over the outer 15% of the radius, e.g. t=0.925 gives
                    // u=0.5 and a 2.25-block drop, reaching 9 blocks at the shore.
                    double u = (t - 0.85) / 0.15;
                    top -= u * u * 9.0;
                }
                // Slope down toward the inner boundary instead of a vertical shelf.
                if (r < 115.0) top -= (115.0 - r) * 0.15;

                // Island thickness shrinks toward the edge and varies with x,z
                // so the underside rolls like real rock.
                double body = 5.0 + 48.0 * Math.sqrt(Math.max(0.0, 1.0 - t * t))
                        + noise(seed + 11L, x / 23.0, z / 23.0) * 4.0;
                int yTop = (int) Math.floor(top);
                // body runs from about 53±4 at the centre to 5±4 at the shore. It stays at least
                // 1, so yBottom never exceeds yTop.
                int yBottom = (int) Math.floor(top - body);

                for (int y = yBottom; y <= yTop; y++) {
                    pos.set(x, y, z);
                    // Only air is filled, so blocks already present are kept. Flag 2 sends the
                    // change to clients without neighbour updates.
                    if (level.isEmptyBlock(pos)) {
                        level.setBlock(pos, stone, 2);
                        placed = true;
                    }
                }
            }
        }
        // True only if at least one block was actually set.
        return placed;
    }

    /**
     * Mixes the seed and lattice coordinates into 64 bits, then maps the top 53 bits to a double
     * in [-1, 1).
     */
    private static double hash(long seed, int x, int z) {
        long h = seed + x * -7046029254386353131L + z * -4417276706812531889L;
        h = (h ^ (h >>> 30)) * -4658895280553007687L;
        h = (h ^ (h >>> 27)) * -7723592293110705685L;
        h ^= h >>> 31;
        return (h >>> 11) * (1.0 / (1L << 53)) * 2.0 - 1.0; // [-1, 1)
    }

    /**
     * Smoothstep: zero slope at 0 and 1, so interpolation leaves no creases at lattice lines.
     */
    private static double smooth(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    /** Bilinearly interpolated value noise at world coordinates. */
    static double noise(long seed, double x, double z) {
        // Floor rather than a cast, so negative coordinates select the lower cell.
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double fx = smooth(x - x0);
        double fz = smooth(z - z0);
        double a = hash(seed, x0, z0);
        double b = hash(seed, x0 + 1, z0);
        double c = hash(seed, x0, z0 + 1);
        double d = hash(seed, x0 + 1, z0 + 1);
        double ab = a + (b - a) * fx;
        double cd = c + (d - c) * fx;
        return ab + (cd - ab) * fz;
    }
}
