// Stand-in for the engine (Minecraft/NeoForge), not its code: the item data components in use.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage");
    public static final DataComponentType<Integer> DAMAGE = register("damage");
    public static final DataComponentType<Rarity> RARITY = register("rarity");
    public static final DataComponentType<Unit> FIRE_RESISTANT = register("fire_resistant");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers");

    private DataComponents() {}

    /**
     * Registers a bare key with no codec; Minecraft's components carry codecs for saving and
     * network sync.
     */
    private static <T> DataComponentType<T> register(String name) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.withDefaultNamespace(name), new DataComponentType<>());
    }
}
