/*
 * Drives Nyx'Arrath through its fight, mostly by forcing internal state through NyxTests'
 * reflection helpers. It covers the quarter-by-quarter element changes, the phase change and death
 * with health scaled for two fighters; the damage gate by weapon, damage source and part; each
 * forced attack's hazards, damage and knockback; and the ground cycle from landing to takeoff.
 * Each test gets a fresh world, a 1000-health fighter 20 blocks from a dragon at height 110, and
 * one tick of setup. The teardown resets the weapon rule and the weather that phase two changes,
 * because both outlive a world reset.
 */
package com.seldelia.voidlords.nyx.entity;

import static com.seldelia.voidlords.nyx.entity.AbyssDragonEntity.*;
import static com.seldelia.voidlords.nyx.entity.DragonHazardEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.NyxTests;
import com.seldelia.voidlords.nyx.registry.NXItems;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Nyx'Arrath's fight. */
class NyxFightTest {
    /**
     * Reassigned by attack, which replaces the dragon for each forced attack, so helpers always
     * read the current one.
     */
    private ServerLevel end;
    private ServerPlayer player;
    private AbyssDragonEntity nyx;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        end = NyxTests.end();
        // 20 blocks along +Z from the dragon's x and z, on the ground.
        player = NyxTests.player("fighter", 0.5, 64, 20.5);
        // The fight's own weapon, so the hits in the tests pass the special-weapon gate unless a
        // test takes it away.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NXItems.MELEE_WEAPON.get()));
        // Tough enough to live through any attack: the damage is what is measured.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        nyx = NyxTests.nyx(0, 110, 0);
        // One tick so the dragon has run once before any test reads or forces its state.
        GameLauncher.tick(1);
    }

    @AfterEach
    void tearDown() {
        // Restores the default, since damageGateByWeaponAndPart turns it off.
        NyxConfig.ONLY_SPECIAL_WEAPONS.set(true);
        // Clears rain and thunder, because phase two turns thunder on.
        end.setWeatherParameters(0, 0, false, false);
        TestWorld.reset();
    }

    /**
     * Uses the part's own hurt rather than the dragon's; the boolean is false when the dragon
     * refuses the hit, which the tests assert on.
     */
    private boolean hit(int part, float amount) {
        return nyx.getParts()[part].hurt(end.damageSources().playerAttack(player), amount);
    }

    /** Ticks, the player kept whole, while the dragon stays in the state (-1: any), at most max ticks. */
    private void tickWhile(int state, int max) {
        // A negative state stops only at max, so tickWhile(-1, n) ticks exactly n times.
        for (int t = 0; t < max && (state < 0 || nyx.getState() == state); t++) {
            player.setHealth(player.getMaxHealth());
            GameLauncher.tick(1);
        }
    }

    /** As chooseAttack does: the attack's element, then the state. */
    private static void force(AbyssDragonEntity d, int state, Element attack) {
        NyxTests.data(d, "DATA_ATTACK_EL", attack.ordinal());
        NyxTests.call(d, "setState", state);
    }

    @Test
    void fightRunsThroughTheQuartersAndPhaseTwoToDeathScaledForItsFighters() {
        // The boss bar is private, so it is read by reflection to check its players, colour and
        // progress.
        ServerBossEvent bar = (ServerBossEvent) NyxTests.get(AbyssDragonEntity.class, nyx, "bossEvent");
        // Placed 30 blocks from the dragon's x, close enough to be counted as a second fighter.
        ServerPlayer second = NyxTests.player("second", 30.5, 64, 0.5);
        // At most 80 ticks of the opening circle; whatever state follows must be one of the four
        // attacks.
        tickWhile(ST_CIRCLE, 80);
        assertTrue(Set.of(ST_REAR, ST_DIVE, ST_SPECIAL, ST_ORB).contains(nyx.getState()), "an attack after the opening circle");
        assertTrue(bar.getPlayers().containsAll(List.of(player, second)), "the boss bar shows to the players in sight");
        // Read after the second fighter was counted, so this is the scaled maximum that every
        // quarter below is measured against.
        float max = nyx.getMaxHp();
        assertEquals(NyxConfig.PHASE1_HEALTH.get() * 1.75, max, 1e-2, "a second fighter adds 75%");
        assertFalse(second.messages.isEmpty(), "the scaling is announced");
        TestWorld.game().server.getPlayerList().remove(second);
        // The bar colour after each of the first three quarters, indexed q - 1.
        BossBarColor[] colours = {BossBarColor.BLUE, BossBarColor.YELLOW, BossBarColor.RED};
        // Each pass hits the head with 30 until the dragon transforms, or ascends on the fourth
        // quarter. With q = 1 the health stops at 0.75 of the maximum and does not drop below it.
        for (int q = 1; q <= 4; q++) {
            while (nyx.getState() != ST_TRANSFORM && nyx.getState() != ST_ASCEND) assertTrue(hit(0, 30f));
            // The quarter's floor holds; the hit that crosses it starts the next element instead.
            assertEquals(max * (1 - q / 4f), nyx.getHp(), 1e-2);
            // A hit on part 3 while transforming or ascending is refused, so the floor check above
            // is not spoiled by it.
            assertFalse(hit(3, 30f), "no damage while transforming");
            if (q == 4) break;
            // Quarter q brings element index q, so q = 1 gives Element.byIndex(1).
            assertEquals(Element.byIndex(q), nyx.getElement());
            assertEquals(colours[q - 1], bar.getColor());
            // One tick past TRANSFORM_TICKS lets the transform finish.
            tickWhile(ST_TRANSFORM, TRANSFORM_TICKS + 1);
            // A blend of 1 means the change to the new element has fully taken effect.
            assertEquals(1f, nyx.getBlend());
        }
        // Checked after all four quarters, with the second fighter long gone.
        assertEquals(max, nyx.getMaxHp(), "a fighter leaving never lowers it");
        tickWhile(ST_ASCEND, ASCEND_TICKS + 1);
        // The ascent ends in phase two, with the void element and a purple bar.
        assertEquals(2, nyx.getPhase());
        assertEquals(Element.VOID, nyx.getElement());
        // Still scaled by 1.75 although only one fighter is left, in line with the maximum never
        // falling.
        assertEquals(NyxConfig.PHASE2_HEALTH.get() * 1.75, nyx.getMaxHp(), 1e-2);
        assertEquals(BossBarColor.PURPLE, bar.getColor());
        assertTrue(end.isThundering(), "phase 2 brings the storm");
        while (nyx.getState() != ST_DEATH) assertTrue(hit(0, 30f));
        // One tick into the death state is enough for the bar to show zero.
        tickWhile(-1, 1);
        assertEquals(0f, bar.getProgress());
        // 180 ticks of the death sequence, after which experience orbs lie within 2 blocks of the
        // body.
        tickWhile(-1, 180);
        assertFalse(end.getEntitiesOfClass(ExperienceOrb.class, nyx.getBoundingBox().inflate(2)).isEmpty());
        // 20 more ticks remove the body and take every player off the bar.
        tickWhile(-1, 20);
        assertTrue(nyx.isRemoved() && bar.getPlayers().isEmpty());
    }

    @Test
    void damageGateByWeaponAndPart() {
        // An empty hand, to test the gate that ONLY_SPECIAL_WEAPONS keeps on.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        float hp = nyx.getHp();
        assertFalse(hit(3, 100f), "a bare hand is refused");
        // Fall and void damage are refused as well, so only a player's weapon gets through.
        assertFalse(nyx.getParts()[3].hurt(end.damageSources().fall(), 100f));
        assertFalse(nyx.getParts()[3].hurt(end.damageSources().fellOutOfWorld(), 100f));
        assertEquals(hp, nyx.getHp());
        // The refusal tells the player which weapon is needed, checked by the translated text.
        String need = Component.translatable("message.void_lords.nyx_need_weapon").getString();
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals(need)));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NXItems.MELEE_WEAPON.get()));
        // Dragonbane x7, then body 0.8 / head 2 / wing 0.5, at most 150 a hit.
        for (float[] c : new float[][] {{3, 10, 56}, {0, 10, 140}, {8, 10, 35}, {0, 20, 150}}) dealt(c[2], () -> hit((int) c[0], c[1]));
        // A prism staff bolt, 8 x3.5.
        dealt(22.4f, () -> nyx.getParts()[3].hurt(end.damageSources().thrown(new WeaponBoltEntity(end, player), player), WeaponBoltEntity.DAMAGE));
        // Reared, the belly takes a quarter more.
        force(nyx, ST_REAR, Element.WIND);
        // 10 x 7 x 0.8 for the belly is 56, and a quarter more while reared gives 70.
        dealt(70f, () -> hit(3, 10f));
        // With onlySpecialWeapons off a bare hand lands at the part's rate (a wing, reared).
        NyxConfig.ONLY_SPECIAL_WEAPONS.set(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With no weapon bonus, 10 on a wing at 0.5 is 5, and the reared quarter more makes 6.25.
        dealt(6.25f, () -> hit(8, 10f));
    }

    /**
     * Asserts that the hit landed and that the dragon's health fell by exactly expected, within
     * 0.001.
     */
    private void dealt(float expected, BooleanSupplier hurt) {
        float before = nyx.getHp();
        assertTrue(hurt.getAsBoolean());
        assertEquals(before - expected, nyx.getHp(), 1e-3);
    }

    /**
     * What one forced attack did: the hazard types seen, the total damage to the player, and how
     * far the player ended up from the start.
     */
    private record Hit(Set<Integer> hazards, float damage, double moved) {}

    /** One forced attack from 120 blocks out; once it ends the dragon goes and its hazards play out alone. */
    private Hit attack(int phase, int state, Element el) {
        // A fresh dragon 120.5 blocks along -Z from the player, moving toward it at one block a
        // tick, so every attack starts the same way.
        nyx.discard();
        nyx = NyxTests.nyx(0.5, 82, -100);
        nyx.setDeltaMovement(0, 0, 1);
        // The phase is written straight into synced data, so phase-two attacks can be forced
        // without running phase one.
        NyxTests.data(nyx, "DATA_PHASE", phase);
        force(nyx, state, el);
        player.teleportTo(end, 0.5, 64, 20.5, 0, 0);
        player.setDeltaMovement(0, 0, 0);
        Vec3 from = player.position();
        Set<Integer> types = new HashSet<>();
        float damage = 0;
        // Up to 500 ticks. The dragon is discarded as soon as it leaves the forced state, so it
        // cannot start another attack, and the loop stops once it is gone and no hazard entity is
        // left.
        for (int t = 0; t < 500; t++) {
            if (nyx.getState() != state) nyx.discard();
            boolean left = false;
            for (Entity e : end.getAllEntities()) {
                if (e instanceof DragonHazardEntity h) {
                    types.add(h.getHazardType());
                    left = true;
                }
            }
            if (nyx.isRemoved() && !left) break;
            // Health is refilled before each tick and the loss after it is added up, so damage
            // over 1000 in total is still counted.
            player.setHealth(player.getMaxHealth());
            GameLauncher.tick(1);
            damage += player.getMaxHealth() - player.getHealth();
        }
        return new Hit(types, damage, player.position().distanceTo(from));
    }

    @Test
    void attacksStrikeTheTargetByElementAndPhase() {
        // Phase one, a wind rear and a fire dive; neither check needs a hazard type.
        Hit rear = attack(1, ST_REAR, Element.WIND), dive = attack(1, ST_DIVE, Element.FIRE);
        // Their breath is all that hurts in these two; the wind's pushes.
        assertTrue(rear.damage > 0 && rear.moved > 1, "wind rear breath " + rear);
        assertTrue(dive.damage > 0, "dive " + dive);
        Hit wind = attack(1, ST_SPECIAL, Element.WIND), fire = attack(1, ST_SPECIAL, Element.FIRE);
        assertTrue(wind.hazards.contains(TORNADO) && wind.damage > 0, "wind special " + wind);
        assertTrue(fire.hazards.contains(LAVA) && fire.damage > 0, "fire special " + fire);
        // The water and earth specials are checked by hazard type only.
        assertTrue(attack(1, ST_SPECIAL, Element.WATER).hazards.contains(BOLT));
        assertTrue(attack(1, ST_SPECIAL, Element.EARTH).hazards.contains(METEOR));
        Hit orb = attack(1, ST_ORB, Element.EARTH);
        assertTrue(orb.hazards.containsAll(Set.of(ORB, EARTH_WAVE)) && orb.damage > 0, "earth orb " + orb);
        // Phase two void attacks; the black hole is judged by movement, not damage.
        Hit gravity = attack(2, ST_GRAVITY, Element.VOID), hole = attack(2, ST_BLACKHOLE, Element.VOID);
        assertTrue(gravity.hazards.contains(GRAVITY_WAVE) && gravity.damage > 0 && gravity.moved > 1, "gravity " + gravity);
        assertTrue(hole.hazards.contains(BLACKHOLE) && hole.moved > 1, "black hole " + hole);
        Hit combo = attack(2, ST_COMBO, Element.VOID);
        // Either TORNADO or METEOR is accepted.
        assertTrue(combo.hazards.contains(TORNADO) || combo.hazards.contains(METEOR), "combo " + combo);
    }

    @Test
    void landsAfterItsAirAttackFightsOnTheGroundAndTakesOff() {
        // An air attack forced from the circle; when it ends the dragon must land rather than
        // attack again.
        force(nyx, ST_ORB, Element.WIND);
        tickWhile(ST_ORB, 100);
        assertEquals(ST_LAND, nyx.getState(), "the single air attack is spent");
        // Up to 300 ticks to land, after which it perches.
        tickWhile(ST_LAND, 300);
        assertEquals(ST_PERCH, nyx.getState());
        // Runs three ground acts in turn; each must hurt the player and return the dragon to
        // G_IDLE within 200 ticks.
        for (int act : new int[] {G_REAR, G_STOMP, G_ORB}) {
            // Back where it stood (the wind breath blows it far), whole and still.
            player.teleportTo(end, 0.5, 64, 20.5, 0, 0);
            player.setDeltaMovement(0, 0, 0);
            player.setHealth(player.getMaxHealth());
            NyxTests.call(nyx, "setGroundAct", act);
            for (int t = 0; t < 200 && nyx.getGroundAct() == act; t++) GameLauncher.tick(1);
            assertEquals(G_IDLE, nyx.getGroundAct());
            // The orb lands after its act is over.
            GameLauncher.tick(act == G_ORB ? 60 : 0);
            assertTrue(player.getHealth() < player.getMaxHealth(), "ground act " + act);
        }
        // Its target gone, the long-grounded dragon takes off and circles.
        player.teleportTo(TestWorld.level(Level.OVERWORLD), 0.5, 64, 0.5, 0, 0);
        // With the player taken to the overworld there is no target, so the perched dragon takes
        // off within 400 ticks.
        tickWhile(ST_PERCH, 400);
        assertEquals(ST_TAKEOFF, nyx.getState());
        // Takeoff lasts under 40 ticks and ends in the circle state.
        tickWhile(ST_TAKEOFF, 40);
        assertEquals(ST_CIRCLE, nyx.getState());
    }
}
