/*
 * Hooks Nyx into mod loading. register() attaches the item, entity, sound and feature registers to
 * the mod bus. It adds listeners that give the dragon entity its attributes and place items in
 * vanilla creative tabs, and registers a common config in its own file. It must run during mod
 * construction, while a mod container is active and before the bus fires these events.
 */
package com.seldelia.voidlords.nyx;

import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import com.seldelia.voidlords.nyx.registry.NXFeatures;
import com.seldelia.voidlords.nyx.registry.NXItems;
import com.seldelia.voidlords.nyx.registry.NXSounds;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * Nyx'Arrath, the Star Eater. Entry point that registers Nyx's registries on the mod bus
 * and wires Nyx's attribute / config / creative-tab contributions.
 */
public final class Nyx {

    private Nyx() {
    }

    /** Register Nyx's layer on the mod bus. */
    public static void register(IEventBus modBus) {
        // Attaching each deferred register to the mod bus is what makes its entries exist; the
        // holders used in onTabs resolve only after that.
        NXItems.ITEMS.register(modBus);
        NXEntities.ENTITIES.register(modBus);
        NXSounds.SOUNDS.register(modBus);
        NXFeatures.FEATURES.register(modBus);

        modBus.addListener(Nyx::onAttributes);
        // Both listeners are static method references, so no instance of this class is ever
        // needed.
        modBus.addListener(Nyx::onTabs);

        // Nyx's config — its own file.
        ModLoadingContext.get().getActiveContainer()
            .registerConfig(ModConfig.Type.COMMON, NyxConfig.SPEC, "void_lords-nyx.toml");
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        // A living entity type needs its attributes supplied here; otherwise it cannot be spawned.
        event.put(NXEntities.ABYSS_DRAGON.get(), AbyssDragonEntity.createAttributes().build());
    }

    private static void onTabs(BuildCreativeModeTabContentsEvent event) {
        // Each tab is checked on its own, so one event fires per tab and adds only that tab's
        // items.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS)
            event.accept(NXItems.DRAGON_SPAWN_EGG.get());
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(NXItems.MELEE_WEAPON.get());
            event.accept(NXItems.RANGED_WEAPON.get());
            // Each holder is resolved when the event fires, after registration has finished.
            NXItems.CRYSTALS.forEach(h -> event.accept(h.get()));
        }
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS)
            NXItems.ESSENCES.forEach(h -> event.accept(h.get()));
    }
}
