// Stand-in for the engine (Minecraft/NeoForge), not its code: vanilla model layers in use.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation END_CRYSTAL =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("end_crystal"), "main");
    public static final ModelLayerLocation PLAYER =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "main");
}
