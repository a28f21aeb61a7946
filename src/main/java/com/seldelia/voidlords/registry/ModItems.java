/*
 * Registers the mod's items in a deferred item register: the warden heart, the void orb, block
 * items for the three mod blocks and six spawn eggs. The eggs are also collected in SPAWN_EGGS.
 * Field initializers and the static block run in textual order when the class loads.
 */
package com.seldelia.voidlords.registry;

import com.seldelia.voidlords.item.WardenHeartItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "void_lords");
    /**
     * This list must stay declared above the static block. If it moved below, egg() would add to a
     * still-null list during class initialization.
     */
    public static final List<DeferredHolder<Item, Item>> SPAWN_EGGS = new ArrayList<>();

    public static final DeferredHolder<Item, Item> WARDEN_HEART =
            ITEMS.register("warden_heart", () -> new WardenHeartItem(new Item.Properties().stacksTo(16).rarity(Rarity.EPIC).fireResistant()));

    public static final DeferredHolder<Item, Item> VOID_ORB =
            ITEMS.register("void_orb", () -> new Item(new Item.Properties()));

    /**
     * get() runs inside the supplier, so the block is looked up only when items register, after
     * the block registry has been filled.
     */
    public static final DeferredHolder<Item, Item> CULT_GATE =
            ITEMS.register("cult_gate", () -> new BlockItem(ModBlocks.CULT_GATE.get(), new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, Item> VOID_MEMBRANE =
            ITEMS.register("void_membrane", () -> new BlockItem(ModBlocks.VOID_MEMBRANE.get(), new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, Item> RITUAL_ALTAR =
            ITEMS.register("ritual_altar", () -> new BlockItem(ModBlocks.RITUAL_ALTAR.get(), new Item.Properties().rarity(Rarity.EPIC)));

    static {
        egg("acolyte", ModEntities.ACOLYTE, 0x3C1C52, 0x8048AA);
        egg("preacher", ModEntities.PREACHER, 0x1A161F, 0x742E9C);
        egg("penitent", ModEntities.PENITENT, 0x382A2C, 0x606068);
        egg("zealot", ModEntities.ZEALOT, 0xAAA08C, 0x50E6F0);
        egg("priest", ModEntities.PRIEST, 0x16121E, 0xB088EC);
        egg("void_warden", ModEntities.VOID_WARDEN, 0x4A4054, 0xC81622);
    }

    /**
     * The entity holder itself is passed as the supplier, so the egg resolves its type lazily.
     * primary and secondary are the egg's base and spot colours as 0xRRGGBB. The registry name
     * gains _spawn_egg, so "acolyte" becomes acolyte_spawn_egg.
     */
    private static <T extends Mob> void egg(final String name, final Supplier<EntityType<T>> type, final int primary, final int secondary) {
        SPAWN_EGGS.add(ITEMS.register(name + "_spawn_egg", () -> new DeferredSpawnEggItem(type, primary, secondary, new Item.Properties())));
    }
}
