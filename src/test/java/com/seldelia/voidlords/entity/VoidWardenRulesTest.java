/*
 * Checks the Void Warden's fixed rules in a shared test world that GameLauncher drives tick by
 * tick: which damage it takes, who it targets, who sees its boss bar, how its health scales with
 * nearby fighters, what its death writes into a cathedral's saved state, what survives a save and
 * reload, and how enrage changes its waves and ripples. Spawning, state waits, the boss-bar
 * lookup, holding a player at range and the entity search come from the fight test's static
 * helpers; state ids and DURATION come from VoidWardenEntity. Tests that change VLConfig values
 * set them back in finally blocks, so the next test reads 500 health, 0.75 per extra player and
 * 1.0 damage.
 */
package com.seldelia.voidlords.entity;

import static com.seldelia.voidlords.entity.VoidWardenEntity.*;
import static com.seldelia.voidlords.entity.VoidWardenFightTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.BossScaling;
import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.VLConfig;
import com.seldelia.voidlords.cathedral.CathedralManager;
import com.seldelia.voidlords.cathedral.CathedralSavedData;
import com.seldelia.voidlords.registry.ModBlocks;
import com.seldelia.voidlords.registry.ModEntities;
import com.seldelia.voidlords.world.CathedralTemplate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the Warden fight rests on: damage, boss bar, scaling, cathedral report, saving, enrage, waves and ripples. */
class VoidWardenRulesTest {
    /**
     * Standing height for every player and spawn here: one block above the test level's top ground
     * layer.
     */
    static final int GROUND = Level.GROUND_TOP + 1;

    /**
     * Each test starts from TestWorld.reset(), so positions, message counts and entity counts
     * below do not carry over from earlier tests.
     */
    @BeforeEach
    void reset() { TestWorld.reset(); }

    /**
     * Adds a named player through GameLauncher and stands it at ground height with zero yaw and
     * pitch.
     */
    static ServerPlayer player(String name, double x, double z) {
        ServerPlayer p = GameLauncher.addPlayer(name);
        p.moveTo(x, GROUND, z, 0, 0);
        return p;
    }

    /**
     * True if any message the player got renders to exactly this text; comparing getString()
     * ignores styling.
     */
    static boolean told(ServerPlayer p, String text) {
        return p.messages.stream().anyMatch(m -> m.getString().equals(text));
    }

    @Test
    void damageRulesAndTargeting() {
        ServerPlayer p = TestWorld.player();
        p.moveTo(X, GROUND, Z - 20, 0, 0);
        VoidWardenEntity w = spawn(p, X, Z);
        DamageSources ds = w.damageSources();
        // The intro refuses even magic damage, which most mobs take.
        assertFalse(w.hurt(ds.magic(), 10), "immune in the intro");
        // untilState waits up to 160 ticks for the chase.
        untilState(w, CHASE, 160);
        // Suffocation, cramming, drowning and falling are each refused once the fight is under
        // way.
        for (var type : List.of(DamageTypes.IN_WALL, DamageTypes.CRAMMING, DamageTypes.DROWN, DamageTypes.FALL))
            assertFalse(w.hurt(ds.source(type), 10), type.toString());
        // A hit from a freshly created acolyte is refused like the environmental ones, so health
        // stays at the configured 500.
        assertFalse(w.hurt(ds.mobAttack(ModEntities.ACOLYTE.get().create(level())), 10), "cult hits are ignored");
        assertEquals(500, w.getHealth());
        // The player walks off beyond 48 blocks: the target drops. A hitter from 40 blocks becomes the target.
        p.moveTo(X + 130, GROUND, Z, 0, 0);
        GameLauncher.tick(1);
        assertNull(w.getTarget());
        // At 40 blocks the hitter is inside the hold range, so taking its hit makes it the target.
        ServerPlayer hitter = player("Hitter", X + 40, Z);
        assertTrue(w.hurt(ds.playerAttack(hitter), 10));
        assertSame(hitter, w.getTarget());
        // Left 30 seconds without a target (and no second fighter near), it heals fully.
        hitter.moveTo(X + 120, GROUND, Z, 0, 0);
        // At 20 ticks a second, 30 seconds is 600 ticks: after 590 the heal has not happened yet,
        // and 15 more ticks pass that mark.
        GameLauncher.tick(590);
        assertTrue(w.getHealth() < 500);
        GameLauncher.tick(15);
        assertEquals(500, w.getHealth());
    }

