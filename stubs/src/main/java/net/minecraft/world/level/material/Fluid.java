// Stand-in for the engine (Minecraft/NeoForge), not its code: a kind of fluid.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Fluid {
    /**
     * Only a source state exists; the game's flowing fluids also have level states.
     */
    private final FluidState source = new FluidState(this, true);

    public FluidState defaultFluidState() { return source; }

    public boolean is(TagKey<Fluid> tag) {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(this);
        return id != null && tag.contains(id);
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
