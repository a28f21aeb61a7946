// Stand-in for the engine (Minecraft/NeoForge), not its code: a particle to show and its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
