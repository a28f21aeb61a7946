/*
 * Checks the tide staff's shield and dash. The shield, cast with the defensive input, destroys an
 * incoming bolt and cuts a 10-point mob blow to 2. While it is on cooldown the input does nothing.
 * At its end it hurts a ravager 3 blocks off but not one 12 away, and afterwards blows land in
 * full. The dash, cast with the alt input, sets only CD_B, blocks a blow taken mid-dash, hurts a
 * ravager in its path once and carries the player more than 12 blocks with a no-fall deadline set.
 */
package com.seldelia.voidlords.weapon;

import static com.seldelia.voidlords.weapon.WeaponTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.gormakh.entity.TorrentBoltEntity;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The tide staff's shield and dash. */
class TideStaffTest {
    @Test
    void shieldBlocksProjectilesCutsDamageAndBursts() {
        ServerPlayer p = arm(5100, UTItems.RANGED_WEAPON);
        ItemStack staff = p.getMainHandItem();
        Ravager near = ravager(p, 3, 0), far = ravager(p, 0, 12);
        int log = NetworkRegistry.log().size();
        send(WeaponNet.IN_ABILITY_DEF);
        assertEquals(1, fx(log, p, WeaponNet.FX_SHIELD));
        assertEquals(400, WeaponData.get(staff, WeaponData.CD_A));
        // The bolt is owned by the far ravager, placed 3 blocks ahead and one block up, and flies
        // back at the player at 1 a tick.
        TorrentBoltEntity bolt = new TorrentBoltEntity(p.level(), far);
        bolt.setPos(p.getX(), p.getY() + 1, p.getZ() + 3);
        bolt.setDeltaMovement(new Vec3(0, 0, -1));
        p.level().addFreshEntity(bolt);
        tick(5);
        assertTrue(bolt.isRemoved());
        assertEquals(20f, p.getHealth(), 0.01f);
        p.hurt(p.damageSources().mobAttack(near), 10f);
        // The blow is cut from 10 to 2.
        assertEquals(18f, p.getHealth(), 0.01f);
        // On cooldown the input does nothing.
        send(WeaponNet.IN_ABILITY_DEF);
        assertEquals(1, fx(log, p, WeaponNet.FX_SHIELD));
        assertEquals(100f, near.getHealth(), 0.01f);
        tick(75);
        // The burst at the shield's end takes 12 from the ravager 3 blocks away, while the one 12
        // blocks away is untouched.
        assertEquals(88f, near.getHealth(), 0.01f);
        assertEquals(100f, far.getHealth(), 0.01f);
        // Over: damage lands in full again.
        p.invulnerableTime = 0;
        // With the invulnerability from the earlier blow cleared, this blow counts in full: 18 -
        // 10 = 8.
        p.hurt(p.damageSources().mobAttack(near), 10f);
        assertEquals(8f, p.getHealth(), 0.01f);
    }

    @Test
    void dashCarriesThePlayerHurtingOnceAndShieldingIt() {
        ServerPlayer p = arm(5110, UTItems.RANGED_WEAPON);
        ItemStack staff = p.getMainHandItem();
        Ravager r = ravager(p, 0, 6);
        send(WeaponNet.IN_ABILITY_ALT);
        assertEquals(500, WeaponData.get(staff, WeaponData.CD_B));
        // The dash leaves the shield's cooldown untouched.
        assertEquals(0, WeaponData.get(staff, WeaponData.CD_A));
        tick(3);
        p.hurt(p.damageSources().mobAttack(r), 10f);
        // Three ticks into the dash, a 10-point blow is blocked entirely.
        assertEquals(20f, p.getHealth(), 0.01f);
        tick(12);
        // The ravager takes one hit of 9 over the whole dash.
        assertEquals(91f, r.getHealth(), 0.01f);
        assertTrue(p.getZ() > 5000.5 + 12, "dashed " + p.getZ());
        // NO_FALL holds a game-time deadline that is still ahead 15 ticks after the cast.
        assertTrue(p.getPersistentData().getLong(WeaponServer.NO_FALL) > p.level().getGameTime());
    }
}
