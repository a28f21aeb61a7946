// Stand-in for the engine (Minecraft/NeoForge), not its code: the level world generation writes into.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
