// Stand-in for the engine (Minecraft/NeoForge), not its code: marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
