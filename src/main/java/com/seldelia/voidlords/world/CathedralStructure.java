/*
 * Chooses where a cathedral may generate by centring the template on the candidate chunk's middle
 * block and sampling the world-generation surface height at seven points across its footprint.
 * Sloped sites and sites below sea level are rejected. Otherwise a stub at the chunk centre adds
 * one CathedralPiece whose origin is the footprint's minimum corner at the median height.
 */
package com.seldelia.voidlords.world;

import com.mojang.serialization.MapCodec;
import com.seldelia.voidlords.registry.ModStructures;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class CathedralStructure extends Structure {

    /**
     * The codec carries only the shared structure settings; the structure has no fields of its
     * own.
     */
    public static final MapCodec<CathedralStructure> CODEC = simpleCodec(CathedralStructure::new);

    public CathedralStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        CathedralTemplate t = CathedralTemplate.get();
        ChunkPos cp = ctx.chunkPos();
        int cx = cp.getMiddleBlockX();
        int cz = cp.getMiddleBlockZ();

        // Şablonun kaplayacağı alanda birkaç noktanın yüksekliğini örnekle.
        int x0 = cx - t.w / 2;
        // x0 and z0 are the footprint's minimum corner, placed so that the chunk's middle block
        // sits near the template centre.
        int z0 = cz - t.l / 2;
        // Samples are the centre, four corners inset by 8, and two centre-line points inset by 20
        // from each z edge.
        int[][] pts = {
            {cx, cz},
            {x0 + 8, z0 + 8}, {x0 + t.w - 8, z0 + 8},
            {x0 + 8, z0 + t.l - 8}, {x0 + t.w - 8, z0 + t.l - 8},
            {cx, z0 + 20}, {cx, z0 + t.l - 20},
        };
        int[] hs = new int[pts.length];
        for (int i = 0; i < pts.length; i++) {
            hs[i] = ctx.chunkGenerator().getFirstOccupiedHeight(
                    pts[i][0], pts[i][1], Heightmap.Types.WORLD_SURFACE_WG,
                    ctx.heightAccessor(), ctx.randomState());
        }
        // pts always has seven entries, so neither orElse fallback is reached.
        int min = Arrays.stream(hs).min().orElse(0);
        int max = Arrays.stream(hs).max().orElse(0);
        // Eğer yamaçtaysa yapı ya gömülür ya uçurum üstüne düşer.
        if (max - min > 18) return Optional.empty();

        // Example: sorted heights 64, 65, 65, 66, 70, 71, 80 have a spread of 16, which passes,
        // and index 3 gives 66.
        int[] sorted = hs.clone();
        Arrays.sort(sorted);
        int y = sorted[sorted.length / 2]; // medyan
        // Rejected when the median, not the lowest sample, is below sea level.
        if (y < ctx.chunkGenerator().getSeaLevel()) return Optional.empty();

        BlockPos origin = new BlockPos(x0, y, z0);
        return Optional.of(new GenerationStub(
                new BlockPos(cx, y, cz),
                b -> b.addPiece(new CathedralPiece(origin))));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.CATHEDRAL_TYPE.get();
    }
}
