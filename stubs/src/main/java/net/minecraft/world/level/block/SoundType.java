// Stand-in for the engine (Minecraft/NeoForge), not its code: the step sound of a block, with loudness and pitch.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_STEP);
    public static final SoundType CHAIN = new SoundType(1.0F, 1.0F, SoundEvents.CHAIN_STEP);
    public static final SoundType AMETHYST = new SoundType(1.0F, 1.0F, SoundEvents.AMETHYST_BLOCK_STEP);
    public static final SoundType DEEPSLATE = new SoundType(1.0F, 1.0F, SoundEvents.DEEPSLATE_STEP);

    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;

    /**
     * Keeps only a step sound; the game's SoundType also holds break, place, hit and fall sounds.
     */
    public SoundType(float volume, float pitch, SoundEvent stepSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getStepSound() { return stepSound; }
}
