// Stand-in for the engine (Minecraft/NeoForge), not its code: kind of particle.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {}

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id == null ? "unregistered particle" : id.toString();
    }
}
