/*
 * Checks the disableNether and disableEnd switches. A locked dimension refuses a teleport, tells
 * the player, and, for the Nether only, cancels the portal spawn event. Travel to an open
 * dimension, and back to the Overworld, still succeeds.
 */
package com.seldelia.voidlords.ulthaar;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The disableNether / disableEnd switches refuse travel and portals with a message. */
class DimensionLockTest {
    @BeforeEach
    void setUp() {
        TestWorld.reset();
    }

    /**
     * Both switches are cleared after each test so later tests find both dimensions open.
     */
    @AfterEach
    void tearDown() {
        UlThaarConfig.DISABLE_NETHER.set(false);
        UlThaarConfig.DISABLE_END.set(false);
    }

    /** The player travels as a portal sends it; true when it arrived. */
    private static boolean travel(ServerPlayer player, ResourceKey<Level> to) {
        ServerLevel target = TestWorld.level(to);
        player.teleportTo(target, 4500.5, 70, 0.5, 0, 0);
        return player.level() == target;
    }

    /**
     * Posts a portal spawn event for fire at 4500, 64, 0 in the Overworld; a cancelled event means
     * the portal was refused.
     */
    private static boolean portalRefused() {
        return NeoForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(TestWorld.level(Level.OVERWORLD),
                new BlockPos(4500, 64, 0), Blocks.FIRE.defaultBlockState())).isCanceled();
    }

    @Test
    void lockedDimensionsRefuseTravelAndPortals() {
        ServerPlayer player = GameLauncher.addPlayer("traveller");
        String sealed = Component.translatable("message.void_lords.dimension_disabled").getString();
        // With both switches off, nothing is refused.
        assertFalse(portalRefused());

        UlThaarConfig.DISABLE_NETHER.set(true);
        assertFalse(travel(player, Level.NETHER));
        // The refusal is the newest message the player got.
        assertEquals(sealed, player.messages.get(player.messages.size() - 1).getString());
        // Locking the Nether also cancels the Overworld portal spawn.
        assertTrue(portalRefused());
        // The End stays open while only the Nether is locked, and the way home is never locked.
        assertTrue(travel(player, Level.END));
        assertTrue(travel(player, Level.OVERWORLD));

        UlThaarConfig.DISABLE_NETHER.set(false);
        UlThaarConfig.DISABLE_END.set(true);
        // Baseline, so the End refusal can be shown to add exactly one message.
        int told = player.messages.size();
        assertFalse(travel(player, Level.END));
        assertEquals(told + 1, player.messages.size());
        // Locking only the End leaves the portal spawn uncancelled.
        assertFalse(portalRefused());
        assertTrue(travel(player, Level.NETHER));
        assertTrue(travel(player, Level.OVERWORLD));
    }
}
