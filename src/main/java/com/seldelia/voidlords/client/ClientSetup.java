/*
 * Registers client-side entity visuals on the mod event bus: model layer definitions for six
 * layers, then renderers for nine entity types. The layer keys from VLLayers link the two
 * handlers, since the cultist renderers receive the same keys the layer handler registers. The
 * void orb is drawn as a thrown item at 1.4 scale and full brightness.
 */
package com.seldelia.voidlords.client;

import com.seldelia.voidlords.client.model.VLModelLayers;
import com.seldelia.voidlords.client.render.BloodWaveRenderer;
import com.seldelia.voidlords.client.render.CultistRenderer;
import com.seldelia.voidlords.client.render.PriestRenderer;
import com.seldelia.voidlords.client.render.RippleRenderer;
import com.seldelia.voidlords.client.render.VoidWardenRenderer;
import com.seldelia.voidlords.client.render.ZealotRenderer;
import com.seldelia.voidlords.registry.ModEntities;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client registrations (layers + renderers).
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each supplier from VLModelLayers is bound to a VLLayers key, and a renderer given one of
        // these keys relies on its definition being registered here.
        event.registerLayerDefinition(VLLayers.ACOLYTE, VLModelLayers::createAcolyte);
        event.registerLayerDefinition(VLLayers.PREACHER, VLModelLayers::createPreacher);
        event.registerLayerDefinition(VLLayers.PENITENT, VLModelLayers::createPenitent);
        event.registerLayerDefinition(VLLayers.ZEALOT, VLModelLayers::createZealot);
        event.registerLayerDefinition(VLLayers.PRIEST, VLModelLayers::createPriest);
        event.registerLayerDefinition(VLLayers.VOID_WARDEN, VLModelLayers::createVoidWarden);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Cultists share CultistRenderer, each with its own layer and texture name.
        event.registerEntityRenderer(ModEntities.ACOLYTE.get(), ctx ->
                new CultistRenderer<>(ctx, VLLayers.ACOLYTE, "acolyte", 0.45f));
        event.registerEntityRenderer(ModEntities.PREACHER.get(), ctx ->
                new CultistRenderer<>(ctx, VLLayers.PREACHER, "preacher", 0.45f));
        // The penitent reuses the shared renderer with 0.7f, the only cultist value that differs
        // from 0.45f.
        event.registerEntityRenderer(ModEntities.PENITENT.get(), ctx ->
                new CultistRenderer<>(ctx, VLLayers.PENITENT, "penitent", 0.7f));
        // Zealot and priest use their own renderer classes through constructor references instead
        // of the shared cultist renderer.
        event.registerEntityRenderer(ModEntities.ZEALOT.get(), ZealotRenderer::new);
        event.registerEntityRenderer(ModEntities.PRIEST.get(), PriestRenderer::new);
        // Void orb is drawn as a thrown item.
        event.registerEntityRenderer(ModEntities.VOID_ORB.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.4f, true));
        // These entities also get their own renderer classes, each built from the context alone.
        event.registerEntityRenderer(ModEntities.BLOOD_WAVE.get(), BloodWaveRenderer::new);
        event.registerEntityRenderer(ModEntities.RIPPLE.get(), RippleRenderer::new);
        event.registerEntityRenderer(ModEntities.VOID_WARDEN.get(), VoidWardenRenderer::new);
    }
}
