// Stand-in for the engine (Minecraft/NeoForge), not its code: physical sides.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
