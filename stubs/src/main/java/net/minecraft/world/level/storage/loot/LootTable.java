// Stand-in for the engine (Minecraft/NeoForge), not its code: a loot table, named by its key.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
