// Stand-in for the engine (Minecraft/NeoForge), not its code: a point in space.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
