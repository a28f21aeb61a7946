// Stand-in for the engine (Minecraft/NeoForge), not its code: settings of a placed feature.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
