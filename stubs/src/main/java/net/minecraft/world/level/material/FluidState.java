// Stand-in for the engine (Minecraft/NeoForge), not its code: the fluid in one block space.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean isSource() { return source && !isEmpty(); }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public boolean is(Fluid fluid) { return type == fluid; }
}
