package com.seldelia.voidlords.nyx.entity;

import static com.seldelia.voidlords.nyx.entity.AbyssDragonEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import com.seldelia.voidlords.nyx.registry.NXItems;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J19: Nyx'Arrath's fight. */
class NyxFightTest {
    private ServerLevel end;
    private ServerPlayer player;
    private AbyssDragonEntity nyx;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        end = TestWorld.level(Level.END);
        player = GameLauncher.addPlayer("fighter");
        player.teleportTo(end, 0.5, 64, 20.5, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NXItems.MELEE_WEAPON.get()));
        // Tough enough to live through any one attack; the damage is what is measured.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        nyx = spawn(0, 110, 0);
        GameLauncher.tick(1);
    }

    /** Nyx'Arrath as the ritual leaves it: arena on the ground at the portal. */
    private AbyssDragonEntity spawn(double x, double y, double z) {
        AbyssDragonEntity d = NXEntities.ABYSS_DRAGON.get().create(end);
        d.setArena(0, 64, 0);
        d.moveTo(x, y, z, 0, 0);
        end.addFreshEntity(d);
        return d;
    }

    @AfterEach
    void tearDown() {
        NyxConfig.ONLY_SPECIAL_WEAPONS.set(true);
        end.setWeatherParameters(0, 0, false, false);
        TestWorld.reset();
    }

    private DamageSource melee() {
        return end.damageSources().playerAttack(player);
    }

    private DragonPart part(int i) {
        return (DragonPart) nyx.getParts()[i];
    }

    /** Ticks while keeping the player alive, at most max ticks or until the state leaves 'state'. */
    private int tickWhile(int state, int max) {
        int t = 0;
        while (t < max && (state < 0 || nyx.getState() == state)) {
            player.setHealth(player.getMaxHealth());
            GameLauncher.tick(1);
            t++;
        }
        return t;
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = AbyssDragonEntity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void call(AbyssDragonEntity d, String method, int arg) {
        try {
            java.lang.reflect.Method m = AbyssDragonEntity.class.getDeclaredMethod(method, int.class);
            m.setAccessible(true);
            m.invoke(d, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static void data(AbyssDragonEntity d, String accessor, int value) {
        d.getEntityData().set((EntityDataAccessor<Integer>) field(null, accessor), value);
    }

    /** Drives the state machine as chooseAttack would: the attack's element, then the state. */
    static void force(AbyssDragonEntity d, int state, Element attack) {
        data(d, "DATA_ATTACK_EL", attack.ordinal());
        call(d, "setState", state);
    }

    @Test
    void fightRunsThroughTheQuartersAndPhaseTwoToDeath() {
        ServerBossEvent bar = (ServerBossEvent) field(nyx, "bossEvent");
        assertTrue(bar.getPlayers().contains(player), "the boss bar shows to a player in sight");
        tickWhile(ST_CIRCLE, 80);
        assertTrue(Set.of(ST_REAR, ST_DIVE, ST_SPECIAL, ST_ORB).contains(nyx.getState()), "an attack after the opening circle");
        float max = nyx.getMaxHp();
        BossBarColor[] colours = {BossBarColor.BLUE, BossBarColor.YELLOW, BossBarColor.RED};
        for (int q = 1; q <= 4; q++) {
            while (nyx.getState() != ST_TRANSFORM && nyx.getState() != ST_ASCEND) assertTrue(part(0).hurt(melee(), 30f));
            // The quarter's floor holds; the hit that crosses it starts the next element instead.
            assertEquals(max * (1 - q / 4f), nyx.getHp(), 1e-3);
            assertFalse(part(3).hurt(melee(), 30f), "no damage while transforming");
            if (q < 4) {
                assertEquals(Element.byIndex(q), nyx.getElement());
                assertEquals(colours[q - 1], bar.getColor());
                tickWhile(ST_TRANSFORM, TRANSFORM_TICKS + 1);
                assertEquals(1f, nyx.getBlend());
            }
        }
        tickWhile(ST_ASCEND, ASCEND_TICKS + 1);
        assertEquals(2, nyx.getPhase());
        assertEquals(Element.VOID, nyx.getElement());
        assertEquals(NyxConfig.PHASE2_HEALTH.get().floatValue(), nyx.getMaxHp());
        assertEquals(BossBarColor.PURPLE, bar.getColor());
        assertTrue(end.isThundering(), "phase 2 brings the storm");
        while (nyx.getState() != ST_DEATH) assertTrue(part(0).hurt(melee(), 30f));
        tickWhile(-1, 1);
        assertEquals(0f, bar.getProgress());
        tickWhile(-1, 180);
        assertFalse(end.getEntitiesOfClass(ExperienceOrb.class, new AABB(nyx.position(), nyx.position()).inflate(2)).isEmpty());
        tickWhile(-1, 20);
        assertTrue(nyx.isRemoved());
        assertTrue(bar.getPlayers().isEmpty());
    }

    private record Hit(Set<Integer> hazards, float damage, double moved, boolean breath) {}

    /** One forced attack from 120 blocks out; once it ends the dragon goes and its hazards play out. */
    private Hit attack(int phase, int state, Element el) {
        nyx.discard();
        nyx = spawn(0.5, 82, -100);
        nyx.setDeltaMovement(0, 0, 1);
        data(nyx, "DATA_PHASE", phase);
        force(nyx, state, el);
        player.teleportTo(end, 0.5, 64, 20.5, 0, 0);
        player.setDeltaMovement(0, 0, 0);
        Vec3 from = player.position();
        Set<Integer> types = new HashSet<>();
        float damage = 0;
        boolean breath = false;
        for (int t = 0; t < 500; t++) {
            if (nyx.getState() != state) nyx.discard();
            int left = types.size();
            for (Entity e : end.getAllEntities()) if (e instanceof DragonHazardEntity h && types.add(h.getHazardType()) | true) left = -1;
            if (nyx.isRemoved() && left >= 0) break;
            player.setHealth(player.getMaxHealth());
            GameLauncher.tick(1);
            damage += player.getMaxHealth() - player.getHealth();
            breath |= nyx.isBreathing();
        }
        return new Hit(types, damage, player.position().distanceTo(from), breath);
    }

    @Test
    void attacksStrikeTheTargetByElementAndPhase() {
        Hit rear = attack(1, ST_REAR, Element.WIND);
        assertTrue(rear.breath && rear.damage > 0 && rear.moved > 1, "wind rear breath " + rear);
        Hit dive = attack(1, ST_DIVE, Element.FIRE);
        assertTrue(dive.breath && dive.damage > 0, "dive " + dive);
        Hit wind = attack(1, ST_SPECIAL, Element.WIND);
        assertTrue(wind.hazards.contains(DragonHazardEntity.TORNADO) && wind.damage > 0, "wind special " + wind);
        assertTrue(attack(1, ST_SPECIAL, Element.WATER).hazards.contains(DragonHazardEntity.BOLT));
        assertTrue(attack(1, ST_SPECIAL, Element.EARTH).hazards.contains(DragonHazardEntity.METEOR));
        Hit fire = attack(1, ST_SPECIAL, Element.FIRE);
        assertTrue(fire.hazards.contains(DragonHazardEntity.LAVA) && fire.damage > 0, "fire special " + fire);
        Hit orb = attack(1, ST_ORB, Element.EARTH);
        assertTrue(orb.hazards.containsAll(Set.of(DragonHazardEntity.ORB, DragonHazardEntity.EARTH_WAVE)) && orb.damage > 0, "earth orb " + orb);
        Hit gravity = attack(2, ST_GRAVITY, Element.VOID);
        assertTrue(gravity.hazards.contains(DragonHazardEntity.GRAVITY_WAVE) && gravity.damage > 0 && gravity.moved > 1, "gravity " + gravity);
        Hit hole = attack(2, ST_BLACKHOLE, Element.VOID);
        assertTrue(hole.hazards.contains(DragonHazardEntity.BLACKHOLE) && hole.moved > 1, "black hole " + hole);
        Hit combo = attack(2, ST_COMBO, Element.VOID);
        assertTrue(combo.hazards.contains(DragonHazardEntity.TORNADO) || combo.hazards.contains(DragonHazardEntity.METEOR), "combo " + combo);
    }

    @Test
    void landsAfterItsAirAttackFightsOnTheGroundAndTakesOff() {
        force(nyx, ST_ORB, Element.WIND);
        tickWhile(ST_ORB, 100);
        assertEquals(ST_LAND, nyx.getState(), "the single air attack is spent");
        tickWhile(ST_LAND, 300);
        assertEquals(ST_PERCH, nyx.getState());
        for (int act : new int[] {G_REAR, G_STOMP, G_ORB}) {
            call(nyx, "setGroundAct", act);
            float health = player.getHealth();
            for (int t = 0; t < 200 && nyx.getGroundAct() == act; t++) GameLauncher.tick(1);
            assertEquals(G_IDLE, nyx.getGroundAct());
            // The orb lands after its act is over.
            GameLauncher.tick(act == G_ORB ? 60 : 0);
            assertTrue(player.getHealth() < health, "ground act " + act);
            player.setHealth(player.getMaxHealth());
        }
        // With its target gone, a long-grounded dragon takes off and circles.
        player.teleportTo(TestWorld.level(Level.OVERWORLD), 0.5, 64, 0.5, 0, 0);
        tickWhile(ST_PERCH, 400);
        assertEquals(ST_TAKEOFF, nyx.getState());
        tickWhile(ST_TAKEOFF, 40);
        assertEquals(ST_CIRCLE, nyx.getState());
    }

    @Test
    void damageGateByWeaponAndPart() {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        float hp = nyx.getHp();
        assertFalse(part(3).hurt(melee(), 100f), "a bare hand is refused");
        assertEquals(hp, nyx.getHp());
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals(Component.translatable("message.void_lords.nyx_need_weapon").getString())));
        assertFalse(part(3).hurt(end.damageSources().fall(), 100f));
        assertFalse(part(3).hurt(end.damageSources().fellOutOfWorld(), 100f));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(NXItems.MELEE_WEAPON.get()));
        // Dragonbane x7, then body 0.8 / head 2 / wing 0.5, capped at 150 a hit.
        float[][] cases = {{3, 10, 56}, {0, 10, 140}, {8, 10, 35}, {0, 20, 150}};
        for (float[] c : cases) {
            float before = nyx.getHp();
            assertTrue(part((int) c[0]).hurt(melee(), c[1]));
            assertEquals(before - c[2], nyx.getHp(), 1e-3, "part " + (int) c[0]);
        }
        // A prism staff bolt: 8 x3.5 on the body.
        float before = nyx.getHp();
        assertTrue(part(3).hurt(end.damageSources().thrown(new WeaponBoltEntity(end, player), player), WeaponBoltEntity.DAMAGE));
        assertEquals(before - 22.4f, nyx.getHp(), 1e-3);
        // Reared, the belly takes a quarter more.
        force(nyx, ST_REAR, Element.WIND);
        before = nyx.getHp();
        part(3).hurt(melee(), 10f);
        assertEquals(before - 70f, nyx.getHp(), 1e-3);
        // With onlySpecialWeapons off, anything lands at the part's rate.
        NyxConfig.ONLY_SPECIAL_WEAPONS.set(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        before = nyx.getHp();
        assertTrue(part(8).hurt(melee(), 10f));
        assertEquals(before - 6.25f, nyx.getHp(), 1e-3);
    }

    @Test
    void healthScalesUpWithFightersAndTheBarFollowsThem() {
        ServerBossEvent bar = (ServerBossEvent) field(nyx, "bossEvent");
        part(3).hurt(melee(), 10f);
        float max = nyx.getMaxHp(), hp = nyx.getHp();
        ServerPlayer second = GameLauncher.addPlayer("second");
        second.teleportTo(end, 30.5, 64, 0.5, 0, 0);
        tickWhile(-1, 21);
        assertTrue(bar.getPlayers().contains(second));
        assertEquals(max * 1.75f, nyx.getMaxHp(), 1e-2);
        assertEquals(hp * 1.75f, nyx.getHp(), 1e-2);
        assertEquals(hp / max, bar.getProgress(), 1e-4);
        assertFalse(second.messages.isEmpty(), "the scaling is announced");
        // Leaving never lowers it; the bar drops the one who left.
        TestWorld.game().server.getPlayerList().remove(second);
        tickWhile(-1, 21);
        assertEquals(max * 1.75f, nyx.getMaxHp(), 1e-2);
        assertFalse(bar.getPlayers().contains(second));
    }
}
