// Stand-in for the engine (Minecraft/NeoForge), not its code: the structures generated in a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ServerLevel level;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    /**
     * Searches only the starts added to this object, held in a plain list; the game finds starts
     * through references stored in chunks, and its manager neither generates nor keeps them.
     */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() != structure || !start.isValid() || !start.getBoundingBox().isInside(pos)) continue;
            for (StructurePiece piece : start.getPieces()) if (piece.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }

    public void addStart(StructureStart start) {
        if (start != null && start.isValid()) starts.add(start);
    }

    // Generates the structure from the given chunk, places it into every chunk it covers and keeps its start.
    public StructureStart generate(Structure structure, ChunkPos chunk) {
        ChunkGenerator generator = new ChunkGenerator(level);
        long seed = level.getSeed();
        StructureStart start = structure.generate(generator, new RandomState(seed), seed, chunk, level);
        if (!start.isValid()) return start;
        BoundingBox box = start.getBoundingBox();
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                BoundingBox chunkBox = new BoundingBox(cp.getMinBlockX(), level.getMinBuildHeight(), cp.getMinBlockZ(),
                        cp.getMaxBlockX(), level.getMaxBuildHeight() - 1, cp.getMaxBlockZ());
                start.placeInChunk(level, this, generator, RandomSource.create(seed ^ cp.toLong()), chunkBox, cp);
            }
        }
        addStart(start);
        return start;
    }
}
