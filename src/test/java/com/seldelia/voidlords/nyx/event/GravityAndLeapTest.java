/*
 * Checks that a gravity mark on a player makes a glide sink slowly, spares it fall damage, ends
 * with a message and is dropped when its stored end is too far ahead. It also checks that using
 * the dragonbane sword launches the player and cancels fall damage until the end tick stored under
 * LEAP_TAG has passed. Each test starts from a reset world with a fresh player.
 */
package com.seldelia.voidlords.nyx.event;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.NyxTests;
import com.seldelia.voidlords.nyx.entity.DragonUtil;
import com.seldelia.voidlords.nyx.entity.WeaponHelper;
import com.seldelia.voidlords.nyx.registry.NXItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The gravity debuff (GravityHandler) and the dragonbane leap's fall cancel (WeaponEvents). */
class GravityAndLeapTest {
    /**
     * Recreated before every test, so its messages and persistent data never carry over between
     * tests.
     */
    private ServerPlayer p;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        p = NyxTests.player("faller", -40.5, 64, -40.5);
    }

    /**
     * Compares rendered text, not Component objects, so a message counts when it reads the same as
     * the translatable key filled with these arguments.
     */
    private boolean told(String key, Object... args) {
        return p.messages.stream().anyMatch(m -> m.getString().equals(Component.translatable(key, args).getString()));
    }

    /**
     * Resets health to 20, drops the player at height y and returns the health lost on landing;
     * for example, landing at 17 returns 3.
     */
    private float fallFrom(double y) {
        p.setHealth(20f);
        p.moveTo(p.getX(), y, p.getZ(), 0, 0);
        // Runs at most 100 ticks. The t > 0 guard makes the first tick always run, so a ground
        // flag left over from before the move cannot end the loop at once.
        for (int t = 0; t < 100 && !(t > 0 && p.onGround()); t++) GameLauncher.tick(1);
        return 20f - p.getHealth();
    }

    @Test
    void gravityDebuffSlowsAGliderAndSparesItTheFall() {
        p.moveTo(-40.5, 120, -40.5, 0, 0);
        p.startFallFlying();
        p.setDeltaMovement(1, 0, 0);
        // Marks the player for the full GRAVITY_TICKS.
        DragonUtil.markGravity(p, DragonUtil.GRAVITY_TICKS);
        for (int t = 0; t < 40; t++) {
            GameLauncher.tick(1);
            // Checked on every one of the 40 ticks: the vertical speed never drops below -0.45 and
            // fallDistance stays at zero.
            assertTrue(p.getDeltaMovement().y >= -0.45 && p.fallDistance == 0f, "sinks slowly " + p.getDeltaMovement());
        }
        assertTrue(told("message.void_lords.nyx_gravity", 8), "8 s left, told in the first 10 ticks");
        p.stopFallFlying();
        // With the 40 ticks already run, this brings the total to GRAVITY_TICKS + 1, one tick past
        // the mark's end.
        GameLauncher.tick(DragonUtil.GRAVITY_TICKS - 40 + 1);
        assertEquals(20f, p.getHealth(), "no fall damage under the debuff");
        assertFalse(p.getPersistentData().contains(DragonUtil.GRAVITY_TAG), "it wears off");
        assertTrue(told("message.void_lords.nyx_gravity_end"));
        // An end further than 200 ticks ahead is not believed.
        p.getPersistentData().putLong(DragonUtil.GRAVITY_TAG, p.level().getGameTime() + 1000);
        // A single tick is enough for the handler to drop the implausible end.
        GameLauncher.tick(1);
        assertFalse(p.getPersistentData().contains(DragonUtil.GRAVITY_TAG));
    }

    @Test
    void dragonbaneLeapCancelsTheFallUntilItRunsOut() {
        ItemStack sword = new ItemStack(NXItems.MELEE_WEAPON.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // Using the sword is what triggers the leap and writes the leap tag.
        sword.getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
        assertTrue(p.getDeltaMovement().y >= 0.75, "leaps");
        assertEquals(0f, fallFrom(90));
        GameLauncher.tick(100);
        // After 100 ticks the stored leap end is at or before the current game time, so the leap
        // has run out.
        assertTrue(p.getPersistentData().getLong(WeaponHelper.LEAP_TAG) <= p.level().getGameTime());
        assertTrue(fallFrom(90) > 0, "an ordinary fall hurts");
    }
}
