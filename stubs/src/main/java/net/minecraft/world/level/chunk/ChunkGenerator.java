// Stand-in for the engine (Minecraft/NeoForge), not its code: the generator of a flat level, reading its heights.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final Level level;

    public ChunkGenerator(Level level) {
        this.level = level;
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState random) {
        return level.getHeight(type, x, z) - 1;
    }

    public int getSeaLevel() {
        return level.getSeaLevel();
    }
}
