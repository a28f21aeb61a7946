// Stand-in for the engine (Minecraft/NeoForge), not its code: the ender dragon's current behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

public interface DragonPhaseInstance {
    EnderDragonPhase getPhase();
}