    @Test
    void bossBarShowsToPlayersInTrackingRange() {
        ServerPlayer p = TestWorld.player();
        VoidWardenEntity w = spawn(p, X, Z);
        // The bar is checked once the warden reaches FORGE, within 90 ticks.
        untilState(w, FORGE, 90);
        GameLauncher.tick(1);
        assertTrue(bar(w).isVisible());
        assertTrue(bar(w).getPlayers().isEmpty(), "the player at spawn is out of range");
        // Bar membership here is decided by distance: 150 blocks is inside it, and the move to 170
        // drops the watcher on the next tick.
        ServerPlayer b = player("Watcher", X + 150, Z);
        GameLauncher.tick(1);
        // Set.copyOf makes the comparison ignore the order in which the bar lists its players.
        assertEquals(Set.of(b), Set.copyOf(bar(w).getPlayers()));
        b.moveTo(X + 170, GROUND, Z, 0, 0);
        p.moveTo(X, GROUND, Z - 10, 0, 0);
        GameLauncher.tick(1);
        assertEquals(Set.of(p), Set.copyOf(bar(w).getPlayers()));
        b.moveTo(X + 10, GROUND, Z, 0, 0);
        GameLauncher.tick(1);
        assertEquals(Set.of(p, b), Set.copyOf(bar(w).getPlayers()));
        // A player removed from the server list leaves the bar on the next tick even though it
        // never moved.
        TestWorld.game().server.getPlayerList().remove(b);
        GameLauncher.tick(1);
        assertEquals(Set.of(p), Set.copyOf(bar(w).getPlayers()));
    }

    @Test
    void healthScalesUpWithFighters() {
        // Health is set to 400 before spawning, so the max health read after spawn is the unscaled
        // base.
        VLConfig.WARDEN_HEALTH.set(400.0);
        try {
            ServerPlayer p = TestWorld.player();
            p.moveTo(X, GROUND, Z - 10, 0, 0);
            VoidWardenEntity w = spawn(p, X, Z);
            assertEquals(400, w.getMaxHealth());
            int said = p.messages.size();
            // A second fighter 5 blocks from the first: after 20 ticks the max is 400 × (1 + 0.75)
            // = 700 and current health rises with it.
            player("Second", X + 5, Z - 10);
            GameLauncher.tick(20);
            assertEquals(700, w.getMaxHealth(), 1e-3);
            assertEquals(700, w.getHealth(), 1e-3);
            // The chained intro scales without announcing it; the player's message count is
            // unchanged.
            assertEquals(said, p.messages.size(), "silent while chained");
            untilState(w, CHASE, 160);
            // After a 100 hit the health ratio is recorded; scaling must keep that ratio, not the
            // missing amount.
            w.hurt(w.damageSources().playerAttack(p), 100);
            float ratio = w.getHealth() / w.getMaxHealth();
            ServerPlayer third = player("Third", X - 5, Z - 10);
            // Lifted 60 blocks above ground, the third player still counts: 400 × (1 + 2 × 0.75) =
            // 1000, the 250% in the message.
            third.moveTo(X - 5, GROUND + 60, Z - 10);
            GameLauncher.tick(20);
            assertEquals(1000, w.getMaxHealth(), 1e-2, "a fighter high above counts");
            assertEquals(ratio, w.getHealth() / w.getMaxHealth(), 1e-4);
            assertTrue(told(p, "The boss grows stronger: 3 fighters, 250% health"));
            // With the third player gone the max stays at 1000; the scale only ratchets upward.
            TestWorld.game().server.getPlayerList().remove(third);
            GameLauncher.tick(20);
            assertEquals(1000, w.getMaxHealth(), 1e-2, "never scales down");
            // Creative, spectator and a player 97 blocks away are each excluded from a 96-block
            // count, which leaves the first and second players.
            player("Creative", X + 2, Z).getAbilities().instabuild = true;
            player("Spectator", X - 2, Z).setSpectator(true);
            player("Far", X + 97, Z);
            assertEquals(2, BossScaling.fighters(level(), w, 96));
            // With no bonus per extra player, four fighters give factor 1.
            VLConfig.HEALTH_PER_EXTRA_PLAYER.set(0.0);
            assertEquals(1f, BossScaling.factor(4));
        } finally {
            VLConfig.WARDEN_HEALTH.set(500.0);
            VLConfig.HEALTH_PER_EXTRA_PLAYER.set(0.75);
        }
    }

