/*
 * Checks the client's boss music in the running game. Spawning a boss near the player starts that
 * boss's looping track on the music channel, stops vanilla music and blocks it from restarting,
 * fades the track in, keeps it through a short absence and then fades it out. A second test puts
 * two bosses at the same distance to show that the dragon's track wins, and that turning the
 * config switch off silences all music. Each test starts from a reset world with no music playing,
 * and the switch is set back on afterwards.
 */
package com.seldelia.voidlords.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.VLConfig;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import com.seldelia.voidlords.nyx.registry.NXSounds;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;
import com.seldelia.voidlords.ulthaar.registry.UTSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The nearest boss's track plays while it is near, over vanilla music, and fades out after. */
class BossMusicTest {
    /**
     * Built from the vanilla location so that playing() can match it, since active sounds are
     * compared by location.
     */
    private static final SoundEvent GAME_MUSIC = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("music.game"));
    private final Minecraft mc = TestWorld.game().minecraft;
    private final SoundManager sounds = mc.getSoundManager();
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        player = TestWorld.player();
        player.moveTo(6500.5, Level.GROUND_TOP + 1, 6500.5, 0, 0);
        // Stops any vanilla track so that the MUSIC-channel check in the loop below sees only a
        // boss track still fading.
        mc.getMusicManager().stopPlaying();
        // A track left by an earlier fight fades out first (3.5 s without a boss, then the fade).
        for (int i = 0; i < 300 && sounds.activeSounds().stream().anyMatch(s -> s.getSource() == SoundSource.MUSIC); i++) GameLauncher.tick(1);
    }

    @AfterEach
    void restore() {
        VLConfig.BOSS_MUSIC.set(true);
    }

    private Entity spawn(EntityType<?> type, double dz) {
        Entity e = type.create(player.serverLevel());
        e.moveTo(player.getX(), player.getY(), player.getZ() + dz, 180, 0);
        player.serverLevel().addFreshEntity(e);
        return e;
    }

    /**
     * Returns the first active sound whose location equals the event's, or null when none plays.
     * Callers use it both to fetch a track and to assert that it is absent.
     */
    private SoundInstance playing(SoundEvent event) {
        return sounds.activeSounds().stream().filter(s -> s.getLocation().equals(event.getLocation())).findFirst().orElse(null);
    }

    @Test
    void nearBossPlaysItsTrackOverVanillaMusicAndFadesOutAfterIt() {
        mc.getMusicManager().startPlaying(GAME_MUSIC);
        Entity titan = spawn(UTEntities.ABYSS_TITAN.get(), 60);
        // Twelve ticks give the boss time to reach the client and its track time to start.
        GameLauncher.tick(12);
        SoundInstance track = playing(UTSounds.BOSS_MUSIC.get());
        assertNotNull(track);
        assertTrue(track.isLooping() && track.getSource() == SoundSource.MUSIC);
        assertNull(playing(GAME_MUSIC), "vanilla music is stopped");
        // Sampled early in the fade-in so that the next reading, ten ticks later, can be compared
        // against it.
        float quiet = track.getVolume();
        GameLauncher.tick(10);
        assertTrue(track.getVolume() > quiet, "fades in");
        // While the track plays, other music asking to start is dropped.
        mc.getMusicManager().startPlaying(GAME_MUSIC);
        assertNull(playing(GAME_MUSIC));

        titan.discard();
        // Fifty ticks is short of the 70 ticks (3.5 s) the track waits without a boss, so it must
        // still be active. The 40 ticks that follow cross that limit, so the volume must have
        // dropped.
        GameLauncher.tick(50);
        assertTrue(sounds.isActive(track), "a short absence keeps the track");
        float full = track.getVolume();
        GameLauncher.tick(40);
        assertTrue(track.getVolume() < full, "then it fades");
        GameLauncher.tick(80);
        assertFalse(sounds.isActive(track));
    }

    @Test
    void dragonOutranksTitanAndTheSwitchKeepsItSilent() {
        // The bosses stand 60 blocks away on opposite sides, so distance cannot decide between
        // them and only rank can.
        spawn(UTEntities.ABYSS_TITAN.get(), 60);
        spawn(NXEntities.ABYSS_DRAGON.get(), -60);
        GameLauncher.tick(12);
        assertNotNull(playing(NXSounds.BOSS_MUSIC.get()));
        assertNull(playing(UTSounds.BOSS_MUSIC.get()));
        // Turning one switch off fades the track out, and nothing starts again while it is off.
        VLConfig.BOSS_MUSIC.set(false);
        GameLauncher.tick(100);
        assertEquals(0, sounds.activeSounds().stream().filter(s -> s.getSource() == SoundSource.MUSIC).count());
    }
}
