/*
 * Generates cathedrals in the shared overworld and drives the director by moving players to
 * offsets from a cathedral's origin and ticking the game. Each test resets the world first and
 * builds its own cathedral at a separate chunk column (142, 146, 150), so no test sees another's
 * cultists or saved state. Results are read from block states at fixed offsets, from player
 * messages, from the saved state of the origin, and from entities that carry the director's origin
 * and room tags in their persistent data.
 */
package com.seldelia.voidlords.cathedral;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.entity.AbstractCultist;
import com.seldelia.voidlords.entity.AcolyteEntity;
import com.seldelia.voidlords.entity.PriestEntity;
import com.seldelia.voidlords.entity.VoidWardenEntity;
import com.seldelia.voidlords.registry.ModBlocks;
import com.seldelia.voidlords.registry.ModStructures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The director wakes rooms, opens gates, runs the ritual chamber and keeps its state per cathedral. */
class CathedralManagerTest {
    /**
     * Fetched again before each test.
     */
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        // The reset discards every entity but the main player, so cultists or priests left by an
        // earlier test are never counted; clearing the messages means told only sees this test's
        // messages.
        TestWorld.reset();
        level = TestWorld.level(Level.OVERWORLD);
        TestWorld.player().messages.clear();
    }

    /** A cathedral generated from chunk (cx, 2); its origin is (cx * 16 - 5, 63, 19). */
    private BlockPos build(int cx) {
        // The structure is looked up in the level's registry and generated from the chunk; if the
        // result is not valid the test stops here.
        var s = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(ModStructures.CATHEDRAL);
        assertTrue(level.structureManager().generate(s, new ChunkPos(cx, 2)).isValid());
        // The origin is computed from cx, not read from the generated structure; for cx = 142 it
        // is x = 142 * 16 - 5 = 2267, z = 19.
        return new BlockPos(cx * 16 - 5, Level.GROUND_TOP, 19);
    }

    /**
     * Coordinates are offsets from the origin; yaw and pitch are set to 0.
     */
    private static void put(Entity e, BlockPos o, double x, double y, double z) {
        e.moveTo(o.getX() + x, o.getY() + y, o.getZ() + z, 0, 0);
    }

    /**
     * Living entities of the type inside the cathedral bounds grown by 16 blocks, tagged with this
     * origin and, unless room is negative, with that room; -1 means any room. Because dead
     * entities fail isAlive, a killed cultist drops out of the count at once.
     */
    private <T extends Entity> List<T> tagged(Class<T> type, BlockPos o, int room) {
        return level.getEntitiesOfClass(type, CathedralManager.bounds(o).inflate(16), e -> e.isAlive()
                && e.getPersistentData().getLong(CathedralManager.TAG_ORIGIN) == o.asLong()
                && (room < 0 || e.getPersistentData().getInt(CathedralManager.TAG_ROOM) == room));
    }

    private boolean is(BlockPos o, int x, int y, int z, Block b) {
        return level.getBlockState(o.offset(x, y, z)).is(b);
    }

    /**
     * Compares the whole text of each message with the translation of the key without arguments,
     * so a message with extra text or arguments does not match.
     */
    private static boolean told(ServerPlayer p, String key) {
        String text = Component.translatable(key).getString();
        return p.messages.stream().anyMatch(m -> m.getString().equals(text));
    }

    @Test
    void walkingIntoARoomWakesItsCultistsAndKillingThemOpensTheGates() {
        BlockPos o = build(142);
        ServerPlayer p = TestWorld.player();
        // Two blocks in front of the door; 20 ticks there must wake nothing.
        put(p, o, 12, 1, -2);
        GameLauncher.tick(20);
        assertTrue(tagged(AbstractCultist.class, o, -1).isEmpty(), "nothing wakes before the door");
        // The player walks through the door into the narthex.
        for (int z = -1; z <= 6; z++) {
            // Steps into the middle of each block from z = -1 to 6, two ticks per step, 16 ticks
            // in all.
            put(p, o, 12, 1, z + 0.5);
            GameLauncher.tick(2);
        }
        // Gives the director time to spawn the room after the player has crossed in.
        GameLauncher.tick(10);
        List<AbstractCultist> awake = tagged(AbstractCultist.class, o, 0);
        assertEquals(3, awake.size());
        assertTrue(awake.stream().allMatch(c -> c instanceof AcolyteEntity));
        assertTrue(tagged(AbstractCultist.class, o, 1).isEmpty(), "the nave sleeps");
        // The player waits on the roof, still inside the cathedral, out of the acolytes' reach.
        put(p, o, 12, 8, 5);

        // While one lives the gates hold; the room never wakes twice.
        awake.get(0).kill();
        // Two of the three die; after 20 ticks exactly one remains in room 0, so the room has not
        // spawned again, and the gate block at (11, 1, 13) is still there.
        awake.get(1).kill();
        GameLauncher.tick(20);
        assertEquals(1, tagged(AbstractCultist.class, o, 0).size());
        assertTrue(is(o, 11, 1, 13, ModBlocks.CULT_GATE.get()));
        awake.get(2).kill();
        GameLauncher.tick(10);
        // The gate opening at z = 13 is two wide (x 11 to 12) and three high (y 1 to 3); each of
        // those six cells must now be air.
        for (int y = 1; y <= 3; y++) for (int x = 11; x <= 12; x++) assertTrue(level.getBlockState(o.offset(x, y, 13)).isAir());
        assertTrue(told(p, "message.void_lords.gate_open"));
        // Only room 0's gates open; the gate at z = 26 stays.
        assertTrue(is(o, 11, 1, 26, ModBlocks.CULT_GATE.get()), "the nave's gates stay shut");
        GameLauncher.tick(20);
        assertTrue(tagged(AbstractCultist.class, o, 0).isEmpty());
    }

    @Test
    void ritualChamberSealsPullsInSacrificesThePriestsAndTheWardensDeathRemovesTheMembrane() {
        BlockPos o = build(146);
        ServerPlayer a = TestWorld.player();
        // A second player, so the seal can be seen pulling in someone left outside the chamber.
        ServerPlayer b = GameLauncher.addPlayer("Pilgrim");
        // The crypt wakes its cultists and the four priests appear round the altar.
        put(a, o, 5.5, 1, 30.5);
        GameLauncher.tick(10);
        // The crypt is room 2 and wakes four cultists; the four priests are counted in any room.
        assertEquals(4, tagged(AbstractCultist.class, o, 2).size());
        assertEquals(4, tagged(PriestEntity.class, o, -1).size());
        tagged(AbstractCultist.class, o, 2).forEach(Entity::kill);
        GameLauncher.tick(10);
        // Clearing the crypt opens the hatch at (11, 7, 38).
        assertTrue(is(o, 11, 7, 38, net.minecraft.world.level.block.Blocks.AIR), "the hatch opens");

        // A climbs into the chamber; B stays in the crypt and is pulled up when it seals.
        put(b, o, 5.5, 1, 30.5);
        put(a, o, 5.5, 8, 25.5);
        GameLauncher.tick(10);
        // The same state object is read again after later ticks, so the director changes it in
        // place rather than replacing it.
        var state = CathedralSavedData.get(level).peek(o.asLong());
        assertTrue(state.sealed);
        assertTrue(is(o, 11, 7, 38, ModBlocks.CULT_GATE.get()) && is(o, 12, 7, 38, ModBlocks.CULT_GATE.get()));
        // B ends up at the hatch cell: x exactly at origin + 12.0, z at + 38.5, and y within 0.1
        // of + 8.05.
        assertEquals(o.getX() + 12.0, b.getX(), 1e-6);
        assertEquals(o.getY() + 8.05, b.getY(), 0.1);
        assertEquals(o.getZ() + 38.5, b.getZ(), 1e-6);
        assertTrue(told(b, "message.void_lords.pulled_in") && told(a, "message.void_lords.sealed"));

        // After 90 ticks all four priests are sacrificing; 60 ticks later they are gone, the altar
        // at (11, 8, 30) is broken and one warden stands.
        GameLauncher.tick(90);
        List<PriestEntity> priests = tagged(PriestEntity.class, o, -1);
        assertEquals(4, priests.size());
        assertTrue(priests.stream().allMatch(PriestEntity::isSacrificing));
        GameLauncher.tick(60);
        assertTrue(tagged(PriestEntity.class, o, -1).isEmpty(), "the priests are consumed");
        assertTrue(level.getBlockState(o.offset(11, 8, 30)).isAir(), "the altar breaks");
        List<VoidWardenEntity> wardens = tagged(VoidWardenEntity.class, o, -1);
        assertEquals(1, wardens.size());
        assertTrue(state.warden && state.ritual < 0);
        assertTrue(is(o, 11, 9, 20, ModBlocks.VOID_MEMBRANE.get()));

        // No tick runs between the kill and the checks, so the defeat, the membrane removal and
        // the reopened hatch all follow from the kill itself.
        wardens.get(0).kill();
        assertTrue(state.defeated && !state.sealed);
        // The membrane at z = 20 spans x 11 to 12 and y 8 to 10; all six cells must be air.
        for (int y = 8; y <= 10; y++) for (int x = 11; x <= 12; x++) assertTrue(level.getBlockState(o.offset(x, y, 20)).isAir());
        assertTrue(is(o, 11, 7, 38, net.minecraft.world.level.block.Blocks.AIR), "the hatch opens again");
        assertTrue(told(a, "message.void_lords.warden_defeated"));
    }

    @Test
    void stateSurvivesSaveAndLoadAndAnEmptySealedChamberReleases() {
        BlockPos o = build(150);
        ServerPlayer p = TestWorld.player();
        put(p, o, 5.5, 1, 5.5);
        GameLauncher.tick(10);
        // Discarded, not killed, so the narthex cultists are gone without any deaths.
        tagged(AbstractCultist.class, o, 0).forEach(Entity::discard);
        // Straight into the chamber (as through an open hatch): the ritual starts and seals.
        put(p, o, 5.5, 8, 25.5);
        GameLauncher.tick(30);
        CathedralSavedData.State before = CathedralSavedData.get(level).peek(o.asLong());
        // After 30 ticks in the chamber it is sealed, the ritual counter is above zero and the
        // priests flag is set.
        assertTrue(before.sealed && before.ritual > 0 && before.priests);

        // Saved to the level's data and read back as after a restart.
        level.getDataStorage().save();
        // Unloading drops the cached data, so the next get reads it back from the saved file;
        // after != before proves a fresh object was made.
        level.getDataStorage().unloadAll();
        CathedralSavedData.State after = CathedralSavedData.get(level).peek(o.asLong());
        assertTrue(after != before);
        assertEquals(before.activated, after.activated);
        assertEquals(before.cleared, after.cleared);
        assertEquals(before.ritual, after.ritual);
        assertTrue(after.sealed && after.priests && !after.warden && !after.defeated);
        // The loaded state is what the director runs on: the narthex does not wake again.
        put(p, o, 5.5, 1, 5.5);
        GameLauncher.tick(10);
        assertTrue(tagged(AbstractCultist.class, o, 0).isEmpty());
        // Emptied while the ritual still wants it, the chamber stays sealed for 100 ticks, then releases.
        put(p, o, 12, 1, -20);
        // Still sealed after 80 ticks and released after 110, which brackets the 100-tick hold.
        GameLauncher.tick(80);
        assertTrue(after.sealed && is(o, 11, 7, 38, ModBlocks.CULT_GATE.get()));
        GameLauncher.tick(30);
        assertFalse(after.sealed);
        assertTrue(level.getBlockState(o.offset(11, 7, 38)).isAir());
    }
}
