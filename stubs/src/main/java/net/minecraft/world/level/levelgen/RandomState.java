// Stand-in for the engine (Minecraft/NeoForge), not its code: the seeded random state of world generation.
package net.minecraft.world.level.levelgen;

public final class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }
}
