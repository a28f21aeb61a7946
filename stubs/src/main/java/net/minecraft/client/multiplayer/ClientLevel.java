// Stand-in for the engine (Minecraft/NeoForge), not its code: the client's copy of a level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private long gameTime;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public void tickTime() {
        super.tickTime();
        gameTime++;
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch, boolean distanceDelay) {
        // Here the sound always plays at once; the game's ClientLevel instead delays a
        // distance-delayed sound that is more than 10 blocks from the camera.
        super.playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay);
        Minecraft.getInstance().getSoundManager().play(
                new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
    }
}