    @Test
    void deathInACathedralReportsItsDefeat() {
        var level = level();
        // Origin chosen far from the other tests; any saved state for it is removed first so the
        // test reads only what this death writes.
        BlockPos origin = new BlockPos(3500, GROUND, 500);
        CathedralSavedData data = CathedralSavedData.get(level);
        data.all().remove(origin.asLong());
        CathedralTemplate t = CathedralTemplate.get();
        // The first membrane offset from the template's metadata is turned into a world position,
        // and a membrane block is placed there with flag 3, which updates neighbours and clients.
        int[] m = t.meta.membrane.get(0);
        BlockPos membrane = origin.offset(m[0], m[1], m[2]);
        level.setBlock(membrane, ModBlocks.VOID_MEMBRANE.get().defaultBlockState(), 3);
        // A warden from the egg reports nothing.
        int known = data.all().size();
        // A warden with no cathedral tag dies without adding any cathedral entry.
        spawn(TestWorld.player(), X, Z).kill();
        assertEquals(known, data.all().size());
        // One the ritual brought carries its cathedral; even chained, a kill command goes through.
        VoidWardenEntity w = ModEntities.VOID_WARDEN.get().create(level);
        // Placed at an offset of (11.5, 8, 30.5) from the origin, with the origin stored under
        // CathedralManager.TAG_ORIGIN in its persistent data.
        w.moveTo(origin.getX() + 11.5, origin.getY() + 8, origin.getZ() + 30.5, 0, 0);
        w.getPersistentData().putLong(CathedralManager.TAG_ORIGIN, origin.asLong());
        // finalizeSpawn with EVENT runs the spawn setup before the entity is added to the level.
        w.finalizeSpawn(level, level.getCurrentDifficultyAt(origin), MobSpawnType.EVENT, null);
        level.addFreshEntity(w);
        // kill() succeeds while the warden is still in its immune chained intro.
        w.kill();
        assertTrue(w.isDeadOrDying());
        // The death marks the cathedral defeated but not sealed, clears its ritual room and turns
        // the placed membrane to air.
        CathedralSavedData.State s = data.peek(origin.asLong());
        assertTrue(s.defeated);
        assertFalse(s.sealed);
        assertTrue(s.isCleared(t.meta.ritualRoom));
        assertTrue(level.getBlockState(membrane).isAir());
    }

    /**
     * Saves the warden, loads the tag into a new warden and swaps them; the original is discarded
     * before the copy is added, so only one warden carrying that saved data is ever in the level.
     */
    static VoidWardenEntity reload(VoidWardenEntity w) {
        CompoundTag tag = w.saveWithoutId(new CompoundTag());
        VoidWardenEntity copy = ModEntities.VOID_WARDEN.get().create(level());
        copy.load(tag);
        w.discard();
        level().addFreshEntity(copy);
        return copy;
    }

