/*
 * Registers the client-side model layers and entity renderers for the worm boss and its three
 * companion entities on the mod event bus. The three layer locations are created once as static
 * fields and shared with GorMakhRenderer, which bakes them in its constructor, so the layer
 * definitions must be registered before those renderers are built.
 */
package com.seldelia.voidlords.gormakh.client;

import com.seldelia.voidlords.client.model.VLModelLayers;
import com.seldelia.voidlords.gormakh.GM;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GMClientSetup {

    private GMClientSetup() {
    }

    public static final ModelLayerLocation HEAD = loc("gormakh_head");
    public static final ModelLayerLocation SEGMENT = loc("gormakh_segment");
    public static final ModelLayerLocation TAIL = loc("gormakh_tail");

    /**
     * Builds a layer location in the "void_lords" namespace with the layer name "main"; for
     * example "gormakh_head" becomes void_lords:gormakh_head with layer main.
     */
    private static ModelLayerLocation loc(String n) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("void_lords", n), "main");
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(HEAD, VLModelLayers::createGormakhHead);
        event.registerLayerDefinition(SEGMENT, VLModelLayers::createGormakhSegment);
        event.registerLayerDefinition(TAIL, VLModelLayers::createGormakhTail);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GM.GORMAKH.get(), GorMakhRenderer::new);
        event.registerEntityRenderer(GM.MAGMA_GLOB.get(), MagmaGlobRenderer::new);
        // The ash cloud draws no model of its own; everything it shows comes from the particles it
        // spawns on the client.
        event.registerEntityRenderer(GM.ASH_CLOUD.get(), NoopRenderer::new);
        // Torrent bolts render as a flat thrown-item sprite at 1.6 times scale, drawn full-bright.
        event.registerEntityRenderer(GM.TORRENT_BOLT.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.6f, true));
    }
}
