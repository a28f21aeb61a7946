// Stand-in for the engine (Minecraft/NeoForge), not its code: the background music slot.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;

public class MusicManager {
    private final Minecraft minecraft;
    private SoundInstance currentMusic;

    public MusicManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Minecraft's takes a Music choice and also picks tracks itself from its tick, while this one
     * only plays what it is given.
     */
    public void startPlaying(SoundEvent music) {
        stopPlaying();
        currentMusic = SimpleSoundInstance.forMusic(music);
        minecraft.getSoundManager().play(currentMusic);
    }

    public void stopPlaying() {
        if (currentMusic != null) {
            minecraft.getSoundManager().stop(currentMusic);
            currentMusic = null;
        }
    }
}
