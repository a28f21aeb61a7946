/*
 * Holds the deferred item register for the rewards, altar item, spawn egg, weapons, bolt item and
 * summoning eye. The heart stacks to 1, while the ancient eye and drowned eye stack to 16. The
 * altar item uses PlaceOnWaterBlockItem, so it targets water surfaces. The spawn egg takes the
 * entity holder itself rather than its value, so the entity type can be resolved later. The altar
 * supplier calls UTBlocks.ALTAR.get(), which needs the block registry filled first.
 */
package com.seldelia.voidlords.ulthaar.registry;

import com.seldelia.voidlords.ulthaar.item.BossMeleeItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PlaceOnWaterBlockItem;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Eşyalar: ödüller, altar eşyası, spawn yumurtası, silahlar ve çağırma gözü. */
public final class UTItems {

    /**
     * Registers into the same void_lords namespace as the other registers.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "void_lords");

    /** Abyss Heart. */
    public static final DeferredHolder<Item, Item> ABYSS_HEART = ITEMS.register("abyss_heart",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant()));

    /** Ancient Eye. */
    public static final DeferredHolder<Item, Item> ANCIENT_EYE = ITEMS.register("ancient_eye",
            () -> new Item(new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));

    /** Abyss Altar — suya yerleştirilen blok eşyası. */
    public static final DeferredHolder<Item, Item> ALTAR = ITEMS.register("abyss_altar",
            () -> new PlaceOnWaterBlockItem(UTBlocks.ALTAR.get(),
                    new Item.Properties().rarity(Rarity.UNCOMMON)));

    /** Ul'Thaar spawn yumurtası. */
    public static final DeferredHolder<Item, Item> TITAN_SPAWN_EGG = ITEMS.register("ul_thaar_spawn_egg",
            () -> new DeferredSpawnEggItem(UTEntities.ABYSS_TITAN, 0x27500A, 0x5DCAA5, new Item.Properties()));

    /** Abyss Harpoon: sıçrama yetenekli yakın dövüş silahı. */
    public static final DeferredHolder<Item, Item> MELEE_WEAPON = ITEMS.register("abyss_harpoon",
            () -> new BossMeleeItem(new Item.Properties().rarity(Rarity.EPIC).fireResistant()));

    /** Tide Staff: ışın asası. */
    public static final DeferredHolder<Item, Item> RANGED_WEAPON = ITEMS.register("tide_staff",
            () -> new com.seldelia.voidlords.weapon.BeamStaffItem(new Item.Properties().rarity(Rarity.EPIC).fireResistant(),
                    1));

    /** Tide Bolt — mermi eşyası. */
    public static final DeferredHolder<Item, Item> WEAPON_BOLT = ITEMS.register("tide_bolt",
            () -> new Item(new Item.Properties()));

    /** Drowned God Eye: GorMakh'ı çağırır. */
    public static final DeferredHolder<Item, Item> DROWNED_EYE = ITEMS.register("drowned_god_eye",
            () -> new com.seldelia.voidlords.ulthaar.item.DrownedEyeItem(
                    new Item.Properties().stacksTo(16).rarity(Rarity.EPIC).fireResistant()));

    /**
     * Only static holders live here, so the class is never instantiated.
     */
    private UTItems() {}
}
