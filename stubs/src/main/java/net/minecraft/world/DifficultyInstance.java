// Stand-in for the engine (Minecraft/NeoForge), not its code: how hard the game is at a place and time (normal difficulty).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(long levelTime) {
        // Normal difficulty (2) scaled from 0.75 up to 1.0 over the first 1,512,000 ticks after the first hour.
        float ramp = Math.max(0.0F, Math.min(1.0F, (levelTime - 72000.0F) / 1440000.0F));
        this.effectiveDifficulty = 2.0F * (0.75F + ramp * 0.25F);
    }

}
