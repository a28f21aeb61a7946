// Stand-in for the engine (Minecraft/NeoForge), not its code: particle without options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType() {}

    @Override public SimpleParticleType getType() { return this; }
}
