/*
 * Holds the model layer keys that both layer registration and renderer construction use, one per
 * modeled entity.
 */
package com.seldelia.voidlords.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

/** Model layer locations for the mod's entity models. */
public final class VLLayers {
    private VLLayers() {}

    public static final ModelLayerLocation ACOLYTE     = loc("acolyte");
    public static final ModelLayerLocation PREACHER    = loc("preacher");
    public static final ModelLayerLocation PENITENT    = loc("penitent");
    public static final ModelLayerLocation ZEALOT      = loc("zealot");
    public static final ModelLayerLocation PRIEST      = loc("priest");
    public static final ModelLayerLocation VOID_WARDEN = loc("void_warden");

    /**
     * Every key uses the void_lords namespace and the "main" layer, so keys differ only by their
     * path name.
     */
    private static ModelLayerLocation loc(String name) {
        return new ModelLayerLocation(
                ResourceLocation.fromNamespaceAndPath("void_lords", name), "main");
    }
}
