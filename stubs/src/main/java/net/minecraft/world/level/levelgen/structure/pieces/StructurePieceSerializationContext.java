// Stand-in for the engine (Minecraft/NeoForge), not its code: what saving and loading structure pieces may read.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
}
