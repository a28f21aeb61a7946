/*
 * Casts the deluge staff's two abilities by sending their input payloads, then checks the results
 * on the server and in the client's level. The first test raises the tidal wall and sends three
 * things across it: a magma glob, another mob's bolt and the caster's own bolt. It checks which of
 * them are stopped, who is hurt and how the client sees the wall. The second test lays lava and
 * fire in front of the caster and summons the boss, then checks that the flood seal turns the lava
 * to obsidian, puts out the fire and stuns the boss.
 */
package com.seldelia.voidlords.weapon;

import static com.seldelia.voidlords.weapon.WeaponTestKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;
import com.seldelia.voidlords.gormakh.entity.MagmaGlobEntity;
import com.seldelia.voidlords.gormakh.entity.TorrentBoltEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The deluge staff's tidal wall and flood seal. */
class DelugeStaffTest {
    /**
     * Spawns a gravity-free torrent bolt owned by owner at height 65 that moves only along z at vz
     * blocks a tick, so its path across the wall is a straight line and its arrival tick can be
     * counted.
     */
    private static TorrentBoltEntity bolt(Level level, LivingEntity owner, double x, double z, double vz) {
        TorrentBoltEntity b = new TorrentBoltEntity(level, owner);
        b.setPos(x, 65, z);
        b.setDeltaMovement(new Vec3(0, 0, vz));
        b.setNoGravity(true);
        level.addFreshEntity(b);
        return b;
    }

    @Test
    void tidalWallRisesStopsWhatComesThroughAndHurtsOnce() {
        ServerPlayer p = arm(5200, GM.DELUGE_STAFF);
        Level level = p.level();
        Ravager inWall = ravager(p, 2.5, 3), shooter = ravager(p, 0, 16);
        send(WeaponNet.IN_ABILITY_DEF);
        assertEquals(400, WeaponData.get(p.getMainHandItem(), WeaponData.CD_A));
        WaterWallEntity wall = level.getEntitiesOfClass(WaterWallEntity.class, p.getBoundingBox().inflate(8)).get(0);
        // The wall stands three blocks in front of a caster at z 5000.5 who looks along +z.
        assertEquals(5003.5, wall.getZ(), 1e-6);
        MagmaGlobEntity glob = GM.MAGMA_GLOB.get().create(level);
        // The glob starts 7 blocks out, beyond the wall, and heads back toward the caster at 0.5 a
        // tick.
        glob.moveTo(p.getX() - 2.5, 65, p.getZ() + 7, 0, 0);
        glob.setDeltaMovement(0, 0.1, -0.5);
        level.addFreshEntity(glob);
        TorrentBoltEntity foreign = bolt(level, shooter, p.getX() - 1, p.getZ() + 8, -0.6);
        TorrentBoltEntity own = bolt(level, p, p.getX() - 1.5, p.getZ() + 1, 0.5);
        // Twelve ticks are enough for every projectile to reach the wall at z+3: the glob covers 4
        // blocks in 8 ticks, the foreign bolt 5 blocks in about 9, and the caster's own bolt 2
        // blocks in 4 before going on to about z+7.
        tick(12);
        assertTrue(glob.isRemoved() && foreign.isRemoved());
        assertFalse(own.isRemoved());
        assertTrue(own.getZ() > wall.getZ() + 1.5);
        assertEquals(20f, p.getHealth(), 0.01f);
        // Ravager health starts at 100, so 94 means the wall hit the ravager standing in it for 6,
        // once over 12 ticks.
        assertEquals(94f, inWall.getHealth(), 0.01f);
        assertTrue(inWall.getZ() > wall.getZ() + 1, "pushed through " + inWall.getZ());
        // The client's copy stands risen, facing the caster's way.
        WaterWallEntity seen = (WaterWallEntity) TestWorld.game().clientLevel.getEntity(wall.getId());
        assertEquals(1f, seen.rise(0f), 1e-6);
        assertEquals(1.0, seen.forward().z, 1e-6);
        // Facing +z, the caster's right-hand side is -x.
        assertEquals(-1.0, seen.right().x, 1e-6);
        // By 122 ticks after the cast the wall is gone, and the client's copy is dropped with it.
        tick(110);
        assertTrue(wall.isRemoved());
        assertNull(TestWorld.game().clientLevel.getEntity(wall.getId()));
    }

    @Test
    void floodSealQuenchesLavaPutsOutFireAndStunsGorMakh() {
        ServerPlayer p = arm(5220, GM.DELUGE_STAFF);
        Level level = p.level();
        // Pitched 60 degrees down, so the seal lands on the ground just ahead.
        p.setXRot(60);
        BlockPos c = BlockPos.containing(p.getX(), 63, p.getZ() + 2);
        // Lays a row of three lava blocks at y 63, three blocks ahead; the fire goes one block up
        // from c and two blocks toward -x.
        for (int dx = -1; dx <= 1; dx++) level.setBlockAndUpdate(c.offset(dx, 0, 1), Blocks.LAVA.defaultBlockState());
        level.setBlockAndUpdate(c.offset(-2, 1, 0), Blocks.FIRE.defaultBlockState());
        // Summoned as the game does, it rises out of the ground first (unhurt while emerging).
        GorMakhEntity gm = GorMakhEntity.summon((ServerLevel) level, new Vec3(p.getX(), 64, p.getZ() + 3));
        // Waits 65 ticks for the boss to finish emerging before the cast.
        tick(65);
        send(WeaponNet.IN_ABILITY_ALT);
        assertEquals(600, WeaponData.get(p.getMainHandItem(), WeaponData.CD_B));
        tick(4);
        // Four ticks after the cast no seal entity is left near c, since it has already landed.
        assertTrue(level.getEntitiesOfClass(FloodSealEntity.class, new AABB(c).inflate(20)).isEmpty());
        for (int dx = -1; dx <= 1; dx++) assertEquals(Blocks.OBSIDIAN, level.getBlockState(c.offset(dx, 0, 1)).getBlock());
        assertTrue(level.getBlockState(c.offset(-2, 1, 0)).isAir());
        // More than 40 stun ticks still remain four ticks after the cast.
        assertTrue(gm.stunTicks > 40, "stun " + gm.stunTicks);
    }
}
