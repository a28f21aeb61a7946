// Stand-in for the engine (Minecraft/NeoForge), not its code: a biome, known by its registry key and tags.
package net.minecraft.world.level.biome;

public class Biome {
}
