// Stand-in for the engine (Minecraft/NeoForge), not its code: data shared by a group spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
