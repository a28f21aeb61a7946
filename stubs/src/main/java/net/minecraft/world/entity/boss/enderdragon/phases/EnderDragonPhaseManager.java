// Stand-in for the engine (Minecraft/NeoForge), not its code: holds and switches the ender dragon's phase.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhaseManager {
    private final EnderDragon dragon;
    private DragonPhaseInstance currentPhase;

    public EnderDragonPhaseManager(EnderDragon dragon) {
        this.dragon = dragon;
        setPhase(EnderDragonPhase.HOLDING_PATTERN);
    }

    public void setPhase(EnderDragonPhase phase) {
        if (currentPhase != null && currentPhase.getPhase() == phase) return;
        currentPhase = () -> phase;
    }

    public DragonPhaseInstance getCurrentPhase() { return currentPhase; }
}
