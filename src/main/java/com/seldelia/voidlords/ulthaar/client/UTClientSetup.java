/*
 * Client-side setup on the mod event bus. registerLayers supplies the model layer definitions for
 * the titan and the tentacle spike, and registerRenderers binds a renderer factory to each of the
 * six Ul-Thaar entity types. The titan and spike renderers rely on their LAYER keys having been
 * registered by the first handler, and the loader fires the layer event before renderers are
 * created.
 */
package com.seldelia.voidlords.ulthaar.client;

import com.seldelia.voidlords.ulthaar.client.model.AbyssTitanModel;
import com.seldelia.voidlords.ulthaar.client.model.TentacleSpikeModel;
import com.seldelia.voidlords.ulthaar.client.model.TitanModelLayers;
import com.seldelia.voidlords.ulthaar.client.render.AbyssTitanRenderer;
import com.seldelia.voidlords.ulthaar.client.render.RitualRenderer;
import com.seldelia.voidlords.ulthaar.client.render.TentacleSpikeRenderer;
import com.seldelia.voidlords.ulthaar.client.render.WaterBoltRenderer;
import com.seldelia.voidlords.ulthaar.client.render.WaterspoutRenderer;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Registers the Ul-Thaar model layers and entity renderers (client only). */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class UTClientSetup {

    private UTClientSetup() {}

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The definition is passed as a supplier, so TitanModelLayers builds the mesh only when
        // the loader asks for it.
        event.registerLayerDefinition(AbyssTitanModel.LAYER, TitanModelLayers::createTitanLayer);
        event.registerLayerDefinition(TentacleSpikeModel.LAYER, TitanModelLayers::createSpikeLayer);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(UTEntities.ABYSS_TITAN.get(), AbyssTitanRenderer::new);
        event.registerEntityRenderer(UTEntities.WATERSPOUT.get(), WaterspoutRenderer::new);
        event.registerEntityRenderer(UTEntities.TENTACLE_SPIKE.get(), TentacleSpikeRenderer::new);
        event.registerEntityRenderer(UTEntities.WATER_BOLT.get(), WaterBoltRenderer::new);
        event.registerEntityRenderer(UTEntities.RITUAL.get(), RitualRenderer::new);
        // The weapon bolt needs no custom renderer: the vanilla thrown-item renderer draws its
        // item at 1.6 times normal scale, and the last argument makes it render at full
        // brightness.
        event.registerEntityRenderer(UTEntities.WEAPON_BOLT.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 1.6f, true));
    }
}
