/*
 * Plays a Void Warden fight through in the overworld, from using its spawn egg to its death. The
 * static helpers spawn the warden from the egg, tick until a given state, read its private boss
 * bar by reflection, and pin the player a set distance north of it. The single test steps the
 * warden from CHAINED through FORGE to CHASE, and then places the player far off and then close up
 * until waves, ripples and each melee attack have hurt it. It ends by checking the enrage below
 * half health and the drops, timing and bar cleanup when the warden dies.
 */
package com.seldelia.voidlords.entity;

import static com.seldelia.voidlords.entity.VoidWardenEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.registry.ModItems;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Void Warden fight, from the spawn egg to its death. Blocks and fights stay in x 3000..3999, z 0..999. */
class VoidWardenFightTest {
    /**
     * The warden's spawn point, inside the x/z band this class keeps to.
     */
    static final double X = 3010.5, Z = 40.5;

    @BeforeEach
    void reset() { TestWorld.reset(); }

    static ServerLevel level() { return TestWorld.level(Level.OVERWORLD); }

    /**
     * Finds entities of the type within 40 blocks of the entity's bounding box, with no further
     * filter.
     */
    static <T extends Entity> List<T> near(Class<T> type, Entity at) {
        return level().getEntitiesOfClass(type, at.getBoundingBox().inflate(40), e -> true);
    }

