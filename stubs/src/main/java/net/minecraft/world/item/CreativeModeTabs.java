// Stand-in for the engine (Minecraft/NeoForge), not its code: keys of the vanilla creative tabs.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = register("functional_blocks", "functional");
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", "combat");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients", "ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = register("spawn_eggs", "spawnEggs");
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = register("op_blocks", "op");

    private CreativeModeTabs() {}

    // The vanilla tabs' own vanilla items are not held by the stand-in, so they start empty.
    private static ResourceKey<CreativeModeTab> register(String name, String titleKey) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BuiltInRegistries.CREATIVE_MODE_TAB.register(id,
                CreativeModeTab.builder().title(Component.translatable("itemGroup." + titleKey)).build());
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
    }
}
