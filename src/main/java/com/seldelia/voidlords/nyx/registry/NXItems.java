/*
 * Registers the mod's items in one deferred register: four rare essences, four epic elemental
 * crystals each bound to one Element, a spawn egg for the dragon entity, two fire-resistant
 * weapons and a plain bolt item. The essence and crystal helpers run during static initialisation,
 * so ITEMS must stay declared above every field that calls them, or register would be called on
 * null.
 */
package com.seldelia.voidlords.nyx.registry;

import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.item.BossMeleeItem;
import com.seldelia.voidlords.nyx.item.ElementalCrystalItem;
import com.seldelia.voidlords.weapon.BeamStaffItem;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class NXItems {

    private NXItems() {}

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "void_lords");

    private static DeferredHolder<Item, Item> essence(String name) {
        // Essences stack to 16 rather than the default 64.
        return ITEMS.register(name, () -> new Item(new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));
    }

    private static DeferredHolder<Item, Item> crystal(String name, Element element) {
        return ITEMS.register(name,
                () -> new ElementalCrystalItem(element, new Item.Properties().rarity(Rarity.EPIC)));
    }

    public static final DeferredHolder<Item, Item> STORM_FEATHER = essence("storm_feather");
    public static final DeferredHolder<Item, Item> TIDE_PEARL    = essence("tide_pearl");
    public static final DeferredHolder<Item, Item> EARTH_CORE    = essence("earth_core");
    public static final DeferredHolder<Item, Item> EMBER_CORE    = essence("ember_core");

    public static final DeferredHolder<Item, Item> WIND_CRYSTAL  = crystal("wind_crystal", Element.WIND);
    public static final DeferredHolder<Item, Item> WATER_CRYSTAL = crystal("water_crystal", Element.WATER);
    public static final DeferredHolder<Item, Item> EARTH_CRYSTAL = crystal("earth_crystal", Element.EARTH);
    public static final DeferredHolder<Item, Item> FIRE_CRYSTAL  = crystal("fire_crystal", Element.FIRE);

    /**
     * The egg receives the entity holder itself rather than its value, so the item can be built
     * without the entity type resolved first; the two hex values are the egg's two colours.
     */
    public static final DeferredHolder<Item, Item> DRAGON_SPAWN_EGG =
            ITEMS.register("nyx_arrath_spawn_egg",
                    () -> new DeferredSpawnEggItem(NXEntities.ABYSS_DRAGON,
                            0x2C2C2A, 0xEF9F27, new Item.Properties()));

    /**
     * These lists read holders that must already be assigned; moved above those fields, List.of
     * would receive nulls and throw during class loading.
     */
    public static final List<DeferredHolder<Item, Item>> ESSENCES =
            List.of(STORM_FEATHER, TIDE_PEARL, EARTH_CORE, EMBER_CORE);

    public static final List<DeferredHolder<Item, Item>> CRYSTALS =
            List.of(WIND_CRYSTAL, WATER_CRYSTAL, EARTH_CRYSTAL, FIRE_CRYSTAL);

    public static final DeferredHolder<Item, Item> MELEE_WEAPON =
            ITEMS.register("dragonbane",
                    () -> new BossMeleeItem(new Item.Properties().rarity(Rarity.EPIC).fireResistant()));

    public static final DeferredHolder<Item, Item> RANGED_WEAPON =
            ITEMS.register("prism_staff",
                    () -> new BeamStaffItem(new Item.Properties().rarity(Rarity.EPIC).fireResistant(), 3));

    public static final DeferredHolder<Item, Item> WEAPON_BOLT =
            ITEMS.register("prism_bolt", () -> new Item(new Item.Properties()));
}
