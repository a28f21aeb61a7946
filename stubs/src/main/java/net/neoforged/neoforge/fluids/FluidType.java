// Stand-in for the engine (Minecraft/NeoForge), not its code: a kind of fluid an entity can be in.
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final String name;

    public FluidType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