    /** The player uses the warden spawn egg on the ground at (x, z). */
    static VoidWardenEntity spawn(ServerPlayer by, double x, double z) {
        // The egg is placed in the main hand and used on the top face of the ground block, as a
        // player would use it.
        ItemStack egg = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("void_lords:void_warden_spawn_egg")));
        by.setItemInHand(InteractionHand.MAIN_HAND, egg);
        BlockPos ground = BlockPos.containing(x, Level.GROUND_TOP, z);
        egg.getItem().useOn(new UseOnContext(by, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        // Takes the first warden within 2 blocks of that block, and throws if there is none.
        return level().getEntitiesOfClass(VoidWardenEntity.class, new AABB(ground).inflate(2)).get(0);
    }

    /**
     * Ticks at most max times and stops as soon as the state matches. The final assert fails the
     * test if the state was never reached.
     */
    static void untilState(VoidWardenEntity w, int state, int max) {
        for (int i = 0; i < max && w.getState() != state; i++) GameLauncher.tick(1);
        assertEquals(state, w.getState());
    }

    static ServerBossEvent bar(VoidWardenEntity w) {
        try {
            // bossEvent is private and has no accessor here, so it is read by reflection. Any
            // reflection failure becomes an IllegalStateException.
            Field f = VoidWardenEntity.class.getDeclaredField("bossEvent");
            f.setAccessible(true);
            return (ServerBossEvent) f.get(w);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the player d blocks north of the warden, standing still. */
    static void keepAt(ServerPlayer p, VoidWardenEntity w, double d) {
        // North means -z. Clearing the velocity keeps knockback from carrying the player off
        // between ticks.
        p.moveTo(w.getX(), Level.GROUND_TOP + 1, w.getZ() - d, 0, 0);
        p.setDeltaMovement(0, 0, 0);
    }

    @Test
    void wardenFightsFromTheEggToItsDeath() {
        ServerPlayer p = TestWorld.player();
        p.moveTo(X, Level.GROUND_TOP + 1, Z - 14, 0, 0);
        VoidWardenEntity w = spawn(p, X, Z);
        assertEquals(500, w.getMaxHealth());
        GameLauncher.tick(10);
        assertEquals(CHAINED, w.getState());
        // While chained, the warden refuses the hit and keeps all 500 health.
        assertFalse(w.hurt(w.damageSources().playerAttack(p), 50));
        assertEquals(500, w.getHealth());
        assertFalse(bar(w).isVisible());
        // FORGE must come within 90 ticks. The bar appears one tick later and includes the player.
        untilState(w, FORGE, 90);
        GameLauncher.tick(1);
        assertTrue(bar(w).isVisible());
        assertTrue(bar(w).getPlayers().contains(p));
        untilState(w, CHASE, 60);

        // The player first keeps away (waves), then stands close (swings, overhead, slam).
        Set<Integer> hurtIn = new HashSet<>();
        boolean waveHurt = false, launched = false;
        // Runs for up to 4000 ticks, until a wave has hurt, a ripple has launched, and overhead,
        // slam and at least one swing have each hurt.
        for (int i = 0; i < 4000 && !(waveHurt && launched && hurtIn.containsAll(List.of(OVERHEAD, SLAM))
                && (hurtIn.contains(SWING_R) || hurtIn.contains(SWING_L))); i++) {
            boolean wave = !near(BloodWaveEntity.class, w).isEmpty(), ripple = !near(RippleEntity.class, w).isEmpty();
            // The player is moved only while no wave or ripple is out, so an attack in flight is
            // not dodged by a teleport. It stays 14 blocks away until a wave lands, then 3.
            if (!wave && !ripple) keepAt(p, w, waveHurt ? 3 : 14);
            // The state is read before the tick, so a hit is credited to the attack that caused
            // it.
            int st = w.getState();
            float hp = p.getHealth();
            GameLauncher.tick(1);
            if (p.getHealth() < hp) {
                hurtIn.add(st);
                waveHurt |= wave;
            }
            launched |= ripple && p.getY() > Level.GROUND_TOP + 3;
            // Health is restored every tick so that the player survives all the attacks.
            p.setHealth(p.getMaxHealth());
        }
        assertTrue(waveHurt, "a blood wave hurt the player");
        assertTrue(launched, "a ripple launched the player");
        assertTrue(hurtIn.containsAll(List.of(OVERHEAD, SLAM)), "hurt in " + hurtIn);
        assertTrue(hurtIn.contains(SWING_R) || hurtIn.contains(SWING_L), "hurt in " + hurtIn);

        // Under half health it enrages; the bar shows the health left.
        keepAt(p, w, 14);
        // 300 damage leaves 200 of 500, below the 250 half mark.
        assertTrue(w.hurt(w.damageSources().playerAttack(p), 300));
        // Remembers how many sounds were already recorded, so that only those played on the next
        // tick are searched for the roar.
        int sounds = level().sounds.size();
        GameLauncher.tick(1);
        assertTrue(w.getHealth() < 250);
        assertEquals(w.getHealth() / w.getMaxHealth(), bar(w).getProgress(), 1e-4);
        assertTrue(level().sounds.subList(sounds, level().sounds.size()).stream()
                .anyMatch(s -> s.sound() == SoundEvents.RAVAGER_ROAR && s.volume() == 4f), "enrage roar");

        // Killed by the player: the glowing heart and 250 XP drop, it dies over 70 ticks and leaves the bar.
        w.invulnerableTime = 0;
        assertTrue(w.hurt(w.damageSources().playerAttack(p), 1000));
        ItemEntity heart = near(ItemEntity.class, w).stream()
                .filter(e -> e.getItem().is(ModItems.WARDEN_HEART.get())).findFirst().orElseThrow();
        assertTrue(heart.hasGlowingTag());
        assertEquals(250, near(ExperienceOrb.class, w).stream().mapToInt(ExperienceOrb::getValue).sum());
        // The warden is still present after DEATH_TICKS - 1 ticks and removed on the next tick,
        // which times its death exactly.
        GameLauncher.tick(DEATH_TICKS - 1);
        assertFalse(w.isRemoved());
        GameLauncher.tick(1);
        assertTrue(w.isRemoved());
        assertTrue(level().entityEvents.contains(new ServerLevel.EntityEventRecord(w.getId(), (byte) 60)));
        assertTrue(bar(w).getPlayers().isEmpty());
        // The heart is still alive after the warden is removed.
        assertTrue(heart.isAlive());
    }
}