    @Test
    void savedWardenResumes() {
        ServerPlayer p = TestWorld.player();
        p.moveTo(X, GROUND, Z - 14, 0, 0);
        VoidWardenEntity w = spawn(p, X, Z);
        // Ten ticks past the chained intro the warden is in BREAK.
        GameLauncher.tick(DURATION[CHAINED] + 10);
        assertEquals(BREAK, w.getState());
        w = reload(w);
        // If BREAK had resumed, the 10 ticks already spent would have ended it within
        // DURATION[BREAK] - 1; still being in BREAK shows it restarted from zero, and it is still
        // immune.
        GameLauncher.tick(DURATION[BREAK] - 1);
        assertEquals(BREAK, w.getState(), "an intro state restarts");
        assertFalse(w.hurt(w.damageSources().playerAttack(p), 10));
        untilState(w, CHASE, 100);
        // A 300 hit leaves 200 of 500, and the reloaded tag below shows the warden enraged.
        w.hurt(w.damageSources().playerAttack(p), 300);
        // A second fighter arrives; the next scale gives 500 × 1.75 = 875.
        ServerPlayer b = player("Second", X + 5, Z - 14);
        // keepAt holds the first player 14 blocks away each tick until the wave attack starts,
        // giving up after 300 ticks.
        for (int i = 0; i < 300 && w.getState() != WAVE; i++) {
            keepAt(p, w, 14);
            GameLauncher.tick(1);
        }
        assertEquals(WAVE, w.getState());
        float hp = w.getHealth(), max = w.getMaxHealth();
        assertEquals(500 * 1.75f, max, 1e-2);
        // Reloaded mid-wave, the warden is back in CHASE with the same health, and its tag keeps
        // Enraged and ScaledFor = 2.
        w = reload(w);
        assertEquals(CHASE, w.getState(), "an attack resumes as the chase");
        assertEquals(hp, w.getHealth(), 1e-3);
        CompoundTag again = w.saveWithoutId(new CompoundTag());
        assertTrue(again.getBoolean("Enraged"));
        assertEquals(2, again.getInt("ScaledFor"));
        // 21 ticks covers the 20-tick scaling interval seen earlier; since ScaledFor already says
        // 2, the same two fighters do not multiply the max again.
        GameLauncher.tick(21);
        assertEquals(max, w.getMaxHealth(), 1e-2, "the same two fighters do not scale it again");
        assertTrue(b.isAlive());
    }

    @Test
    void enragedWardenFansWavesAndDoublesRipples() {
        // Warden damage is doubled for this test and set back to 1.0 in finally.
        VLConfig.WARDEN_DAMAGE.set(2.0);
        try {
            ServerPlayer p = TestWorld.player();
            p.moveTo(X, GROUND, Z - 14, 0, 0);
            VoidWardenEntity w = spawn(p, X, Z);
            untilState(w, CHASE, 160);
            // The 300 hit enrages the warden before the player is kept 14 blocks away until waves
            // appear.
            w.hurt(w.damageSources().playerAttack(p), 300);
            for (int i = 0; i < 300 && near(BloodWaveEntity.class, w).isEmpty(); i++) {
                keepAt(p, w, 14);
                GameLauncher.tick(1);
            }
            // Waves are sorted by yaw: three of them 22 degrees apart form the enraged fan.
            List<Float> yaws = near(BloodWaveEntity.class, w).stream().map(Entity::getYRot).sorted().toList();
            assertEquals(3, yaws.size());
            assertEquals(22f, yaws.get(1) - yaws.get(0), 1e-3);
            assertEquals(22f, yaws.get(2) - yaws.get(1), 1e-3);
            // Waits up to 30 ticks for the first damage to the player.
            for (int i = 0; i < 30 && p.getHealth() == p.getMaxHealth(); i++) GameLauncher.tick(1);
            // 9 base × 2 config × 1.1 = 19.8, leaving 0.2 of 20; a second wave hit would kill.
            assertEquals(20 - 9 * 2 * 1.1f, p.getHealth(), 1e-3, "one wave hits, with both multipliers");
            Set<Integer> ripples = new HashSet<>();
            // The player is held 3 blocks away and healed each tick until the warden slams, for at
            // most 3000 ticks.
            for (int i = 0; i < 3000 && w.getState() != SLAM; i++) {
                keepAt(p, w, 3);
                p.setHealth(p.getMaxHealth());
                GameLauncher.tick(1);
            }
            // During the slam, ripple ids go into a set so one ripple seen over many ticks counts
            // once; exactly two ripples are expected.
            for (int i = 0; i < DURATION[SLAM]; i++) {
                p.setHealth(p.getMaxHealth());
                GameLauncher.tick(1);
                near(RippleEntity.class, w).forEach(r -> ripples.add(r.getId()));
            }
            assertEquals(2, ripples.size());
        } finally {
            VLConfig.WARDEN_DAMAGE.set(1.0);
        }
    }

