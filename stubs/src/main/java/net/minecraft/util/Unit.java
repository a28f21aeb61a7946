// Stand-in for the engine (Minecraft/NeoForge), not its code: a value that carries no data.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
