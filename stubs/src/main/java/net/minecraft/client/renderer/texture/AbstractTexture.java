// Stand-in for the engine (Minecraft/NeoForge), not its code: a texture object (no GL image here).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
