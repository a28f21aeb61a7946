// Stand-in for the engine (Minecraft/NeoForge), not its code: what moved an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
