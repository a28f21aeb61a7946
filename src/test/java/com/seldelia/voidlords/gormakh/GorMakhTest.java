/*
 * Drives the Gor'Makh fight in the Nether test level: emerging, targeting and its boss bar, attack
 * plans, its damage gate, revival and enrage, saving, death drops, and its stun and slow hooks. A
 * static listener on NeoForge's incoming-damage event records each damage source aimed at the
 * watched player, so tests can tell which projectile or cloud hit. Private fields are read and the
 * random plan choice is forced by reflection. tickUntil advances the world one tick at a time
 * until a condition holds, failing after a limit.
 */
package com.seldelia.voidlords.gormakh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.BossScaling;
import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.gormakh.entity.AshCloudEntity;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;
import com.seldelia.voidlords.gormakh.entity.MagmaGlobEntity;
import com.seldelia.voidlords.gormakh.entity.TorrentBoltEntity;
import com.seldelia.voidlords.weapon.BossWeaponDamage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Gor'Makh fight. */
class GorMakhTest {
    /** Hits offered to the fighter, as the game posts them. */
    private static final List<DamageSource> HITS = new ArrayList<>();
    /**
     * The player whose incoming hits are recorded; summon sets it, and the slither check moves it
     * to a new player.
     */
    private static ServerPlayer watched;

