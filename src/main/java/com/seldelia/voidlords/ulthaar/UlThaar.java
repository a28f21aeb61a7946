/*
 * Hooks the Ul-Thaar content into mod loading. register attaches the block, item, entity and sound
 * deferred registers to the mod event bus, subscribes two listeners that fill in the titan's
 * attributes and the vanilla creative tabs, and registers the COMMON config spec. The listeners
 * call get() on registered objects, which is only valid once the registries have been populated,
 * so those lookups happen inside the events rather than in register.
 */
package com.seldelia.voidlords.ulthaar;

import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;
import com.seldelia.voidlords.ulthaar.registry.UTBlocks;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;
import com.seldelia.voidlords.ulthaar.registry.UTItems;
import com.seldelia.voidlords.ulthaar.registry.UTSounds;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * Wires Ul-Thaar: the registries, the boss attributes, the creative tab
 * entries and the config file.
 */
public final class UlThaar {

    private UlThaar() {}

    /**
     * Must receive the mod event bus and be called while this mod's container is the active one,
     * because the config registration takes the container from the loading context.
     */
    public static void register(IEventBus modEventBus) {
        UTBlocks.BLOCKS.register(modEventBus);
        UTItems.ITEMS.register(modEventBus);
        UTEntities.ENTITIES.register(modEventBus);
        UTSounds.SOUNDS.register(modEventBus);

        modEventBus.addListener(UlThaar::onAttributes);
        modEventBus.addListener(UlThaar::onTabs);

        // Config file: config/void_lords-ulthaar.toml (gameplay/balance).
        ModLoadingContext.get().getActiveContainer()
                .registerConfig(ModConfig.Type.COMMON,
                        UlThaarConfig.SPEC, "void_lords-ulthaar.toml");
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        // Supplies the titan type's default attribute set, built fresh from the builder that
        // AbyssTitanEntity.createAttributes returns.
        event.put(UTEntities.ABYSS_TITAN.get(), AbyssTitanEntity.createAttributes().build());
    }

    private static void onTabs(BuildCreativeModeTabContentsEvent event) {
        // Each branch tests the key of the tab currently being built, so an item lands only in its
        // named tab, and tabs matching none of these get nothing from here.
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(UTItems.MELEE_WEAPON.get());
            event.accept(UTItems.RANGED_WEAPON.get());
        }
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(UTItems.TITAN_SPAWN_EGG.get());
        }
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(UTItems.ALTAR.get());
        }
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(UTItems.ABYSS_HEART.get());
            event.accept(UTItems.ANCIENT_EYE.get());
            event.accept(UTItems.DROWNED_EYE.get());
        }
    }
}
