/*
 * Registers client-only rendering hooks on the mod event bus. During client setup it attaches one
 * "aiming" item-model property, backed by WeaponAnim, to each of six weapon items. When renderers
 * are registered it binds renderers to five weapon entity types, using a vanilla thrown-item
 * renderer for the last.
 */
package com.seldelia.voidlords.weapon.client;

import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.nyx.registry.NXItems;
import com.seldelia.voidlords.ulthaar.registry.UTItems;
import com.seldelia.voidlords.weapon.WeaponRegistry;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Mod-bus layer: entity renderers and the shared item-model property. */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WeaponClientSetup {

    private WeaponClientSetup() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // enqueueWork runs the body on the main thread after the parallel setup stage, which is
        // where the vanilla ItemProperties registry is written.
        event.enqueueWork(() -> {
            // Forces WeaponAnim to initialise here.
            WeaponAnim.POSE.name();
            ResourceLocation key = ResourceLocation.fromNamespaceAndPath("void_lords", "aiming");
            // One function instance is shared by all six items, and its value depends only on the
            // holding entity, not on the stack, level or seed.
            ClampedItemPropertyFunction f = (stack, level, entity, seed) -> WeaponAnim.aiming(entity);
            for (Item i : new Item[] {
                    UTItems.RANGED_WEAPON.get(), GM.DELUGE_STAFF.get(), NXItems.RANGED_WEAPON.get(),
                    UTItems.MELEE_WEAPON.get(), GM.WHIRLPOOL_BLADE.get(), NXItems.MELEE_WEAPON.get()
            }) {
                ItemProperties.register(i, key, f);
            }
        });
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(WeaponRegistry.HARPOON.get(), HarpoonRenderer::new);
        event.registerEntityRenderer(WeaponRegistry.WATER_WALL.get(), WaterWallRenderer::new);
        event.registerEntityRenderer(WeaponRegistry.PRISM_SPIRE.get(), PrismSpireRenderer::new);
        event.registerEntityRenderer(WeaponRegistry.CRESCENT.get(), CrescentRenderer::new);
        // The flood seal reuses the vanilla thrown-item renderer at scale 2, drawn at full
        // brightness.
        event.registerEntityRenderer(WeaponRegistry.FLOOD_SEAL.get(),
                ctx -> new ThrownItemRenderer<>(ctx, 2f, true));
    }
}