    @Test
    void wavesAndRipplesHitEachVictimOnce() {
        var level = level();
        ServerPlayer p = TestWorld.player();
        // The warden spawned 30 blocks east serves only as the owner of the wave and ripple made
        // by hand.
        VoidWardenEntity w = spawn(p, X + 30, Z);
        // A wave heading south cuts the player once, then breaks on a wall before the one behind it.
        p.moveTo(X, GROUND, Z + 6, 0, 0);
        ServerPlayer behind = player("Behind", X, Z + 16);
        // Stone one block above ground at Z + 12 stands between the two players.
        level.setBlock(BlockPos.containing(X, GROUND + 1, Z + 12), Blocks.STONE.defaultBlockState(), 3);
        // Yaw 0 faces south (+Z) in Minecraft, so the wave moves toward both players; setup gives
        // it the warden as owner and 9 as its second argument.
        BloodWaveEntity wave = ModEntities.BLOOD_WAVE.get().create(level);
        wave.moveTo(X, GROUND, Z, 0, 0);
        wave.setup(w, 9);
        level.addFreshEntity(wave);
        // Resetting invulnerableTime and position each tick means only the wave's own
        // one-hit-per-victim rule can keep it from hitting again.
        for (int i = 0; i < 25; i++) {
            p.invulnerableTime = 0;
            p.moveTo(X, GROUND, Z + 6, 0, 0);
            GameLauncher.tick(1);
        }
        // 20 - 9 = 11: exactly one hit, after which the wave is removed at the wall and the player
        // behind it keeps full health.
        assertEquals(11, p.getHealth(), 1e-3);
        assertTrue(wave.isRemoved());
        assertEquals(20, behind.getHealth());
        // A ripple launches a player held on its ring outward and up, hurting once; one standing a block higher is missed.
        level.setBlock(BlockPos.containing(X + 56, GROUND, Z), Blocks.STONE.defaultBlockState(), 3);
        behind.moveTo(X + 56, GROUND + 1, Z, 0, 0);
        p.setHealth(20);
        // The player stands 4 blocks east of the ripple's centre at X + 60.
        p.moveTo(X + 64, GROUND, Z, 0, 0);
        RippleEntity ripple = ModEntities.RIPPLE.get().create(level);
        ripple.moveTo(X + 60, GROUND, Z, 0, 0);
        ripple.setup(w, 5);
        level.addFreshEntity(ripple);
        boolean launched = false;
        // The ripple is watched for its whole life plus 2 ticks, with velocity zeroed each tick so
        // any launch seen is from that tick's hit.
        for (int i = 0; i < RippleEntity.life() + 2; i++) {
            p.moveTo(X + 64, GROUND, Z, 0, 0);
            p.setDeltaMovement(0, 0, 0);
            p.invulnerableTime = 0;
            GameLauncher.tick(1);
            // Positive x is away from the centre, so both parts must show outward and upward
            // motion.
            launched |= p.getDeltaMovement().x > 0.2 && p.getDeltaMovement().y > 0.5;
        }
        assertTrue(launched);
        // 20 - 5 = 15: one hit of the ripple's 5, and the raised player is untouched.
        assertEquals(15, p.getHealth(), 1e-3);
        assertEquals(20, behind.getHealth());
        assertTrue(ripple.isRemoved());
    }
}
