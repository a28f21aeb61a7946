package com.seldelia.voidlords.ulthaar;

import static com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity.*;
import static net.neoforged.fml.loading.GameLauncher.tick;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.ulthaar.entity.*;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;
import com.seldelia.voidlords.ulthaar.registry.UTItems;
import com.seldelia.voidlords.weapon.BossWeaponDamage;
import com.seldelia.voidlords.weapon.Lord;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Ul'Thaar fight. The titan stands at (X, Z) on the flat ground, the player 20 blocks ahead (+Z). */
class TitanTest {
    private static final int X = 4300, Z = 300;
    private static final float HP = 1000;
    private final ServerLevel level = TestWorld.level(Level.OVERWORLD);
    private ServerPlayer diver;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        diver = GameLauncher.addPlayer("diver");
        diver.getAttribute(Attributes.MAX_HEALTH).setBaseValue(HP);
        diver.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(UTItems.MELEE_WEAPON.get()));
        place(diver, 20);
    }

    /** Healed, still, at (X, 64, Z + dz). */
    private static void place(ServerPlayer p, double dz) {
        p.moveTo(X + 0.5, 64, Z + 0.5 + dz, 180, 0);
        p.setDeltaMovement(0, 0, 0);
        p.setHealth(p.getMaxHealth());
        p.invulnerableTime = 0;
        p.fallDistance = 0;
        p.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
    }

    private AbyssTitanEntity spawn(int ticks) {
        AbyssTitanEntity t = UTEntities.ABYSS_TITAN.get().create(level);
        t.moveTo(X + 0.5, 64, Z + 0.5, 0, 0);
        level.addFreshEntity(t);
        tick(ticks);
        return t;
    }

    /** Drives the titan into a state, as its idle pick would. */
    private static void cast(AbyssTitanEntity t, int state) throws ReflectiveOperationException {
        Method m = AbyssTitanEntity.class.getDeclaredMethod("setState", int.class);
        m.setAccessible(true);
        m.invoke(t, state);
    }

    private static ServerBossEvent bar(AbyssTitanEntity t) throws ReflectiveOperationException {
        Field f = AbyssTitanEntity.class.getDeclaredField("bossEvent");
        f.setAccessible(true);
        return (ServerBossEvent) f.get(t);
    }

    private static TitanPart part(AbyssTitanEntity t, String name) {
        for (Entity p : t.getParts()) if (((TitanPart) p).partName.equals(name)) return (TitanPart) p;
        throw new AssertionError(name);
    }

    private static DamageSource melee(ServerPlayer p) {
        return p.damageSources().playerAttack(p);
    }

    private <T extends Entity> List<T> near(Class<T> type, double r) {
        return level.getEntitiesOfClass(type, new AABB(X, 64, Z, X + 1, 65, Z + 1).inflate(r, 100, r));
    }

    private static void deplete(AbyssTitanEntity t, ServerPlayer p) {
        while (t.getHp() > 0) part(t, "heart").hurt(melee(p), 10);
    }

    @Test
    void ulThaarRisesShowsItsBarAndFights() throws ReflectiveOperationException {
        AbyssTitanEntity t = spawn(1);
        assertEquals(ST_EMERGE, t.getState());
        assertTrue(t.getY() < 64 - 50);
        assertFalse(part(t, "heart").hurt(melee(diver), 10));
        tick(EMERGE_TICKS - 1);
        assertEquals(ST_IDLE, t.getState());
        assertEquals(64, t.getY(), 1e-6);
        assertSame(diver, t.getTarget());
        assertTrue(bar(t).getPlayers().contains(diver));
        // A harpoon hit on the heart: 10 x 8 (melee) x 3 (heart) = 240, capped at 200.
        assertTrue(part(t, "heart").hurt(melee(diver), 10));
        assertEquals(7800, t.getHp());
        // Left to itself it picks its attacks; within 500 ticks they hurt the player.
        for (int i = 0; i < 500 && diver.getLastHurtByMob() != t; i++) tick(1);
        assertSame(t, diver.getLastHurtByMob());
        assertTrue(diver.getHealth() < HP);
        assertEquals(t.getHp() / t.getMaxHp(), bar(t).getProgress(), 1e-6);
    }

    @Test
    void attacksHurtAndMoveThePlayerAsCoded() throws ReflectiveOperationException {
        AbyssTitanEntity t = spawn(EMERGE_TICKS);
        ServerPlayer behind = GameLauncher.addPlayer("behind");
        place(behind, -25);
        // Sweep: 20 to what is in front within 32, flung away; nothing behind.
        cast(t, ST_SWEEP);
        tick(28);
        assertEquals(HP - 20, diver.getHealth());
        assertTrue(diver.getDeltaMovement().z > 2 && diver.getDeltaMovement().y > 0.5);
        assertEquals(behind.getMaxHealth(), behind.getHealth());
        tick(SWEEP_TICKS - 28);
        behind.discard();

        // Root wave: spikes erupt along the line to the player; the one under it hurts 12, lifts and slows.
        place(diver, 20);
        cast(t, ST_ROOT);
        tick(55);
        assertFalse(near(TentacleSpikeEntity.class, 40).isEmpty());
        assertEquals(HP - 12, diver.getHealth());
        assertTrue(diver.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        tick(ROOT_TICKS - 55);

        // Gust: 8 and a hard shove away from the chest.
        place(diver, 20);
        cast(t, ST_GUST);
        tick(30);
        assertEquals(HP - 8, diver.getHealth());
        assertTrue(diver.getDeltaMovement().z > 1);
        tick(GUST_TICKS - 30);

        // Spout shield: hits are refused while four waterspouts roam; one over the player hurts 3 and lifts it.
        place(diver, 20);
        cast(t, ST_SPOUT);
        tick(1);
        assertTrue(t.isShielded());
        assertFalse(part(t, "heart").hurt(melee(diver), 10));
        List<WaterspoutEntity> spouts = near(WaterspoutEntity.class, 80);
        assertEquals(4, spouts.size());
        spouts.get(0).moveTo(diver.getX(), 64, diver.getZ());
        tick(5);
        assertEquals(HP - 3, diver.getHealth());
        assertTrue(diver.getDeltaMovement().y > 0.3);
        tick(SPOUT_TICKS - 6);
        assertFalse(t.isShielded());
        assertTrue(spouts.stream().allMatch(Entity::isRemoved));

        // Water beam at a player hovering high above: 6 every 4 ticks (cut by its hurt time), and after
        // a long spell above the surface the titan takes flight and rises toward it.
        place(diver, 20);
        diver.moveTo(diver.getX(), 130, diver.getZ());
        diver.setNoGravity(true);
        cast(t, ST_BEAM);
        tick(28);
        assertTrue(t.isBeamOn());
        assertEquals(HP - 6, diver.getHealth());
        tick(BEAM_TICKS - 28 + 1);
        assertFalse(t.isBeamOn());
        assertTrue(t.isFlying());
        tick(20);
        assertTrue(t.getY() > 64.5);
    }

    @Test
    void damageGateTakesSpecialWeaponsByPart() throws ReflectiveOperationException {
        int before = UTEntities.WATER_BOLT.get().create(level).getId();
        AbyssTitanEntity t = spawn(EMERGE_TICKS);
        // Past the ids its parts took when made, the body reserves a block from ENTITY_COUNTER: its
        // parts follow it, and the next entity comes after them.
        assertEquals(before + 12, t.getId());
        Entity[] parts = t.getParts();
        for (int i = 0; i < parts.length; i++) assertEquals(t.getId() + i + 1, parts[i].getId());
        assertTrue(UTEntities.WATER_BOLT.get().create(level).getId() > t.getId() + parts.length);

        // The attack key, looking level at the torso from 2 blocks: a bare hand is refused with the
        // message (once within 40 ticks), as is another lord's weapon; the harpoon in hand (attack
        // damage 1 + 11) takes 12 x 8 x 0.5.
        ServerPlayer me = TestWorld.player();
        me.moveTo(X + 0.5, 93.4, Z + 8.5, 180, 0);
        KeyMapping attack = TestWorld.game().minecraft.options.keyAttack;
        TestWorld.press(attack);
        TestWorld.press(attack);
        assertFalse(t.hurt(BossWeaponDamage.of(diver, diver, Lord.GORMAKH, 1), 10));
        String refused = Component.translatable("message.void_lords.need_weapon").getString();
        assertEquals(1, me.messages.stream().filter(m -> m.getString().equals(refused)).count());
        assertEquals(8000, t.getHp());
        me.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(UTItems.MELEE_WEAPON.get()));
        TestWorld.press(attack);
        assertEquals(8000 - 48, t.getHp());

        // Harpoon: body 10 x 8 x 0.5, head 10 x 8 x 1.5; this lord's magic weapon counts as ranged.
        assertTrue(t.hurt(melee(diver), 10));
        assertEquals(8000 - 48 - 40, t.getHp());
        assertTrue(part(t, "head").hurt(melee(diver), 10));
        assertEquals(8000 - 48 - 40 - 120, t.getHp());
        assertTrue(part(t, "torso").hurt(BossWeaponDamage.of(diver, diver, Lord.ULTHAAR, 2), 5));
        assertEquals(8000 - 48 - 40 - 120 - 10, t.getHp());

        // A tide bolt shot at the chest finds the heart: 8 x 4 (ranged) x 3.
        WeaponBoltEntity bolt = UTEntities.WEAPON_BOLT.get().create(level);
        bolt.setOwner(diver);
        bolt.moveTo(X + 0.5, 89, Z + 16.5);
        bolt.shoot(0, 0, -1, 1.5f, 0);
        level.addFreshEntity(bolt);
        tick(10);
        assertTrue(bolt.isRemoved());
        assertEquals(8000 - 48 - 40 - 120 - 10 - 96, t.getHp());

        // Someone outside the leash cannot hurt it; a kill removes it outright.
        ServerPlayer far = GameLauncher.addPlayer("far");
        far.moveTo(X + 250.5, 64, Z + 0.5);
        far.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(UTItems.MELEE_WEAPON.get()));
        assertFalse(part(t, "heart").hurt(melee(far), 10));
        assertTrue(t.hurt(level.damageSources().genericKill(), 1));
        assertTrue(t.isRemoved());
    }

    @Test
    void kneelPowerSkyLaserPhaseTwoAndDeath() throws ReflectiveOperationException {
        AbyssTitanEntity t = spawn(EMERGE_TICKS);
        deplete(t, diver);
        assertEquals(ST_KNEEL, t.getState());
        assertFalse(part(t, "heart").hurt(melee(diver), 10));
        // While it kneels, a water bolt set under the player bursts after its telegraph: 10 and down.
        place(diver, 20);
        WaterBoltEntity bolt = UTEntities.WATER_BOLT.get().create(level);
        bolt.setup(t, 10);
        bolt.moveTo(diver.getX(), 64, diver.getZ());
        level.addFreshEntity(bolt);
        tick(WaterBoltEntity.TELEGRAPH);
        assertEquals(HP - 10, diver.getHealth());
        assertTrue(diver.getDeltaMovement().y < 0);
        tick(KNEEL_TICKS - WaterBoltEntity.TELEGRAPH);
        assertEquals(ST_POWER, t.getState());
        tick(POWER_TICKS);
        assertEquals(ST_SKYLASER, t.getState());
        assertEquals(1f, t.getRedBlend());
        tick(20);
        assertTrue(t.isBeamOn() && t.getBeamEnd().y() > t.getY() + 200);
        tick(SKYLASER_TICKS - 20);
        assertEquals(2, t.getPhase());
        assertEquals(ST_RAIN, t.getState());
        assertEquals(8000, t.getHp());
        assertEquals(BossEvent.BossBarColor.RED, bar(t).getColor());
        // Rain of water bolts, and the red cordon of eight managed spouts.
        tick(3);
        assertFalse(near(WaterBoltEntity.class, 80).isEmpty());
        List<WaterspoutEntity> cordon = near(WaterspoutEntity.class, 80);
        assertEquals(8, cordon.size());
        assertTrue(cordon.stream().allMatch(WaterspoutEntity::isRed));

        deplete(t, diver);
        assertEquals(ST_DEATH, t.getState());
        assertTrue(cordon.stream().allMatch(Entity::isRemoved));
        tick(120);
        List<ItemEntity> eyes = level.getEntitiesOfClass(ItemEntity.class, new AABB(X, 64, Z, X + 1, 70, Z + 1),
                e -> e.getItem().is(UTItems.DROWNED_EYE.get()));
        assertTrue(eyes.size() == 1 && eyes.get(0).isInvulnerable());
        assertFalse(near(ExperienceOrb.class, 4).isEmpty());
        tick(DEATH_TICKS - 120);
        assertTrue(t.isRemoved());
        assertTrue(bar(t).getPlayers().isEmpty());
    }

    @Test
    void healthScalesWithFightersAndSurvivesSaveAndLoad() throws ReflectiveOperationException {
        AbyssTitanEntity t = spawn(EMERGE_TICKS);
        place(GameLauncher.addPlayer("second"), -20);
        tick(20);
        // Default 0.75 per extra fighter: 8000 x 1.75.
        assertTrue(Math.abs(t.getMaxHp() - 14000) < 0.01 && t.getHp() == t.getMaxHp());
        String scaled = Component.translatable("message.void_lords.boss_scaled", 2, 175).getString();
        assertTrue(diver.messages.stream().anyMatch(m -> m.getString().equals(scaled)));

        part(t, "heart").hurt(melee(diver), 10);
        CompoundTag tag = t.saveWithoutId(new CompoundTag());
        AbyssTitanEntity copy = UTEntities.ABYSS_TITAN.get().create(level);
        copy.load(tag);
        assertTrue(copy.getHp() == t.getHp() && copy.getMaxHp() == t.getMaxHp());
        assertEquals(ST_IDLE, copy.getState());
        assertEquals(64.0, copy.getSurfaceY());
        // A titan saved in phase 2 comes back red; one saved at no health in phase 1 goes on kneeling.
        tag.putInt("TitanPhase", 2);
        copy.load(tag);
        assertEquals(1f, copy.getRedBlend());
        assertEquals(BossEvent.BossBarColor.RED, bar(copy).getColor());
        tag.putInt("TitanPhase", 1);
        tag.putFloat("TitanHp", 0);
        copy.load(tag);
        assertEquals(ST_KNEEL, copy.getState());
        // Loaded into the level it keeps its arena and place instead of rising again.
        tag.putFloat("TitanHp", 500);
        copy.load(tag);
        t.discard();
        level.addFreshEntity(copy);
        tick(5);
        assertEquals(ST_IDLE, copy.getState());
        assertEquals(64, copy.getY(), 1e-6);
    }
}
