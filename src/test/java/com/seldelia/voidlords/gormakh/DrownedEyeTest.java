/*
 * Checks how a drowned eye item dropped in lava summons Gor'Makh. The tests count ticks in the
 * item's persistent VLLavaTicks value: after 59 ticks in Nether lava nothing has spawned, and on
 * the 60th a boss appears, one eye is used and nearby players are told. Overworld lava, dry
 * ground, and a boss already near the pool are checked as refusals. Helpers build a three-deep
 * lava pool with an eye inside, put a player in the Nether, count messages by translation key and
 * find bosses within 300 blocks.
 */
package com.seldelia.voidlords.gormakh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The drowned god eye in Nether lava summons Gor'Makh. */
class DrownedEyeTest {
    @BeforeEach
    void reset() {
        TestWorld.reset();
    }

    /** A lava pool three deep in the ground, so a floating item stays in it. */
    static ItemEntity eyeInLava(ServerLevel level, int x, int z, int count) {
        // Lava fills y 61 to 63 and the item starts at 61.2 with no velocity, inside the bottom
        // block.
        for (int y = 61; y <= 63; y++) level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.LAVA.defaultBlockState());
        ItemEntity item = new ItemEntity(level, x + 0.5, 61.2, z + 0.5, new ItemStack(UTItems.DROWNED_EYE.get(), count));
        item.setDeltaMovement(0, 0, 0);
        level.addFreshEntity(item);
        return item;
    }

    /**
     * Creates a player directly in the Nether and adds it through the server's player list,
     * standing one block above ground.
     */
    static ServerPlayer netherPlayer(double x, double z) {
        ServerLevel nether = TestWorld.level(Level.NETHER);
        ServerPlayer p = new ServerPlayer(TestWorld.game().server, nether, "Nether");
        p.setPos(x, Level.GROUND_TOP + 1, z);
        TestWorld.game().server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /**
     * Compares rendered text, so a message counts when it renders the same as the translated key.
     */
    static long count(List<Component> messages, String key) {
        return messages.stream().filter(m -> m.getString().equals(Component.translatable(key).getString())).count();
    }

    static List<GorMakhEntity> bosses(ServerLevel level, int x, int z) {
        // Box of one block at (x, 60, z), inflated 300 in every direction.
        return level.getEntitiesOfClass(GorMakhEntity.class, new AABB(new BlockPos(x, 60, z)).inflate(300));
    }

    @Test
    void eyeLeftInNetherLavaSummonsGorMakh() {
        ServerLevel nether = TestWorld.level(Level.NETHER);
        ServerPlayer p = netherPlayer(1010, 1000);
        ItemEntity eye = eyeInLava(nether, 1000, 1000, 1);
        // After 59 ticks the counter reads 59, no boss exists yet, and the sinking message has
        // been sent once.
        GameLauncher.tick(59);
        assertEquals(59, eye.getPersistentData().getInt("VLLavaTicks"));
        assertTrue(bosses(nether, 1000, 1000).isEmpty());
        assertEquals(1, count(p.messages, "message.void_lords.eye_sinks"));
        // The 60th tick summons the boss, removes the single eye and sends the awake message once.
        GameLauncher.tick(1);
        assertEquals(1, bosses(nether, 1000, 1000).size());
        assertTrue(eye.isRemoved());
        assertEquals(1, count(p.messages, "message.void_lords.gormakh_awake"));
    }

    @Test
    void wrongPlaceNoLavaAndAwakeBossAreRefused() {
        // Overworld lava: one warning, never a summon.
        ServerLevel overworld = TestWorld.level(Level.OVERWORLD);
        ServerPlayer main = TestWorld.player();
        // Messages from earlier tests' players are cleared so the count starts at zero.
        main.messages.clear();
        main.moveTo(7010, Level.GROUND_TOP + 1, 7000, 0, 0);
        eyeInLava(overworld, 7000, 7000, 1);
        // 70 ticks pass the 60-tick mark, yet overworld lava gives a single warning and no boss.
        GameLauncher.tick(70);
        assertEquals(1, count(main.messages, "message.void_lords.eye_wrong_place"));
        assertTrue(bosses(overworld, 7000, 7000).isEmpty());

        // Nether ground without lava: the counter does not move.
        ServerLevel nether = TestWorld.level(Level.NETHER);
        // The dry eye lies at y 64 with no lava placed under it; its counter is checked at the
        // end.
        ItemEntity dry = new ItemEntity(nether, 2100.5, 64, 2100.5, new ItemStack(UTItems.DROWNED_EYE.get()));
        nether.addFreshEntity(dry);

        // A stack of two: one eye summons and the rest waits with a fresh counter, then is refused
        // while the boss is near.
        ServerPlayer p = netherPlayer(2010, 2000);
        ItemEntity eyes = eyeInLava(nether, 2000, 2000, 2);
        // After 60 ticks one eye of the two summons the boss, and the remaining one stays in the
        // lava with its counter back at 0.
        GameLauncher.tick(60);
        assertEquals(1, bosses(nether, 2000, 2000).size());
        assertFalse(eyes.isRemoved());
        assertEquals(1, eyes.getItem().getCount());
        assertEquals(0, eyes.getPersistentData().getInt("VLLavaTicks"));
        // 80 more ticks take the new counter past 60; with the boss near, that gives one refusal
        // message, no second boss, and the eye stays in the world.
        GameLauncher.tick(80);
        assertEquals(1, count(p.messages, "message.void_lords.gormakh_already"));
        assertEquals(1, bosses(nether, 2000, 2000).size());
        assertFalse(eyes.isRemoved());
        assertEquals(0, dry.getPersistentData().getInt("VLLavaTicks"));
    }
}
