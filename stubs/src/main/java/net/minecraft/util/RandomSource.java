// Stand-in for the engine (Minecraft/NeoForge), not its code: random numbers over java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * A class over java.util.Random here; the game's RandomSource is an interface.
 */
public class RandomSource {
    private final Random random;

    protected RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() { return new RandomSource(new Random()); }
    public static RandomSource create(long seed) { return new RandomSource(new Random(seed)); }

    public int nextInt() { return random.nextInt(); }
    public int nextInt(int bound) { return random.nextInt(bound); }
    public long nextLong() { return random.nextLong(); }
    public boolean nextBoolean() { return random.nextBoolean(); }
    public float nextFloat() { return random.nextFloat(); }
    public double nextDouble() { return random.nextDouble(); }
    public double nextGaussian() { return random.nextGaussian(); }
}
