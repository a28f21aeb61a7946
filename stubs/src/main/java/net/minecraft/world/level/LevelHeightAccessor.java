// Stand-in for the engine (Minecraft/NeoForge), not its code: vertical extent of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }
}
