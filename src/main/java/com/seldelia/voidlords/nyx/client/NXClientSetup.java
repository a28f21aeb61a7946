/*
 * Registers the client-side rendering pieces on the mod bus. It pairs the dragon model layer with
 * its layer definition, then assigns a renderer to each of four entity types. The weapon bolt uses
 * a thrown-item renderer, scaled by 1.6 and drawn full-bright.
 */
package com.seldelia.voidlords.nyx.client;

import com.seldelia.voidlords.nyx.client.model.AbyssDragonModel;
import com.seldelia.voidlords.nyx.client.model.DragonModelLayers;
import com.seldelia.voidlords.nyx.client.render.AbyssDragonRenderer;
import com.seldelia.voidlords.nyx.client.render.DragonHazardRenderer;
import com.seldelia.voidlords.nyx.client.render.ElementalCrystalRenderer;
import com.seldelia.voidlords.nyx.registry.NXEntities;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Model layer and entity renderer registration, client-side mod bus. */
@EventBusSubscriber(modid = "void_lords", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class NXClientSetup {
    private NXClientSetup() {}

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // AbyssDragonModel.LAYER is the key; createDragonLayer supplies the mesh definition stored
        // under it.
        event.registerLayerDefinition(AbyssDragonModel.LAYER, DragonModelLayers::createDragonLayer);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each registry holder is resolved with get() here, when the entity types exist; each
        // renderer constructor receives the renderer context.
        event.registerEntityRenderer(NXEntities.ABYSS_DRAGON.get(), AbyssDragonRenderer::new);
        event.registerEntityRenderer(NXEntities.ELEMENTAL_CRYSTAL.get(), ElementalCrystalRenderer::new);
        event.registerEntityRenderer(NXEntities.HAZARD.get(), DragonHazardRenderer::new);
        /* The weapon bolt is drawn as a thrown item. */
        event.registerEntityRenderer(NXEntities.WEAPON_BOLT.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.6f, true));
    }
}
