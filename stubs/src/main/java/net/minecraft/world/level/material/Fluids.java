// Stand-in for the engine (Minecraft/NeoForge), not its code: the vanilla fluids, registered under minecraft:<name>.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");
    public static final Fluid LAVA = register("lava");

    private Fluids() {}

    private static Fluid register(String name) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(name), new Fluid());
    }
}
