package com.seldelia.voidlords.nyx.net;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.NyxTests;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.entity.DragonPart;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.Test;

/** The client's model hitboxes reach the dragon only past the server's checks. */
class HitboxPayloadTest {
    @Test
    void hitboxTableIsTakenOnlyWhenEveryValueChecksOut() {
        TestWorld.reset();
        // Sent by this process's client, so from the main player: 300 blocks off, within the server's 400
        // but beyond tracking, so the client's own captures stay out of it.
        ServerPlayer me = TestWorld.player();
        me.teleportTo(NyxTests.end(), 300.5, 64, 0.5, 0, 0);
        AbyssDragonEntity nyx = NyxTests.nyx(0, 110, 0);
        try {
            GameLauncher.tick(1);
            float[] good = {0, 0, 0, 2, 2, 2, 1, 10, 5, 0, 4, 3, 4, 2};
            float[][] bad = {{Float.NaN, 0, 0, 2, 2, 2, 1}, {161, 0, 0, 2, 2, 2, 1}, {0, 0, 0, 61, 2, 2, 1}, {0, 0, 0, 2, -1, 2, 1}};
            for (float[] b : bad) NyxNetwork.sendHitboxes(nyx.getId(), b, 1);
            NyxNetwork.sendHitboxes(me.getId(), good, 2);
            assertFalse(nyx.hasModelBoxes(), "a bad value or a wrong entity drops the table");
            me.moveTo(500, 64, 0.5, 0, 0);
            NyxNetwork.sendHitboxes(nyx.getId(), good, 2);
            assertFalse(nyx.hasModelBoxes(), "too far from the dragon");
            me.moveTo(300.5, 64, 0.5, 0, 0);
            NyxNetwork.sendHitboxes(nyx.getId(), good, 2);
            assertTrue(nyx.hasModelBoxes() && !nyx.isPickable(), "the parts take the hits now");
            GameLauncher.tick(1);
            DragonPart head = (DragonPart) nyx.getParts()[0];
            double x = nyx.getX(), y = nyx.getY(), z = nyx.getZ();
            assertEquals(new AABB(x - 2, y - 2, z - 2, x + 2, y + 2, z + 2).toString(), head.getBoundingBox().toString());
            assertEquals(DragonPart.HEAD, head.category);
            assertEquals(DragonPart.WING, ((DragonPart) nyx.getParts()[1]).category);
            assertFalse(((DragonPart) nyx.getParts()[2]).active);
            // Not refreshed for 40 ticks, the table is stale and the built-in parts return.
            GameLauncher.tick(40);
            assertTrue(!nyx.hasModelBoxes() && ((DragonPart) nyx.getParts()[11]).active);
        } finally {
            me.teleportTo(TestWorld.level(Level.OVERWORLD), 0.5, 64, 0.5, 0, 0);
            TestWorld.reset();
        }
    }
}
