// Stand-in for the engine (Minecraft/NeoForge), not its code: kind of saved data to upgrade (no upgrades here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, SAVED_DATA_COMMAND_STORAGE
}
