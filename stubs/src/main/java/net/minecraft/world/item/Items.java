// Stand-in for the engine (Minecraft/NeoForge), not its code: the vanilla items the stand-in holds.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    /**
     * The game gives water and lava buckets an empty bucket as their crafting remainder; none is
     * set here.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().durability(64)));
    public static final Item FIRE_CHARGE = register("fire_charge", new FireChargeItem(new Item.Properties()));
    public static final Item GOAT_HORN = register("goat_horn", new InstrumentItem(new Item.Properties().stacksTo(1)));

    private Items() {}

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
