/*
 * Mod entry point: the constructor takes the mod event bus and attaches the deferred registers of
 * this mod and of its sub-modules. It then adds listeners for entity attributes, creative tab
 * contents and network payloads, and registers VLConfig.SPEC as common config. Registered objects
 * exist only after the bus fires its registry events, so every get() on a holder sits inside a
 * lambda or a listener that runs later.
 */
package com.seldelia.voidlords;

import com.mojang.logging.LogUtils;
import com.seldelia.voidlords.entity.AbstractCultist;
import com.seldelia.voidlords.entity.PriestEntity;
import com.seldelia.voidlords.entity.VoidWardenEntity;
import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.nyx.Nyx;
import com.seldelia.voidlords.nyx.net.NyxNetwork;
import com.seldelia.voidlords.registry.ModBlocks;
import com.seldelia.voidlords.registry.ModEntities;
import com.seldelia.voidlords.registry.ModItems;
import com.seldelia.voidlords.registry.ModSounds;
import com.seldelia.voidlords.registry.ModStructures;
import com.seldelia.voidlords.ulthaar.UlThaar;
import com.seldelia.voidlords.weapon.WeaponNet;
import com.seldelia.voidlords.weapon.WeaponRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(VoidLordsMod.MODID)
public class VoidLordsMod {
    public static final String MODID = "void_lords";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds this mod's own creative tab. Its contents are computed when shown by taking every item
     * whose registry key is in the void_lords namespace, so new items join it without being
     * listed. The icon supplier defers WARDEN_HEART.get() until items are registered.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /** CreativeModeTab containing ALL mod items */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("void_lords",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.void_lords"))
                    .icon(() -> new ItemStack(ModItems.WARDEN_HEART.get()))
                    .displayItems((params, out) -> BuiltInRegistries.ITEM.entrySet().stream()
                            .filter(e -> e.getKey().location().getNamespace().equals(MODID))
                            .forEach(e -> out.accept(e.getValue())))
                    .build());

    /**
     * Each DeferredRegister must be attached here, during construction, before the bus fires
     * registration; a register left out would register nothing.
     */
    public VoidLordsMod(IEventBus bus) {
        // Registrations
        TABS.register(bus);
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModEntities.ENTITIES.register(bus);
        ModStructures.TYPES.register(bus);
        ModStructures.PIECES.register(bus);
        ModSounds.SOUNDS.register(bus);
        UlThaar.register(bus);
        GM.register(bus);
        Nyx.register(bus);
        WeaponRegistry.register(bus);

        // Listeners
        bus.addListener(this::onAttributes);
        bus.addListener(this::onTabs);
        bus.addListener(this::onPayloads);

        // Config
        ModLoadingContext.get().getActiveContainer()
                .registerConfig(ModConfig.Type.COMMON, VLConfig.SPEC);
    }

    /**
     * Payload types that WeaponNet and NyxNetwork add through this registrar share the network
     * version string "1".
     */
    private void onPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("1");
        WeaponNet.register(r);
        NyxNetwork.register(r);
    }

    /**
     * Supplies each living mod entity type with its attribute set. The four cultist types take
     * separate builders from AbstractCultist, while the priest and warden use their own classes.
     */
    private void onAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.ACOLYTE.get(), AbstractCultist.acolyteAttributes().build());
        event.put(ModEntities.PREACHER.get(), AbstractCultist.preacherAttributes().build());
        event.put(ModEntities.PENITENT.get(), AbstractCultist.penitentAttributes().build());
        event.put(ModEntities.ZEALOT.get(), AbstractCultist.zealotAttributes().build());
        event.put(ModEntities.PRIEST.get(), PriestEntity.createAttributes().build());
        event.put(ModEntities.VOID_WARDEN.get(), VoidWardenEntity.createAttributes().build());
    }

    /**
     * Adds chosen items to vanilla tabs as well; since the mod tab already lists every namespaced
     * item, these items appear in both places. The checks are independent, so each event matches
     * at most one branch.
     */
    private void onTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS)
            ModItems.SPAWN_EGGS.forEach(h -> event.accept(h.get()));
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS)
            event.accept(ModItems.WARDEN_HEART.get());
        if (event.getTabKey() == CreativeModeTabs.OP_BLOCKS) {
            event.accept(ModItems.CULT_GATE.get());
            event.accept(ModItems.VOID_MEMBRANE.get());
            event.accept(ModItems.RITUAL_ALTAR.get());
        }
    }
}
