// Stand-in for the engine (Minecraft/NeoForge), not its code: fog modes.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode {
        FOG_TERRAIN
    }
}
