/*
 * Fires two staffs' beams through the beam-on and beam-off input payloads and checks both sides.
 * On the server it checks the firing state, heat and overheat in the item's WeaponData, damage to
 * a ravager 8 blocks ahead and the beam effect payloads; on the client it checks the beaming
 * state. The first test holds the beam until it overheats. The second blocks the beam with stone,
 * lets it cool, then runs it to overheat and through the lockout.
 */
package com.seldelia.voidlords.weapon;

import static com.seldelia.voidlords.weapon.WeaponTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.ulthaar.registry.UTItems;
import com.seldelia.voidlords.weapon.client.WeaponClient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The staff beam through the input payload, heat and overheat, damage and the effect payload. */
class StaffBeamTest {
    /**
     * Sends beam-off and runs a tick after each test, so a beam still held does not carry over
     * into the next test.
     */
    @AfterEach void stop() { send(WeaponNet.IN_BEAM_OFF); tick(1); }

    @Test
    void beamHeatsHurtsAndOverheats() {
        ServerPlayer p = arm(5000, UTItems.RANGED_WEAPON);
        ItemStack staff = p.getMainHandItem();
        Ravager target = ravager(p, 0, 8);
        int log = NetworkRegistry.log().size();
        send(WeaponNet.IN_BEAM_ON);
        tick(20);
        assertTrue(WeaponServer.isFiring(p));
        assertTrue(WeaponClient.isBeaming(p.getId()));
        assertEquals(1, fx(log, p, WeaponNet.FX_BEAM));
        // Heat rises by 1 each tick the beam is on.
        assertEquals(20, WeaponData.get(staff, WeaponData.HEAT));
        // A hit every 4 ticks: 5 hits of 5.
        assertEquals(75f, target.getHealth(), 0.01f);
        assertSame(p, target.getLastHurtByMob());
        tick(80);
        assertEquals(0, WeaponData.get(staff, WeaponData.HEAT));
        // By 100 ticks the heat has been cleared and OVER holds the full lockout.
        assertEquals(WeaponData.OVERHEAT, WeaponData.get(staff, WeaponData.OVER));
        assertFalse(WeaponServer.isFiring(p));
        assertFalse(WeaponClient.isBeaming(p.getId()));
        // A second beam effect payload comes with the overheat.
        assertEquals(2, fx(log, p, WeaponNet.FX_BEAM));
    }

    @Test
    void beamStopsAtBlocksCoolsOffAndReturnsAfterTheLockout() {
        ServerPlayer p = arm(5020, GM.DELUGE_STAFF);
        ItemStack staff = p.getMainHandItem();
        Ravager target = ravager(p, 0, 8);
        BlockPos wall = BlockPos.containing(p.getX(), 65, p.getZ() + 3);
        p.level().setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        send(WeaponNet.IN_BEAM_ON);
        tick(20);
        // The stone 3 blocks ahead stops the beam short of the ravager 8 blocks ahead.
        assertEquals(100f, target.getHealth(), 0.01f);
        send(WeaponNet.IN_BEAM_OFF);
        // Heat was 20 at beam-off; five cooling ticks at 2 a tick leave 10.
        tick(6);
        // Heat bleeds 2 a tick once the beam is down (it goes down on the first of these ticks).
        assertEquals(10, WeaponData.get(staff, WeaponData.HEAT));
        p.level().removeBlock(wall, false);
        send(WeaponNet.IN_BEAM_ON);
        // Steps one tick at a time, up to 100 ticks, until OVER is set, so the wait below starts
        // on the lockout's first tick.
        for (int i = 0; i < 100 && WeaponData.get(staff, WeaponData.OVER) == 0; i++) tick(1);
        assertEquals(WeaponData.OVERHEAT, WeaponData.get(staff, WeaponData.OVER));
        assertFalse(WeaponClient.isBeaming(p.getId()));
        // Runs exactly the lockout's length from its first tick.
        tick(WeaponData.OVERHEAT);
        // Fire is still held, so the beam comes back when the lockout ends.
        assertTrue(WeaponServer.isFiring(p) && WeaponClient.isBeaming(p.getId()));
        // An empty hand ends the beam within one tick, even with fire held.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(1);
        assertFalse(WeaponServer.isFiring(p) || WeaponClient.isBeaming(p.getId()));
    }
}
