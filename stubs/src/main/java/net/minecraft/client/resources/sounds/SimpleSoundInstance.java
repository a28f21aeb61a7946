// Stand-in for the engine (Minecraft/NeoForge), not its code: a one-shot sound at a place.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random,
            double x, double y, double z) {
        super(event, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance forMusic(SoundEvent event) {
        SimpleSoundInstance s = new SimpleSoundInstance(event, SoundSource.MUSIC, 1.0F, 1.0F,
                SoundInstance.createUnseededRandom(), 0.0, 0.0, 0.0);
        s.attenuation = SoundInstance.Attenuation.NONE;
        s.relative = true;
        return s;
    }
}
