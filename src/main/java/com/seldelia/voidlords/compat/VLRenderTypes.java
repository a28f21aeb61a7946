/*
 * Chooses the render type for beam quads. With a shader pack in use, it returns a per-texture type
 * that reuses the beacon beam shader with translucent blending and writes both color and depth.
 * Otherwise it falls back to the vanilla translucent beacon beam. The class extends RenderType
 * only to reach its protected create method and state shards, and its private constructor keeps it
 * from being instantiated.
 */
package com.seldelia.voidlords.compat;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.seldelia.voidlords.nyx.client.ShaderSkyCompat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Custom RenderTypes built from {@link RenderType}'s protected building blocks. */
public abstract class VLRenderTypes extends RenderType {
    private VLRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /** Translucent beam that writes color and depth — used only under a shader pack. */
    private static final Function<ResourceLocation, RenderType> DEPTH_BEAM = Util.memoize(tex -> create(
            "void_lords_beam", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, 1536, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_BEACON_BEAM_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(tex, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .createCompositeState(false)));

    /**
     * Util.memoize keeps one depth-writing type per texture, so repeated calls with the same
     * texture return the same instance rather than building a new one each frame.
     */
    public static RenderType beam(ResourceLocation tex) {
        return ShaderSkyCompat.shaderPackInUse() ? DEPTH_BEAM.apply(tex) : RenderType.beaconBeam(tex, true);
    }
}
