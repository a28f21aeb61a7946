// Stand-in for the engine (Minecraft/NeoForge), not its code: item rarity.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
