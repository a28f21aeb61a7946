/*
 * Covers rules shared by all cultists rather than one kind's job. Cult members do not harm one
 * another, a hit cultist calls others of its own kind, and only living outsiders in survival count
 * as victims. It also covers the config health and damage multipliers, the absence of despawning,
 * the zealot fuse on hits and on death, and the lifetime of stray orbs together with the heal
 * radius. Mobs come from CultistJobsTest's spawn and still helpers, or from the mod's spawn eggs.
 * Each test uses its own z band so that mobs from different tests stay apart.
 */
package com.seldelia.voidlords.entity;

import static com.seldelia.voidlords.entity.CultistJobsTest.spawn;
import static com.seldelia.voidlords.entity.CultistJobsTest.still;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.VLConfig;
import com.seldelia.voidlords.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The cult's rules, and the branches the cultists' jobs rest on. */
class CultistRulesTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        level = TestWorld.level(Level.OVERWORLD);
        player = TestWorld.player();
    }

    @Test
    void cultMembersNeverHurtOneAnother() {
        // The two acolytes are held still one block apart so that the orb fired below meets b at a
        // known spot.
        AcolyteEntity a = still(spawn(level, ModEntities.ACOLYTE.get(), 1100.5, 100.5, 0));
        AcolyteEntity b = still(spawn(level, ModEntities.ACOLYTE.get(), 1101.5, 100.5, 0));
        PriestEntity priest = spawn(level, ModEntities.PRIEST.get(), 1100.5, 102.5, 0);
        PreacherEntity preacher = spawn(level, ModEntities.PREACHER.get(), 1106.5, 100.5, 0);
        // doHurtTarget and hurt both return false between members, whichever kind does the
        // hitting.
        assertFalse(a.doHurtTarget(b));
        assertFalse(a.doHurtTarget(priest));
        assertFalse(priest.hurt(b.damageSources().mobAttack(b), 5));
        // A preacher's orb bursts on a cultist without hurting it.
        VoidOrbEntity orb = new VoidOrbEntity(level, preacher);
        // The orb starts 2 blocks east of b and flies west at 0.85 per tick, so it reaches b well
        // within the 5 ticks.
        orb.setPos(1103.5, 65.5, 100.5);
        orb.shoot(-1, 0, 0, 0.85f, 0);
        level.addFreshEntity(orb);
        GameLauncher.tick(5);
        assertTrue(orb.isRemoved());
        assertEquals(b.getMaxHealth(), b.getHealth());
        assertEquals(a.getMaxHealth(), a.getHealth());
        assertNull(b.getTarget());
        // Outsiders, ownerless and self-inflicted damage still land.
        assertTrue(b.hurt(player.damageSources().playerAttack(player), 4));
        // The invulnerable time is cleared between hits so that each of the three 4-point hits
        // lands in full, which adds up to the 12 checked below.
        b.invulnerableTime = 0;
        // A cultist's own mob attack counts as self-inflicted and still lands.
        assertTrue(b.hurt(b.damageSources().mobAttack(b), 4));
        b.invulnerableTime = 0;
        assertTrue(b.hurt(b.damageSources().magic(), 4));
        assertEquals(b.getMaxHealth() - 12, b.getHealth(), 1e-4);
        assertTrue(a.isAlliedTo(priest) && priest.isAlliedTo(b) && !a.isAlliedTo(player));
    }

    @Test
    void aHitCultistAlertsItsKindEvenOutOfSight() {
        // A wall hides the player from the second acolyte; only the first one's call can set it on.
        for (int y = 64; y < 68; y++)
            for (int z = 295; z <= 305; z++) level.setBlockAndUpdate(new BlockPos(1102, y, z), Blocks.STONE.defaultBlockState());
        player.moveTo(1100.5, 64, 300.5, 0, 0);
        // Yaw 90 turns the cultists to face -x, toward the wall and the player.
        AcolyteEntity hit = spawn(level, ModEntities.ACOLYTE.get(), 1104.5, 300.5, 90);
        AcolyteEntity other = spawn(level, ModEntities.ACOLYTE.get(), 1106.5, 302.5, 90);
        PreacherEntity preacher = spawn(level, ModEntities.PREACHER.get(), 1106.5, 298.5, 90);
        // One tick passes before the hit and one after it, so the call has a full tick to reach
        // the others.
        GameLauncher.tick(1);
        hit.hurt(player.damageSources().playerAttack(player), 1);
        GameLauncher.tick(1);
        assertSame(player, hit.getTarget());
        assertSame(player, other.getTarget());
        // The call goes to the same kind only.
        assertNull(preacher.getTarget());
    }

    @Test
    void victimsAreLivingOutsidersInSurvival() {
        ServerPlayer creative = GameLauncher.addPlayer("creative");
        // The creative player is also made invulnerable, so the health check at the end cannot be
        // spoiled by a stray hit.
        creative.getAbilities().instabuild = true;
        creative.getAbilities().invulnerable = true;
        ServerPlayer spectator = GameLauncher.addPlayer("spectator");
        spectator.setSpectator(true);
        Drowned drowned = EntityType.DROWNED.create(level);
        drowned.moveTo(1100.5, 64, 110.5);
        level.addFreshEntity(drowned);
        assertTrue(Cult.isVictim(player));
        assertTrue(Cult.isVictim(drowned));
        assertFalse(Cult.isVictim(null));
        assertFalse(Cult.isVictim(creative));
        assertFalse(Cult.isVictim(spectator));
        assertFalse(Cult.isVictim(spawn(level, ModEntities.PENITENT.get(), 1102.5, 110.5, 0)));
        assertFalse(Cult.isVictim(spawn(level, ModEntities.PRIEST.get(), 1104.5, 110.5, 0)));
        // Once killed, the same drowned stops counting as a victim.
        drowned.kill();
        assertFalse(Cult.isVictim(drowned));
        // A creative player next to an acolyte is left alone.
        creative.moveTo(1101.5, 64, 120.5);
        AcolyteEntity acolyte = spawn(level, ModEntities.ACOLYTE.get(), 1100.5, 120.5, -90);
        // Sixty ticks beside the creative player give the acolyte time to pick a target if it were
        // going to.
        GameLauncher.tick(60);
        assertNull(acolyte.getTarget());
        assertEquals(creative.getMaxHealth(), creative.getHealth());
    }

    @Test
    void configMultipliersScaleSpawnedCultists() {
        // The multipliers are set before the eggs are used. The finally block sets them back to
        // 1.0 so that other tests see default cultists.
        VLConfig.CULTIST_HEALTH.set(1.5);
        VLConfig.CULTIST_DAMAGE.set(2.0);
        try {
            AcolyteEntity acolyte = (AcolyteEntity) useEgg("acolyte", new BlockPos(1100, 63, 150));
            // At health ×1.5 and damage ×2.0 the acolyte has 36 health and 10 attack, and 10 is
            // twice the 5 an acolyte deals at default settings in CultistJobsTest.
            assertEquals(36.0f, acolyte.getMaxHealth(), 1e-4);
            assertEquals(36.0f, acolyte.getHealth(), 1e-4);
            assertEquals(10.0, acolyte.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
            assertEquals(0, player.getMainHandItem().getCount(), "the egg is spent");
            // Orbs carry no scaled attribute; they read the multiplier themselves.
            PreacherEntity preacher = (PreacherEntity) useEgg("preacher", new BlockPos(1100, 63, 170));
            // The acolyte is removed so that only the preacher's orbs can hurt the player.
            acolyte.discard();
            player.moveTo(1108.5, 64, 170.5, 90, 0);
            float max = player.getHealth();
            // Ticks until the player first loses health, up to 200 ticks.
            for (int i = 0; i < 200 && player.getHealth() == max; i++) GameLauncher.tick(1);
            assertEquals(max - 2 * VoidOrbEntity.DAMAGE, player.getHealth(), 1e-4);
            assertEquals(30.0f, preacher.getMaxHealth(), 1e-4);
        } finally {
            VLConfig.CULTIST_HEALTH.set(1.0);
            VLConfig.CULTIST_DAMAGE.set(1.0);
        }
    }

    /**
     * Uses the named spawn egg on the top face of ground as the player. It then returns the single
     * cultist found in the one-block box above ground, and fails if there is not exactly one.
     */
    private AbstractCultist useEgg(String name, BlockPos ground) {
        ItemStack egg = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("void_lords", name + "_spawn_egg")));
        player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        egg.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        var found = level.getEntitiesOfClass(AbstractCultist.class, new AABB(ground.above()));
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    void cultistsNeverDespawn() {
        // Nearly two thousand blocks from the only player.
        AcolyteEntity acolyte = spawn(level, ModEntities.ACOLYTE.get(), 1900.5, 900.5, 0);
        PriestEntity priest = spawn(level, ModEntities.PRIEST.get(), 1904.5, 900.5, 0);
        GameLauncher.tick(3);
        assertSame(acolyte, level.getEntity(acolyte.getId()));
        assertSame(priest, level.getEntity(priest.getId()));
    }

    @Test
    void zealotFuseFollowsHitsAndDeath() {
        ZealotEntity hit = spawn(level, ModEntities.ZEALOT.get(), 1100.5, 200.5, 0);
        assertFalse(hit.isLit());
        hit.hurt(player.damageSources().playerAttack(player), 1);
        // A hit lights the fuse at FUSE_HIT.
        assertEquals(ZealotEntity.FUSE_HIT, hit.getFuse());
        // A touch would light a longer fuse: it never lengthens a burning one.
        hit.doHurtTarget(player);
        assertEquals(ZealotEntity.FUSE_HIT, hit.getFuse());
        ZealotEntity killed = spawn(level, ModEntities.ZEALOT.get(), 1110.5, 200.5, 0);
        // 100 damage kills this zealot outright, and a zealot that dies is not lit.
        killed.hurt(player.damageSources().playerAttack(player), 100);
        assertFalse(killed.isLit());
        // After FUSE_HIT + 1 ticks the hit zealot has exploded, while the killed one is still
        // dying; 20 more ticks let it finish and be removed.
        GameLauncher.tick(ZealotEntity.FUSE_HIT + 1);
        assertTrue(hit.isRemoved());
        assertTrue(killed.isDeadOrDying() && !killed.isRemoved());
        GameLauncher.tick(20);
        assertTrue(killed.isRemoved());
        // Experience comes only from the zealot that died, not from the one its blast spent.
        int xp = level.getEntitiesOfClass(ExperienceOrb.class, new AABB(1090, 60, 190, 1120, 70, 210))
                .stream().mapToInt(ExperienceOrb::getValue).sum();
        // Only the killed zealot's 6 experience is found.
        assertEquals(6, xp);
    }

    @Test
    void strayOrbsVanishAndHealingReachesOnlyNearbyWoundedCultists() {
        PreacherEntity preacher = still(spawn(level, ModEntities.PREACHER.get(), 1100.5, 250.5, 0));
        VoidOrbEntity orb = new VoidOrbEntity(level, preacher);
        orb.setPos(1100.5, 67, 250.5);
        // The orb is fired straight up, so it hits nothing and shows how long a missed orb lasts.
        orb.shoot(0, 1, 0, 0.85f, 0);
        level.addFreshEntity(orb);
        // The near acolyte is 8 blocks from the preacher and the far one 12, so the heal reaches
        // the first and not the second.
        AcolyteEntity near = still(spawn(level, ModEntities.ACOLYTE.get(), 1108.5, 250.5, 0));
        AcolyteEntity far = still(spawn(level, ModEntities.ACOLYTE.get(), 1112.5, 250.5, 0));
        near.setHealth(10);
        far.setHealth(10);
        GameLauncher.tick(60);
        assertEquals(14.0f, near.getHealth(), 1e-4);
        assertEquals(10.0f, far.getHealth(), 1e-4);
        // Sixty ticks plus 41 makes 101, just past the orb's 100-tick lifetime.
        GameLauncher.tick(41);
        assertTrue(orb.isRemoved(), "a missed orb is gone after 100 ticks");
        GameLauncher.tick(100);
        // A second pulse takes the near acolyte from 14 to 18, while the far one stays at 10.
        assertEquals(18.0f, near.getHealth(), 1e-4);
    }
}