    static {
        // The shared game is started before the listener is added; the listener stays registered
        // for the whole run and filters on watched.
        TestWorld.game();
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, e -> {
            if (e.getEntity() == watched) HITS.add(e.getSource());
        });
    }

    private ServerLevel nether;
    private ServerPlayer p;

    @BeforeEach
    void reset() {
        TestWorld.reset();
        // HITS is static, so it is emptied before each test.
        HITS.clear();
        nether = TestWorld.level(Level.NETHER);
    }

    /** Summons at (x, 64, 0) with a fighter 5 blocks off, as the eye does. */
    private GorMakhEntity summon(double x) {
        // The fighter stands 5 blocks east of the summon point, which is one block above ground at
        // z 0.5.
        p = DrownedEyeTest.netherPlayer(x + 5, 0.5);
        watched = p;
        return GorMakhEntity.summon(nether, new Vec3(x, Level.GROUND_TOP + 1, 0.5));
    }

    private GorMakhEntity emerged(double x) {
        GorMakhEntity gm = summon(x);
        // Waits up to 200 ticks for the first BURROW, which follows emerging.
        tickUntil(() -> gm.getState() == GorMakhEntity.ST_BURROW, 200);
        return gm;
    }

    /**
     * Returns the 1-based tick count at which done first held; throws an AssertionError after max
     * ticks without it.
     */
    private static int tickUntil(BooleanSupplier done, int max) {
        for (int i = 1; i <= max; i++) {
            GameLauncher.tick(1);
            if (done.getAsBoolean()) return i;
        }
        throw new AssertionError("not reached in " + max + " ticks");
    }

    /**
     * Reads only fields declared on GorMakhEntity itself, not on its superclasses.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = GorMakhEntity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Drives the plan picker's choice (it is random). */
    private static void plan(GorMakhEntity gm, int plan) throws Exception {
        Field f = GorMakhEntity.class.getDeclaredField("plan");
        f.setAccessible(true);
        f.setInt(gm, plan);
    }

    /**
     * True if any recorded hit's direct entity, such as the projectile or cloud, is of the given
     * class.
     */
    private boolean hitBy(Class<?> direct) {
        return HITS.stream().anyMatch(s -> direct.isInstance(s.getDirectEntity()));
    }

    /**
     * Damage from the player's boss weapon for the given lord; lord 2 is accepted by Gor'Makh and
     * lord 1 is refused in the damage-gate test.
     */
    private DamageSource staff(int lord) {
        return BossWeaponDamage.of(p, p, lord, 2);
    }

    @Test
    void summonedGorMakhEmergesTargetsAndBreaches() throws Exception {
        GorMakhEntity gm = summon(3000.5);
        // A creative player stands right on the summon point.
        ServerPlayer creative = DrownedEyeTest.netherPlayer(3000.5, 0.5);
        creative.getAbilities().instabuild = true;
        GameLauncher.tick(30);
        // Rising from below, immune while it emerges; the creative player beside it is no target.
        assertEquals(GorMakhEntity.ST_EMERGE, gm.getState());
        // The bound is surface height less 18 plus 10: more than 10 blocks of rise from 18 below;
        // at 0.42 a tick, 30 ticks give about 12.6.
        assertTrue(gm.getY() > Level.GROUND_TOP + 1 - 18 + 10);
        // Immune while emerging, and it targets the nearby survival player rather than the
        // creative one beside it.
        assertFalse(gm.hurt(staff(2), 8));
        assertEquals(p, gm.getTarget());
        ServerBossEvent bar = (ServerBossEvent) field(gm, "bossEvent");
        assertTrue(bar.getPlayers().contains(p));

        tickUntil(() -> gm.getState() == GorMakhEntity.ST_BURROW, 150);
        // After the first burrow it breaches within 300 ticks; the player is then reset to full
        // health and zero velocity to measure the breach.
        tickUntil(() -> gm.getState() == GorMakhEntity.ST_BREACH, 300);
        p.setHealth(20);
        p.setDeltaMovement(Vec3.ZERO);
        tickUntil(() -> p.getHealth() < 20, 30);
        // From 20, health at or below 10 and upward speed above 0.6, with the player on fire.
        assertTrue(p.getHealth() <= 10, "breach deals 10");
        assertTrue(p.getDeltaMovement().y > 0.6, "breach lifts");
        assertTrue(p.isOnFire());
        // The boss bar follows its health.
        gm.hurt(staff(2), 8);
        // One tick lets the bar catch up, after which its progress equals hp / max.
        GameLauncher.tick(1);
        assertEquals(gm.getHp() / gm.getMaxHp(), bar.getProgress(), 1e-6);
        assertTrue(gm.getHp() < gm.getMaxHp());
    }

    @Test
    void plansSpitGlobsAshCloudsAndSlither() throws Exception {
        GorMakhEntity gm = emerged(3300.5);
        // Plan 1 leads to SPIT; the waits then need a glob within 40 blocks of the player and a
        // recorded hit from a glob.
        plan(gm, 1);
        tickUntil(() -> gm.getState() == GorMakhEntity.ST_SPIT, 300);
        tickUntil(() -> !nether.getEntitiesOfClass(MagmaGlobEntity.class, new AABB(p.blockPosition()).inflate(40)).isEmpty(), 120);
        tickUntil(() -> hitBy(MagmaGlobEntity.class), 80);
        assertTrue(p.getHealth() < 20);

        tickUntil(() -> gm.getState() == GorMakhEntity.ST_BURROW, 300);
        // The plan is forced during BURROW so the next choice is 2, the ash clouds.
        plan(gm, 2);
        p.setHealth(20);
        tickUntil(() -> gm.getState() == GorMakhEntity.ST_ASH, 300);
        tickUntil(() -> hitBy(AshCloudEntity.class), 120);
        // Three clouds within 20 blocks, and the hit leaves the player blind.
        assertEquals(3, nether.getEntitiesOfClass(AshCloudEntity.class, new AABB(p.blockPosition()).inflate(20)).size());
        assertTrue(p.hasEffect(MobEffects.BLINDNESS));

        tickUntil(() -> gm.getState() == GorMakhEntity.ST_BURROW, 300);
        // Plan 3 is slither.
        plan(gm, 3);
        tickUntil(() -> gm.getState() == GorMakhEntity.ST_SLITHER, 300);
        // Circling its target through the surface, it strikes what its ring passes: a player standing
        // a few ticks ahead of the head on its way round.
        GameLauncher.tick(30);
        // vel is added three times to the head centre, giving where the head will be about three
        // ticks on; a new player stands there and becomes the watched one.
        Vec3 ahead = gm.headCenter().add(((Vec3) field(gm, "vel")).scale(3));
        watched = DrownedEyeTest.netherPlayer(ahead.x, ahead.z);
        HITS.clear();
        // The boss's own melee hit must reach it within 40 ticks while the boss is still
        // slithering.
        tickUntil(() -> HITS.stream().anyMatch(s -> s.is(DamageTypes.MOB_ATTACK) && s.getEntity() == gm), 40);
        assertEquals(GorMakhEntity.ST_SLITHER, gm.getState());
    }

    @Test
    void damageGateTakesSpecialWeaponsByPart() {
        GorMakhEntity gm = emerged(3600.5);
        float max = gm.getMaxHp();
        // Part 5 is a body segment; damage to it reaches the shared health pool.
        Entity body = gm.getParts()[5];
        // Refused: bare hands (with the message), another lord's weapon, fire, fall.
        assertFalse(gm.hurt(nether.damageSources().playerAttack(p), 10));
        assertFalse(body.hurt(staff(1), 10));
        assertFalse(gm.hurt(nether.damageSources().lava(), 10));
        assertFalse(body.hurt(nether.damageSources().fall(), 10));
        assertEquals(max, gm.getHp());
        assertEquals(1, DrownedEyeTest.count(p.messages, "message.void_lords.gormakh_need_weapon"));
        // Staff beam: 8 x 4 on the head, x 0.3 on the body.
        assertTrue(gm.hurt(staff(2), 8));
        assertEquals(max - 32, gm.getHp(), 1e-3);
        assertTrue(body.hurt(staff(2), 8));
        assertEquals(max - 32 - 9.6f, gm.getHp(), 1e-3);
        // Whirlpool blade in hand: melee x 8; a torrent bolt counts as ranged; a hit is capped at 200.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GM.WHIRLPOOL_BLADE.get()));
        // Blade melee on the body: 10 × 8 × 0.3 = 24.
        assertTrue(body.hurt(nether.damageSources().playerAttack(p), 10));
        assertEquals(max - 32 - 9.6f - 24, gm.getHp(), 1e-3);
        TorrentBoltEntity bolt = new TorrentBoltEntity(nether, p);
        // A bolt thrown by the player, at the bolt's own DAMAGE, takes 32 from the head.
        assertTrue(gm.hurt(nether.damageSources().thrown(bolt, p), TorrentBoltEntity.DAMAGE));
        assertEquals(max - 32 - 9.6f - 24 - 32, gm.getHp(), 1e-3);
        float before = gm.getHp();
        // 1000 × 4 would be 4000, but a single hit removes only 200.
        assertTrue(gm.hurt(staff(2), 1000));
        assertEquals(before - 200, gm.getHp(), 1e-3);
        // A kill command removes it at once.
        assertTrue(gm.hurt(nether.damageSources().genericKill(), 1));
        assertTrue(gm.isRemoved());
    }

    @Test
    void firstDeathRevivesEnragedSecondDropsFangAndSaveKeepsIt() throws Exception {
        // A second player 3 blocks from the fighter makes two fighters, so the max is the
        // configured health times factor(2).
        DrownedEyeTest.netherPlayer(3903.5, 3.5);
        GorMakhEntity gm = emerged(3900.5);
        // Two fighters: the pool is scaled for them.
        assertEquals(GMConfig.HEALTH.get().floatValue() * BossScaling.factor(2), gm.getMaxHp(), 1e-2);
        ServerBossEvent bar = (ServerBossEvent) field(gm, "bossEvent");
        while (gm.getHp() > 0) gm.hurt(staff(2), 1000);
        assertEquals(GorMakhEntity.ST_REVIVE, gm.getState());
        assertFalse(gm.hurt(staff(2), 8));
        // Within 120 ticks it burrows again: enraged, at full health, with a red bar and one
        // rebirth message.
        tickUntil(() -> gm.getState() == GorMakhEntity.ST_BURROW, 120);
        assertTrue(gm.isEnraged());
        assertEquals(gm.getMaxHp(), gm.getHp());
        assertEquals(BossEvent.BossBarColor.RED, bar.getColor());
        assertEquals(1, DrownedEyeTest.count(p.messages, "message.void_lords.gormakh_reborn"));
        // Enraged, the cracked body takes x 0.5.
        gm.getParts()[3].hurt(staff(2), 8);
        assertEquals(gm.getMaxHp() - 16, gm.getHp(), 1e-3);

        // Saved and loaded: health, scaled maximum, rage and arena kept, burrowing again.
        CompoundTag tag = gm.saveWithoutId(new CompoundTag());
        GorMakhEntity copy = GM.GORMAKH.get().create(nether);
        copy.load(tag);
        assertEquals(gm.getHp(), copy.getHp());
        assertEquals(gm.getMaxHp(), copy.getMaxHp());
        assertTrue(copy.isEnraged());
        assertEquals(GorMakhEntity.ST_BURROW, copy.getState());
        assertEquals(BossEvent.BossBarColor.RED, ((ServerBossEvent) field(copy, "bossEvent")).getColor());
        assertEquals(field(gm, "centerX"), field(copy, "centerX"));

        while (gm.getHp() > 0) gm.hurt(staff(2), 1000);
        assertEquals(GorMakhEntity.ST_DYING, gm.getState());
        tickUntil(gm::isRemoved, 140);
        assertTrue(bar.getPlayers().isEmpty());
        // Box 30 wide and 80 tall around where it died: exactly one item, the fang, and experience
        // orbs totalling 4000.
        AABB area = new AABB(gm.blockPosition()).inflate(30, 80, 30);
        List<ItemEntity> drops = nether.getEntitiesOfClass(ItemEntity.class, area);
        assertEquals(1, drops.size());
        assertEquals(GM.FANG.get(), drops.get(0).getItem().getItem());
        assertEquals(4000, nether.getEntitiesOfClass(ExperienceOrb.class, area).stream().mapToInt(ExperienceOrb::getValue).sum());
    }

    @Test
    void stunAndSlowHooksAsTheWeaponsCallThem() {
        GorMakhEntity gm = summon(4200.5);
        // Five ticks in it is still emerging, and each tick raises it 0.42.
        GameLauncher.tick(5);
        // Emerging: the staff beam's slow cuts its step to 0.55, the flood seal's stun cannot stop it.
        double y = gm.getY();
        GameLauncher.tick(1);
        assertEquals(0.42, gm.getY() - y, 1e-6);
        // Slow for 30 and stun for 50: the rise becomes 0.42 × 0.55 = 0.231 a tick, so the slow
        // applies and the stun does not.
        gm.slow(30);
        gm.stun(50);
        y = gm.getY();
        GameLauncher.tick(1);
        assertEquals(0.42 * 0.55, gm.getY() - y, 1e-6);
        tickUntil(() -> gm.getState() == GorMakhEntity.ST_BURROW, 150);
        GameLauncher.tick(10);
        // Stunned underground, it drifts to a halt and its plan waits.
        gm.stun(50);
        gm.stun(10);
        // 20 ticks let it drift to a halt; 25 more (tick 45) find it still in BURROW and unmoved,
        // while 10 more (tick 55) find it moving, so the 50-tick stun ended between them.
        GameLauncher.tick(20);
        Vec3 at = gm.position();
        GameLauncher.tick(25);
        assertEquals(GorMakhEntity.ST_BURROW, gm.getState());
        assertTrue(gm.position().distanceTo(at) < 0.01);
        GameLauncher.tick(10);
        assertNotEquals(at, gm.position());
    }
}
