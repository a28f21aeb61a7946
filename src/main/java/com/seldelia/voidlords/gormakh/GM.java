/*
 * Registers the Gor'Makh content under the void_lords namespace: the boss and three smaller entity
 * types, two weapons, two plain items, a lore material, a spawn egg and a music event. Each entry
 * is a DeferredHolder that resolves only after registration has run. register() attaches the three
 * deferred registers to the mod event bus and hooks attribute creation for the boss. It also hooks
 * creative-tab population and registers the common config file built by GMConfig.
 */
package com.seldelia.voidlords.gormakh;

import com.seldelia.voidlords.gormakh.entity.AshCloudEntity;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;
import com.seldelia.voidlords.gormakh.entity.MagmaGlobEntity;
import com.seldelia.voidlords.gormakh.entity.TorrentBoltEntity;
import com.seldelia.voidlords.gormakh.item.GMMeleeItem;
import com.seldelia.voidlords.gormakh.item.LoreItem;
import com.seldelia.voidlords.weapon.BeamStaffItem;
import com.seldelia.voidlords.weapon.Lord;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GM {

    private GM() {
    }

    /**
     * All three registers share one namespace, so names need only be unique per registry;
     * torrent_bolt and magma_glob are each used once as an entity type and once as an item.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "void_lords");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "void_lords");
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "void_lords");

    // --- entities ---
    public static final DeferredHolder<EntityType<?>, EntityType<GorMakhEntity>> GORMAKH =
            ENTITIES.register("gormakh", () -> EntityType.Builder.of(GorMakhEntity::new, MobCategory.MONSTER)
                    .sized(3.5f, 3.5f).fireImmune().clientTrackingRange(16).updateInterval(1)
                    .build("gormakh"));

    /**
     * noSave keeps globs, like ash clouds, out of chunk saves, so they are not restored after an
     * unload; both are fire immune like the boss.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagmaGlobEntity>> MAGMA_GLOB =
            ENTITIES.register("magma_glob", () -> EntityType.Builder
                    .<MagmaGlobEntity>of(MagmaGlobEntity::new, MobCategory.MISC)
                    .sized(1.5f, 1.5f).fireImmune().noSave().clientTrackingRange(10).updateInterval(2)
                    .build("magma_glob"));

    /**
     * Ash clouds sync position only every 20 ticks, against 2 for globs and 1 for the boss.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AshCloudEntity>> ASH_CLOUD =
            ENTITIES.register("ash_cloud", () -> EntityType.Builder
                    .<AshCloudEntity>of(AshCloudEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f).fireImmune().noSave().clientTrackingRange(10).updateInterval(20)
                    .build("ash_cloud"));

    /**
     * The bolt keeps default saving and fire behaviour and has the shortest tracking range of the
     * four types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TorrentBoltEntity>> TORRENT_BOLT =
            ENTITIES.register("torrent_bolt", () -> EntityType.Builder
                    .<TorrentBoltEntity>of(TorrentBoltEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).clientTrackingRange(8).updateInterval(10)
                    .build("torrent_bolt"));

    // --- weapons ---
    public static final DeferredHolder<Item, Item> WHIRLPOOL_BLADE =
            ITEMS.register("whirlpool_blade", () -> new GMMeleeItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant()));

    // Ranged bolt does 8, scaled by the config multiplier.
    public static final DeferredHolder<Item, Item> DELUGE_STAFF =
            ITEMS.register("deluge_staff", () -> new BeamStaffItem(
                    new Item.Properties().rarity(Rarity.EPIC).fireResistant(), Lord.GORMAKH));

    /**
     * Plain items with no creative tab entry; onTabs never adds them.
     */
    public static final DeferredHolder<Item, Item> TORRENT_BOLT_ITEM =
            ITEMS.register("torrent_bolt", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> MAGMA_GLOB_ITEM =
            ITEMS.register("magma_glob", () -> new Item(new Item.Properties()));

    // --- materials ---
    public static final DeferredHolder<Item, Item> FANG =
            ITEMS.register("gormakh_fang", () -> new LoreItem(
                    new Item.Properties().stacksTo(16).rarity(Rarity.EPIC).fireResistant(),
                    "gormakh_fang", ChatFormatting.GOLD));

    /**
     * Takes the GORMAKH holder as a supplier, so the entity type is looked up when needed rather
     * than when the item is built.
     */
    public static final DeferredHolder<Item, Item> SPAWN_EGG =
            ITEMS.register("gormakh_spawn_egg", () -> new DeferredSpawnEggItem(GORMAKH,
                    0x2E292E, 0xFF7A1C, new Item.Properties()));

    // --- music ---
    public static final DeferredHolder<SoundEvent, SoundEvent> MUSIC =
            SOUNDS.register("music.gormakh", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("void_lords", "music.gormakh")));

    /**
     * Must run on the mod bus before the registry events fire, since each DeferredRegister adds
     * its entries only once it is attached.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        ENTITIES.register(modBus);
        SOUNDS.register(modBus);

        // The attribute event's put only accepts living entity types, and the boss needs its
        // attribute map supplied here to be spawnable.
        modBus.addListener(GM::onAttributes);
        modBus.addListener(GM::onTabs);

        // Registers GMConfig.SPEC as a common config under its own file name; its values can be
        // read only after the config has loaded.
        ModLoadingContext.get().getActiveContainer().registerConfig(
                ModConfig.Type.COMMON, GMConfig.SPEC, "void_lords-gormakh.toml");
    }

    private static void onAttributes(EntityAttributeCreationEvent e) {
        // Only the boss gets an attribute map from this listener.
        e.put(GORMAKH.get(), GorMakhEntity.createAttributes().build());
    }

    /**
     * Called once for each creative tab being built; each check adds items only to its matching
     * vanilla tab, so the blade and staff go to Combat, the egg to Spawn Eggs and the fang to
     * Ingredients.
     */
    private static void onTabs(BuildCreativeModeTabContentsEvent e) {
        if (e.getTabKey() == CreativeModeTabs.COMBAT) {
            e.accept(WHIRLPOOL_BLADE.get());
            e.accept(DELUGE_STAFF.get());
        }
        if (e.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            e.accept(SPAWN_EGG.get());
        }
        if (e.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            e.accept(FANG.get());
        }
    }
}
