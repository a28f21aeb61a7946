// Stand-in for the engine (Minecraft/NeoForge), not its code: biome tags used by the mod.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_OCEAN = TagKey.vanilla(Registries.BIOME, "is_ocean",
            "ocean", "deep_ocean", "cold_ocean", "deep_cold_ocean", "lukewarm_ocean", "deep_lukewarm_ocean",
            "warm_ocean", "frozen_ocean", "deep_frozen_ocean");

    private BiomeTags() {}
}
