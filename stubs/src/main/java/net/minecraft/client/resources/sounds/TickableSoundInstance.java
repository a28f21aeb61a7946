// Stand-in for the engine (Minecraft/NeoForge), not its code: a sound updated every client tick.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
