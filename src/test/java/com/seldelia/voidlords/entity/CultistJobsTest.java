/*
 * Runs each cultist kind in the loaded overworld against the test player and checks its job by
 * ticking until something changes. Acolytes walk up and hit, preachers fire orbs and heal,
 * penitents block frontal hits and swing slowly, and zealots light a fuse and explode. The static
 * spawn and still helpers are shared with CultistRulesTest. Each test places its mobs at its own
 * x/z so the fights stay apart. Every test starts from a world reset before it runs.
 */
package com.seldelia.voidlords.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each cultist does its work in the loaded game. */
class CultistJobsTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        level = TestWorld.level(Level.OVERWORLD);
        player = TestWorld.player();
    }

    /**
     * Places the mob one block above Level.GROUND_TOP, facing yRot, and adds it to the level.
     */
    static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, double x, double z, float yRot) {
        T mob = type.create(level);
        mob.moveTo(x, Level.GROUND_TOP + 1, z, yRot, 0);
        // moveTo sets only yRot, so body and head are turned as well. This makes the facing hold
        // from the first tick, which the penitent's front/back shield check depends on.
        mob.yBodyRot = mob.yHeadRot = yRot;
        level.addFreshEntity(mob);
        return mob;
    }

    /** Keeps a mob where it stands (no strolling off), where a test needs fixed distances. */
    static <T extends Mob> T still(T mob) {
        // The base value is set on the attribute the mob carries, so the effect lasts only as long
        // as that mob.
        mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0);
        return mob;
    }

    /**
     * Returns the number of the tick (1 to max) after which done first held, or -1 if it never
     * did. Because the check runs after each tick, 0 is never returned, and callers test for a
     * value > 0.
     */
    private int tickUntil(int max, java.util.function.BooleanSupplier done) {
        for (int i = 1; i <= max; i++) {
            GameLauncher.tick(1);
            if (done.getAsBoolean()) return i;
        }
        return -1;
    }

    @Test
    void acolyteNextToPlayerHurtsIt() {
        // The player stands 3 blocks east of the acolyte, out of reach, so a hit proves it walked
        // (checked below by x > 1001).
        player.moveTo(1003.5, 64, 10.5, 0, 0);
        AcolyteEntity acolyte = spawn(level, ModEntities.ACOLYTE.get(), 1000.5, 10.5, 0);
        float max = player.getHealth();
        int t = tickUntil(200, () -> player.getHealth() < max);
        assertTrue(t > 0, "acolyte never hurt the player");
        assertEquals(player, acolyte.getTarget());
        // One hit takes exactly 5 health, so a single blow landed.
        assertEquals(max - 5.0f, player.getHealth(), 1e-4);
        assertTrue(acolyte.getX() > 1001.0, "acolyte walked up to the player: " + acolyte.getX());
    }

    @Test
    void preacherFiresOrbsAtThePlayerAndHealsWoundedCultists() {
        player.moveTo(1008.5, 64, 30.5, 0, 0);
        // Yaw -90 faces +x, toward the player 8 blocks away.
        PreacherEntity preacher = spawn(level, ModEntities.PREACHER.get(), 1000.5, 30.5, -90);
        float max = player.getHealth();
        boolean[] orbSeen = {false}, castSeen = {false};
        int t = tickUntil(200, () -> {
            // The arrays let the lambda record across ticks whether an orb ever existed within 16
            // blocks and whether the client ever showed the cast.
            orbSeen[0] |= !level.getEntitiesOfClass(VoidOrbEntity.class, preacher.getBoundingBox().inflate(16)).isEmpty();
            // Every client raises the preacher's arms as it casts.
            castSeen[0] |= ((PreacherEntity) TestWorld.game().clientLevel.getEntity(preacher.getId())).castAnim > 0;
            return player.getHealth() < max;
        });
        assertTrue(t > 0 && orbSeen[0] && castSeen[0], "no orb hurt the player");
        assertEquals(max - VoidOrbEntity.DAMAGE, player.getHealth(), 1e-4);

        // Moves the player about a thousand blocks off before the heal check.
        player.moveTo(0.5, 64, 0.5, 0, 0);
        still(preacher);
        AcolyteEntity wounded = still(spawn(level, ModEntities.ACOLYTE.get(), preacher.getX() + 2, preacher.getZ(), 0));
        wounded.setHealth(10);
        // Up to 101 ticks are allowed for one heal pulse to arrive.
        assertTrue(tickUntil(101, () -> wounded.getHealth() > 10) > 0, "no heal pulse");
        // One pulse raises the wounded acolyte from 10 to 14, which is +4.
        assertEquals(14.0f, wounded.getHealth(), 1e-4);
    }

    @Test
    void penitentShieldCutsOnlyFrontalHits() {
        PenitentEntity penitent = spawn(level, ModEntities.PENITENT.get(), 1000.5, 50.5, 0);
        // Facing +z (yaw 0): a player at +z stands in front, one at -z behind.
        player.moveTo(1000.5, 64, 52.5, 180, 0);
        // Damage of 10 from the front: armour 4 removes 3.2 % (leaving 9.68), and the shield
        // removes 30 % of that, so 9.68 × 0.7 = 6.776.
        assertEquals(6.776f, damageTaken(penitent, player.damageSources().playerAttack(player), 10), 1e-3);
        // Armour 4 takes 3.2 % either way; the shield 30 % more, only in front and only of armour-bound damage.
        assertEquals(10.0f, damageTaken(penitent, player.damageSources().indirectMagic(player, player), 10), 1e-3);
        // Moved to z 48.5, the player now stands behind the penitent, so only the armour cut
        // applies (10 × 0.968 = 9.68).
        player.moveTo(1000.5, 64, 48.5, 0, 0);
        assertEquals(9.68f, damageTaken(penitent, player.damageSources().playerAttack(player), 10), 1e-3);
    }

    private static float damageTaken(LivingEntity target, DamageSource source, float amount) {
        // Resets health and invulnerableTime so that an earlier hit neither lowers the baseline
        // nor blocks this hit. The result is the health lost.
        target.setHealth(target.getMaxHealth());
        target.invulnerableTime = 0;
        target.hurt(source, amount);
        return target.getMaxHealth() - target.getHealth();
    }

    @Test
    void penitentSwingsSlowAndHeavy() {
        // The player stands 1.5 blocks east of a penitent facing +x, well within reach.
        player.moveTo(1002.0, 64, 60.5, 90, 0);
        PenitentEntity penitent = spawn(level, ModEntities.PENITENT.get(), 1000.5, 60.5, -90);
        float max = player.getHealth();
        int first = tickUntil(100, () -> player.getHealth() < max);
        assertTrue(first > 0, "the penitent never swung");
        assertEquals(max - 12.0f, player.getHealth(), 1e-4);
        // Its attack knockback throws harder than the 0.4 any hit gives.
        assertTrue(Math.hypot(player.getDeltaMovement().x, player.getDeltaMovement().z) > 0.41, "thrown: " + player.getDeltaMovement());
        // Knockback moved the player, so it is put back and healed before the wait for the second
        // swing.
        player.moveTo(1002.0, 64, 60.5, 90, 0);
        player.setHealth(max);
        int second = tickUntil(60, () -> player.getHealth() < max);
        // The second swing must come at least 31 ticks after the first.
        assertTrue(second >= 31, "second swing after " + second);
    }

    @Test
    void zealotLightsItsFuseAndItsBlastHurtsWhatIsNear() {
        player.moveTo(1002.5, 64, 70.5, 0, 0);
        ZealotEntity zealot = spawn(level, ModEntities.ZEALOT.get(), 1000.5, 70.5, -90);
        float max = player.getHealth();
        // The player stands 2 blocks away, close enough for the zealot to light.
        assertTrue(tickUntil(200, zealot::isLit) > 0, "fuse never lit");
        GameLauncher.tick(1);
        // The client copy sees the lit fuse too, for its flicker.
        assertTrue(((ZealotEntity) TestWorld.game().clientLevel.getEntity(zealot.getId())).isLit());
        assertEquals(max, player.getHealth());
        // Waits until the fuse is nearly spent, so the priest placed next joins only at the moment
        // of the blast.
        assertTrue(tickUntil(ZealotEntity.FUSE_TIME, () -> zealot.getFuse() <= 1) > 0);
        // A priest beside it at the blast must come through unhurt.
        PriestEntity priest = spawn(level, ModEntities.PRIEST.get(), zealot.getX(), zealot.getZ() + 1.2, 0);
        assertTrue(tickUntil(3, zealot::isRemoved) > 0, "no blast");
        assertTrue(player.getHealth() <= max - 5.0f, "blast hurt " + (max - player.getHealth()));
        // Besides the damage, the blast sets the player on fire and throws it upward at more than
        // 0.3.
        assertTrue(player.isOnFire() && player.getDeltaMovement().y > 0.3);
        assertEquals(priest.getMaxHealth(), priest.getHealth());
    }
}
