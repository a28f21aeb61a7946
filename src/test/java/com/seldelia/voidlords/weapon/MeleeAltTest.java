/*
 * Checks the alt ability of three melee weapons, each triggered by the IN_ABILITY_ALT payload and
 * each setting its own CD_B. The harpoon sticks in a target and reels the thrower in, or times out
 * without pulling on a miss. The whirl dance hurts around the player over time and removes globs
 * and ash clouds close by. The crescent flies along the look and cuts each target once. Health is
 * read against the ravager's starting 100 and the player's 20.
 */
package com.seldelia.voidlords.weapon;

import static com.seldelia.voidlords.weapon.WeaponTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.gormakh.entity.AshCloudEntity;
import com.seldelia.voidlords.gormakh.entity.MagmaGlobEntity;
import com.seldelia.voidlords.nyx.registry.NXItems;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The melee weapons' sneak-use abilities. */
class MeleeAltTest {
    /**
     * Places e at offsets dx and dz from the player but at absolute height y, adds it to the
     * player's level and returns it with its own type, so each spawn reads as one expression.
     */
    private static <T extends Entity> T put(T e, ServerPlayer p, double dx, double y, double dz) {
        e.moveTo(p.getX() + dx, y, p.getZ() + dz, 0, 0);
        p.level().addFreshEntity(e);
        return e;
    }

    @Test
    void harpoonStrikesSticksAndReelsTheThrowerIn() {
        ServerPlayer p = arm(5500, UTItems.MELEE_WEAPON);
        Ravager r = ravager(p, 0, 12);
        send(WeaponNet.IN_ABILITY_DEF);
        // The defensive input sets no cooldown on this weapon.
        assertEquals(0, WeaponData.get(p.getMainHandItem(), WeaponData.CD_A));
        send(WeaponNet.IN_ABILITY_ALT);
        assertEquals(300, WeaponData.get(p.getMainHandItem(), WeaponData.CD_B));
        HarpoonEntity h = p.level().getEntitiesOfClass(HarpoonEntity.class, p.getBoundingBox().inflate(3)).get(0);
        // Four ticks carry the harpoon to the ravager 12 blocks ahead, where it sticks and deals
        // 10.
        tick(4);
        assertTrue(h.isStuck());
        assertEquals(90f, r.getHealth(), 0.01f);
        tick(20);
        assertTrue(h.isRemoved());
        // Once the harpoon is gone, the thrower has been pulled more than 6 blocks from the start
        // at z 5000.5.
        assertTrue(p.getZ() > 5000.5 + 6, "reeled to " + p.getZ());
    }

    @Test
    void missedHarpoonDespawnsWithoutPulling() {
        ServerPlayer p = arm(5510, UTItems.MELEE_WEAPON);
        send(WeaponNet.IN_ABILITY_ALT);
        HarpoonEntity h = p.level().getEntitiesOfClass(HarpoonEntity.class, p.getBoundingBox().inflate(3)).get(0);
        tick(20);
        assertTrue(h.isRemoved());
        // With nothing in its path, the harpoon is removed within 20 ticks and the player stays at
        // the start.
        assertEquals(5000.5, p.getZ(), 0.01);
    }

    @Test
    void whirlDanceHurtsAroundAndClearsGlobsAndClouds() {
        ServerPlayer p = arm(5520, GM.WHIRLPOOL_BLADE);
        Level level = p.level();
        Ravager r = ravager(p, 2.5, 0);
        MagmaGlobEntity glob = put(GM.MAGMA_GLOB.get().create(level), p, -3, 66, 0);
        // This glob sits twelve blocks off, unlike the glob and cloud three and four blocks away.
        MagmaGlobEntity farGlob = put(GM.MAGMA_GLOB.get().create(level), p, -12, 66, 0);
        AshCloudEntity cloud = put(GM.ASH_CLOUD.get().create(level), p, 0, 64, -4);
        // The log size is taken before the cast, so the effect count covers only what the cast
        // sends.
        int log = NetworkRegistry.log().size();
        send(WeaponNet.IN_ABILITY_ALT);
        assertEquals(450, WeaponData.get(p.getMainHandItem(), WeaponData.CD_B));
        assertEquals(1, fx(log, p, WeaponNet.FX_DANCE));
        tick(5);
        assertTrue(glob.isRemoved() && cloud.isRemoved());
        assertFalse(farGlob.isRemoved());
        assertEquals(94f, r.getHealth(), 0.01f);
        tick(60);
        // 100 - 28 = 72 damage over 65 ticks, twelve times the first hit's 6.
        assertEquals(28f, r.getHealth(), 0.01f);
        // The whirl does not hurt its user.
        assertEquals(20f, p.getHealth(), 0.01f);
    }

    @Test
    void crescentFliesAlongTheLookAndCutsEachTargetOnce() {
        ServerPlayer p = arm(5540, NXItems.MELEE_WEAPON);
        // The second ravager is offset 2.5 to the side and 3 further on, so a hit on it shows the
        // cut reaches beside the straight line.
        Ravager r = ravager(p, 0, 6), beside = ravager(p, 2.5, 9);
        send(WeaponNet.IN_ABILITY_ALT);
        assertEquals(300, WeaponData.get(p.getMainHandItem(), WeaponData.CD_B));
        CrescentEntity c = p.level().getEntitiesOfClass(CrescentEntity.class, p.getBoundingBox().inflate(3)).get(0);
        tick(3);
        Entity seen = TestWorld.game().clientLevel.getEntity(c.getId());
        // The client's copy carries the crescent's speed, more than a block a tick along the look.
        assertTrue(seen.getDeltaMovement().z > 1.0);
        assertTrue(c.getZ() > 5004);
        tick(17);
        assertTrue(c.isRemoved());
        // The blade's own inventory tick runs the cooldown down.
        assertEquals(280, WeaponData.get(p.getMainHandItem(), WeaponData.CD_B));
        assertEquals(88f, r.getHealth(), 0.01f);
        // Both ravagers lose 12, once each, over 20 ticks.
        assertEquals(88f, beside.getHealth(), 0.01f);
    }
}
