// Stand-in for the engine (Minecraft/NeoForge), not its code: fluid tags used by the mod.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.vanilla(Registries.FLUID, "water", "water", "flowing_water");
    public static final TagKey<Fluid> LAVA = TagKey.vanilla(Registries.FLUID, "lava", "lava", "flowing_lava");

    private FluidTags() {}
}
