// Stand-in for the engine (Minecraft/NeoForge), not its code: records played and stopped sounds, no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

public class SoundManager {
    /**
     * These lists record calls for inspection; Minecraft's sound manager keeps no such lists and
     * hands sounds to its audio engine.
     */
    public final List<SoundInstance> played = new ArrayList<>();
    public final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        sound = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (sound == null) return;
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        played.add(sound);
        if (!active.contains(sound)) active.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (active.remove(sound)) stopped.add(sound);
    }

    public void stop(ResourceLocation location, SoundSource source) {
        for (SoundInstance s : List.copyOf(active)) {
            if ((location == null || location.equals(s.getLocation())) && (source == null || source == s.getSource()))
                stop(s);
        }
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    public List<SoundInstance> activeSounds() {
        return Collections.unmodifiableList(active);
    }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance s : List.copyOf(active)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) stop(s);
            } else if (!s.isLooping() && s.getSource() != SoundSource.MUSIC) {
                // Without audio a one-shot sound has no length: it ends on the next tick. A music
                // piece runs for minutes, so it plays on until stopped.
                stop(s);
            }
        }
    }
}
