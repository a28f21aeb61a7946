// Stand-in for the engine (Minecraft/NeoForge), not its code: keys of the vanilla biomes in use, each registered.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> OCEAN = register("ocean");
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes");
    public static final ResourceKey<Biome> THE_END = register("the_end");

    private Biomes() {}

    /**
     * Also registers an empty Biome; the game only makes the key, biomes coming from data.
     */
    private static ResourceKey<Biome> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BuiltInRegistries.BIOME.register(id, new Biome());
        return ResourceKey.create(Registries.BIOME, id);
    }
}
