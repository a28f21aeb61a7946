/*
 * Checks the prism staff's two abilities. The mirror, cast with the defensive input, blocks mob
 * blows and returns damage to the attacker, but not for a second blow within five ticks. It still
 * returns damage for a respawned player entity with the same UUID, lets fall damage through, and
 * once it is over, blows land in full. The spire, cast with the alt input, stands where the look
 * meets the ground and fires at an enemy in sight but not at one behind a stone column. Its target
 * and firing time reach the client.
 */
package com.seldelia.voidlords.weapon;

import static com.seldelia.voidlords.weapon.WeaponTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.registry.NXItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The prism staff's mirror and spire. */
class PrismStaffTest {
    @Test
    void mirrorReflectsAttacksOncePerFiveTicksButNotTheEnvironment() {
        ServerPlayer p = arm(5300, NXItems.RANGED_WEAPON);
        Ravager r = ravager(p, 0, 2);
        int log = NetworkRegistry.log().size();
        send(WeaponNet.IN_ABILITY_DEF);
        assertEquals(500, WeaponData.get(p.getMainHandItem(), WeaponData.CD_A));
        assertEquals(1, fx(log, p, WeaponNet.FX_MIRROR));
        // Past the first 5 ticks of the world, even when this test runs alone.
        tick(5);
        // The 10 is blocked and the ravager loses 20.
        p.hurt(p.damageSources().mobAttack(r), 10f);
        assertEquals(20f, p.getHealth(), 0.01f);
        assertEquals(80f, r.getHealth(), 0.01f);
        assertEquals(1, fx(log, p, WeaponNet.FX_REFLECT));
        // A second blow within 5 ticks is still blocked but not returned.
        p.hurt(p.damageSources().mobAttack(r), 4f);
        assertEquals(80f, r.getHealth(), 0.01f);
        tick(5);
        // The ravager is still within its invulnerability time from the last hit; clearing it lets
        // the next return land.
        r.invulnerableTime = 0;
        p.hurt(p.damageSources().mobAttack(r), 4f);
        // A 4-point blow returns 12.
        assertEquals(68f, r.getHealth(), 0.01f);
        // Respawned: a new player entity with the same UUID, whose tick count starts again.
        ServerPlayer again = GameLauncher.addPlayer("respawned");
        again.setUUID(p.getUUID());
        again.moveTo(p.getX(), 64, p.getZ(), 0, 0);
        tick(5);
        r.invulnerableTime = 0;
        // The new entity still reflects, 12 again, so the mirror's state carries over to the
        // entity with the same UUID.
        again.hurt(again.damageSources().mobAttack(r), 4f);
        assertEquals(56f, r.getHealth(), 0.01f);
        p.hurt(p.damageSources().fall(), 3f);
        // Fall damage passes through in full: 20 - 3 = 17.
        assertEquals(17f, p.getHealth(), 0.01f);
        tick(60);
        // Cleared because the fall hit just started the player's invulnerability time.
        p.invulnerableTime = 0;
        p.hurt(p.damageSources().mobAttack(r), 4f);
        // After the mirror ends, a 4-point blow lands in full: 17 - 4 = 13.
        assertEquals(13f, p.getHealth(), 0.01f);
    }

    @Test
    void spireStandsWhereLookedAndFiresAtEnemiesInSight() {
        ServerPlayer p = arm(5320, NXItems.RANGED_WEAPON);
        // Pitched 45 degrees down, the look from eye height reaches the ground at y 64 after as
        // many blocks forward as the eye is above it, which gives the spire's z checked below.
        p.setXRot(45);
        Ravager seen = ravager(p, 0, 8), hidden = ravager(p, -8, 2);
        // A stone column at x-4, z+2, y 64 to 69 stands between the spire and the ravager at x-8.
        for (int y = 64; y < 70; y++) p.level().setBlockAndUpdate(BlockPos.containing(p.getX() - 4, y, p.getZ() + 2), Blocks.STONE.defaultBlockState());
        send(WeaponNet.IN_ABILITY_ALT);
        assertEquals(600, WeaponData.get(p.getMainHandItem(), WeaponData.CD_B));
        PrismSpireEntity spire = p.level().getEntitiesOfClass(PrismSpireEntity.class, p.getBoundingBox().inflate(8)).get(0);
        assertEquals(64.0, spire.getY(), 1e-6);
        assertEquals(p.getZ() + p.getEyeY() - 64, spire.getZ(), 1e-6);
        tick(41);
        // The ravager in sight loses 16 in 41 ticks.
        assertEquals(84f, seen.getHealth(), 0.01f);
        assertEquals(100f, hidden.getHealth(), 0.01f);
        assertSame(seen, spire.target());
        PrismSpireEntity client = (PrismSpireEntity) TestWorld.game().clientLevel.getEntity(spire.getId());
        assertEquals(seen.getId(), client.target().getId());
        // The client saw a shot within the last 3 of its ticks.
        assertTrue(client.tickCount - client.firedTick() < 3);
        tick(160);
        // The spire is gone within 201 ticks of the cast.
        assertTrue(spire.isRemoved());
    }
}
