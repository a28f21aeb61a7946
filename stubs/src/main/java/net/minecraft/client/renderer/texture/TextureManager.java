// Stand-in for the engine (Minecraft/NeoForge), not its code: one texture object per location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    // Host glue: made once by the client.
    public TextureManager() {}

    public AbstractTexture getTexture(ResourceLocation location) {
        return byPath.computeIfAbsent(location, l -> new AbstractTexture() {
            @Override
            public String toString() {
                return "Texture[" + l + "]";
            }
        });
    }
}
