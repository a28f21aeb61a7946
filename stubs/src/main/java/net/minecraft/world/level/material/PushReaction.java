// Stand-in for the engine (Minecraft/NeoForge), not its code: how a block reacts to a piston.
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK }
