package com.seldelia.voidlords.client;

import com.seldelia.voidlords.VLConfig;
import com.seldelia.voidlords.entity.VoidWardenEntity;
import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.registry.NXSounds;
import com.seldelia.voidlords.registry.ModSounds;
import com.seldelia.voidlords.ulthaar.UlThaarConfig;
import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;
import com.seldelia.voidlords.ulthaar.registry.UTSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

/**
 * Boss music player. Plays a looping track while a boss is near the player and
 * suppresses other MUSIC sounds while that track is playing.
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class BossMusic {
    private BossMusic() {
    }

    /**
     * The one boss track this class owns; null when there is none. A stopped Track is never
     * restarted, so each new boss gets a fresh instance.
     */
    private static Track current;

    private static boolean playing() {
        return current != null && !current.isStopped();
    }

    /** Ticks without qualifying boss present; boss music stops after a short delay to
     * avoid blinking between a boss fight. */
    private static int missing = 1000;
    /**
     * Counts only unpaused client ticks. Boss scans run when it is a multiple of 10, about twice a
     * second at 20 ticks per second.
     */
    private static int age;

    /** Desired track for this tick (null = none). */
    private static SoundEvent wanted;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            hardStop();
            return;
        }
        // Returning before age++ freezes scans and the absence counter while paused, so pausing
        // never fades the track.
        if (mc.isPaused())
            return;
        age++;

        SoundManager sm = mc.getSoundManager();
        // Boss music needs all three config switches on. Turning any one off fades the current
        // track out below.
        boolean enabled = VLConfig.BOSS_MUSIC.get()
                && UlThaarConfig.BOSS_MUSIC.get()
                && NyxConfig.BOSS_MUSIC.get();
        // Scans for bosses every half a second.
        if (age % 10 == 0) {
            // A found boss resets the absence counter and each failed scan adds 10, so missing
            // counts roughly in ticks.
            SoundEvent found = enabled ? findBossTrack(mc) : null;
            if (found != null) {
                missing = 0;
                wanted = found;
            } else
                missing += 10;
        }

        // Different boss -> fade out, allow the next tick to start the new one.
        if (playing() && wanted != null && current.event != wanted)
            current.fading = true;
        // Finished (faded to zero) -> free the slot.
        if (playing() && current.started > 40 && !sm.isActive(current)) {
            // The started > 40 guard gives a newly queued track time to show up in the sound
            // manager before it is treated as finished and freed.
            current.forceStop();
            current = null;
        }

        // Start the music piece.
        if (enabled && missing == 0) {
            // A track starts only while the latest scan found a boss and nothing is playing. On a
            // boss switch the old track fades and stops first, and the new one starts on a later
            // tick.
            if (!playing() && wanted != null) {
                // Stop the vanilla music first.
                mc.getMusicManager().stopPlaying();
                // Every MUSIC sound is cleared before the boss track is queued. Doing this after
                // play would also stop the new track, which is MUSIC too.
                sm.stop(null, SoundSource.MUSIC);
                current = new Track(wanted);
                sm.play(current);
            } else if (playing() && current.event == wanted) {
                current.fading = false; // was in fade, but boss returned — fade back in.
            }
        }

        // Handles the fade out.
        if (playing()) {
            current.started++;
            // missing passes 60 after seven failed scans in a row, about 70 ticks or 3.5 seconds
            // without a boss, before the fade begins.
            if (!enabled || missing > 60)
                current.fading = true;
        }
    }

    /**
     * While the boss track plays (and is not fading), any other MUSIC sound is dropped.
     */
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance s = event.getSound();
        // The boss track itself must pass through, or this handler would drop it.
        if (s == null || s == current)
            return;
        // Once fading starts, other music may play again and can take over as the boss track dies
        // out.
        if (playing() && !current.fading) {
            if (s.getSource() == SoundSource.MUSIC)
                event.setSound(null);
        }
    }

    @SubscribeEvent
    public static void onRespawn(ClientPlayerNetworkEvent.Clone event) {
        // Clone fires when the client player is replaced, such as on respawn. The track stops at
        // once instead of fading.
        hardStop();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        hardStop();
    }

    private static void hardStop() {
        if (current != null) {
            Minecraft.getInstance().getSoundManager().stop(current);
            current.forceStop();
            current = null;
        }
        // Setting missing far above 60 keeps anything from resuming or fading back in until a scan
        // finds a boss again.
        missing = 1000;
    }

    /** Checked in priority order: dragon, Gor'Makh, titan, warden. */
    private static SoundEvent findBossTrack(Minecraft mc) {
        // Each inflate grows the player's box by that many blocks on every side: 300 for the
        // dragon, 200 for Gor'Makh, 260 for the titan and 64 for the warden.
        if (!mc.level.getEntitiesOfClass(AbyssDragonEntity.class,
                mc.player.getBoundingBox().inflate(300),
                e -> e.isAlive() && !e.isRemoved()).isEmpty())
            return NXSounds.BOSS_MUSIC.get();
        if (!mc.level.getEntitiesOfClass(GorMakhEntity.class,
                mc.player.getBoundingBox().inflate(200),
                e -> e.isAlive() && !e.isRemoved() && e.getState() != GorMakhEntity.ST_DYING).isEmpty())
            return GM.MUSIC.get();
        if (!mc.level.getEntitiesOfClass(AbyssTitanEntity.class,
                mc.player.getBoundingBox().inflate(260),
                e -> e.isAlive() && !e.isRemoved()).isEmpty())
            return UTSounds.BOSS_MUSIC.get();
        if (!mc.level.getEntitiesOfClass(VoidWardenEntity.class,
                mc.player.getBoundingBox().inflate(64),
                e -> e.isAlive() && !e.isRemoved() && e.getState() >= VoidWardenEntity.BREAK).isEmpty())
            return ModSounds.WARDEN_MUSIC.get();
        return null;
    }

    /**
     * A looping music instance that does not depend on a coordinate (relative) and fades
     * in and out.
     */
    private static final class Track extends AbstractTickableSoundInstance {
        final SoundEvent event;
        boolean fading;
        int started;
        private float level;

        Track(SoundEvent event) {
            super(event, SoundSource.MUSIC, SoundInstance.createUnseededRandom());
            this.event = event;
            // With looping and no delay, the track restarts immediately when it ends.
            this.looping = true;
            this.delay = 0;
            // Relative with no attenuation plays the track at the listener, at the same volume
            // wherever the player stands.
            this.relative = true;
            this.attenuation = Attenuation.NONE;
            // The track starts near silent and tick() raises it.
            this.volume = 0.01f;
        }

        void forceStop() {
            stop();
        }

        @Override
        public void tick() {
            // Fading in gains 0.030 per tick, so the track reaches full volume from silence in
            // about 34 ticks. Fading out loses 0.015 per tick, so a full track takes about 67
            // ticks to reach zero.
            level = fading ? level - 0.015f : Math.min(1.0f, level + 0.030f);
            // Volume stays at 0.0001 or above; the track ends only through stop().
            volume = Math.max(0.0001f, level);
            if (fading && level <= 0) {
                stop();
            }
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }
    }
}
