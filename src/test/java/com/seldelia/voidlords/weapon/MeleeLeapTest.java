/*
 * Checks the leap each melee weapon makes on use. The leap records a leap deadline in the player's
 * persistent data, puts the item on cooldown, sends one animation payload, costs one durability
 * point and hurts a target it passes through once. It also leaps each weapon off a stone pillar
 * and checks that the player lands unhurt, while a plain drop from the same pillar hurts.
 */
package com.seldelia.voidlords.weapon;

import static com.seldelia.voidlords.weapon.WeaponTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.nyx.registry.NXItems;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** Each melee weapon's leap, its lunge and the cancelled fall. */
class MeleeLeapTest {
    /**
     * Builds six stone blocks, y 64 to 69, under the player, stands the player on top at y 70 and
     * runs one tick so the player settles there.
     */
    private static ServerPlayer onPillar(double x, Supplier<Item> item) {
        ServerPlayer p = arm(x, item);
        for (int y = 64; y < 70; y++) p.level().setBlockAndUpdate(BlockPos.containing(p.getX(), y, p.getZ()), Blocks.STONE.defaultBlockState());
        p.moveTo(p.getX(), 70, p.getZ(), 0, 0);
        tick(1);
        return p;
    }

    @Test
    void leapSetsTheTagLungesThroughATargetOnce() {
        ServerPlayer p = arm(5400, UTItems.MELEE_WEAPON);
        Item harpoon = p.getMainHandItem().getItem();
        Ravager r = ravager(p, 0, 5);
        int log = NetworkRegistry.log().size();
        long now = p.level().getGameTime();
        // The use key, pressed looking level with no block in reach, is taken by the harpoon's leap.
        TestWorld.press(TestWorld.game().minecraft.options.keyUse);
        // The deadline sits 101 ticks past the game time read before the press.
        assertEquals(now + 1 + 100, p.getPersistentData().getLong("AbyssTitanLeapUntil"));
        assertTrue(p.getCooldowns().isOnCooldown(harpoon));
        assertEquals(1, fx(log, p, WeaponNet.FX_ANIM));
        assertEquals(1, p.getMainHandItem().getDamageValue());
        tick(30);
        assertEquals(90f, r.getHealth(), 0.01f);
        assertSame(p, r.getLastHurtByMob());
        // Ending beyond the ravager shows the lunge carried the player through it.
        assertTrue(p.getZ() > r.getZ(), "passed " + p.getZ());
        assertTrue(p.onGround());
    }

    @Test
    void eachLeapCancelsItsFallWhileAPlainDropHurts() {
        for (Supplier<Item> item : java.util.List.<Supplier<Item>>of(UTItems.MELEE_WEAPON, GM.WHIRLPOOL_BLADE, NXItems.MELEE_WEAPON)) {
            ServerPlayer p = onPillar(5410, item);
            // Calls the item's use directly rather than pressing the key.
            p.getMainHandItem().getItem().use(p.level(), p, InteractionHand.MAIN_HAND);
            tick(40);
            // Below 65 means the player landed on the ground beside the pillar, not on its top at
            // 70.
            assertTrue(p.onGround() && p.getY() < 65, item.get() + " landed at " + p.getY());
            assertEquals(20f, p.getHealth(), 0.01f, item.get().toString());
        }
        ServerPlayer p = onPillar(5430, UTItems.MELEE_WEAPON);
        // With no leap, a push of 0.75 up and 1.9 forward throws the player off the same height.
        p.setDeltaMovement(0, 0.75, 1.9);
        tick(40);
        assertTrue(p.onGround() && p.getY() < 65);
        // Losing more than 5 of 20 health shows the fall counts when no leap cancels it.
        assertTrue(p.getHealth() < 15f, "fell unhurt: " + p.getHealth());
    }
}
