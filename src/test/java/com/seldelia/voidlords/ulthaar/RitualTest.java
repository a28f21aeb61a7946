/*
 * Checks that a goat horn blown beside a filled altar in an ocean biome creates one RitualEntity.
 * Within RISE_END ticks the ritual removes the altar; by SPAWN_AT it brings thunder and raises an
 * emerging titan SPAWN_DISTANCE beyond the altar. Refusals are also checked: no ritual without a
 * filled altar, and none outside an ocean. A titan already present, or a ritual already running,
 * blocks a new one, each time with a message.
 */
package com.seldelia.voidlords.ulthaar;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.ulthaar.block.AbyssAltarBlock;
import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;
import com.seldelia.voidlords.ulthaar.entity.RitualEntity;
import com.seldelia.voidlords.ulthaar.registry.UTBlocks;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A horn blown by a filled altar in an ocean starts the drowned ritual, which raises Ul'Thaar. */
class RitualTest {
    private final ServerLevel level = TestWorld.level(Level.OVERWORLD);

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        // Cleared so told counts only this test's messages.
        TestWorld.player().messages.clear();
        // Every test starts in an ocean so a horn can start the ritual.
        level.setBiome(Biomes.OCEAN);
    }

    @AfterEach
    void tearDown() {
        // Restores the biome and clear weather, since a completed ritual leaves it thundering, and
        // ends any horn still in use.
        level.setBiome(Biomes.PLAINS);
        level.setWeatherParameters(0, 0, false, false);
        TestWorld.player().stopUsingItem();
    }

    /** A filled altar on water at x..x+2, z..z+2 with the player beside it; returns the altar. */
    private BlockPos filledAltar(int x, int z) {
        // Water at y 63 over x..x+2, z..z+2, with the player on its -Z edge.
        AltarTest.overWater(level, x, z);
        // The centre of the water square, one block above the surface; for 4100, 100 that is 4101,
        // 64, 101.
        BlockPos altar = new BlockPos(x + 1, 64, z + 1);
        level.setBlock(altar, UTBlocks.ALTAR.get().defaultBlockState().setValue(AbyssAltarBlock.FILLED, true), 3);
        return altar;
    }

    private static void blowHorn(ServerPlayer player) {
        // Stopped first, so a horn still sounding from an earlier blow cannot block this one.
        player.stopUsingItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOAT_HORN));
        Items.GOAT_HORN.use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    /**
     * Finds rituals within 8 blocks of the altar.
     */
    private List<RitualEntity> rituals(BlockPos altar) {
        return level.getEntitiesOfClass(RitualEntity.class, new AABB(altar).inflate(8));
    }

    /**
     * Counts messages whose rendered text equals the key's translation.
     */
    private static long told(ServerPlayer player, String key) {
        String text = Component.translatable(key).getString();
        return player.messages.stream().filter(m -> m.getString().equals(text)).count();
    }

    @Test
    void hornByFilledOceanAltarRaisesUlThaar() {
        ServerPlayer player = TestWorld.player();
        BlockPos altar = filledAltar(4100, 100);
        blowHorn(player);
        assertEquals(1, rituals(altar).size());
        RitualEntity ritual = rituals(altar).get(0);

        // By RISE_END the altar is gone and the start message has been sent once.
        GameLauncher.tick(RitualEntity.RISE_END);
        assertTrue(level.getBlockState(altar).isAir());
        assertEquals(1, told(player, "message.void_lords.ritual_start"));
        // Brings the total to SPAWN_AT ticks, when the ritual has ended and the titan is in the
        // world.
        GameLauncher.tick(RitualEntity.SPAWN_AT - RitualEntity.RISE_END);
        assertTrue(level.isThundering());
        assertTrue(ritual.isRemoved());
        // The player stood on the -Z side, so the titan rises 40 blocks out along +Z, facing the altar.
        List<AbyssTitanEntity> titans = level.getEntitiesOfClass(AbyssTitanEntity.class, new AABB(altar).inflate(60, 200, 60));
        assertEquals(1, titans.size());
        AbyssTitanEntity titan = titans.get(0);
        // Centred on the altar in x, and SPAWN_DISTANCE blocks out along +Z from the altar's
        // centre.
        assertEquals(altar.getX() + 0.5, titan.getX(), 1e-3);
        assertEquals(altar.getZ() + 0.5 + RitualEntity.SPAWN_DISTANCE, titan.getZ(), 1e-3);
        assertEquals(AbyssTitanEntity.ST_EMERGE, titan.getState());
        assertEquals(64.0, titan.getSurfaceY());
        // It starts deeper than STAND_DEPTH below the surface at y 64.
        assertTrue(titan.getY() < 64 - AbyssTitanEntity.STAND_DEPTH);
    }

    @Test
    void ritualIsRefusedAwayFromOceanOrWhenAwake() {
        ServerPlayer player = TestWorld.player();
        BlockPos altar = filledAltar(4150, 100);
        // No filled altar near: a plain horn.
        level.setBlock(altar, UTBlocks.ALTAR.get().defaultBlockState(), 3);
        blowHorn(player);
        // With the altar unfilled, the horn is just a horn.
        assertTrue(rituals(altar).isEmpty());
        level.setBlock(altar, UTBlocks.ALTAR.get().defaultBlockState().setValue(AbyssAltarBlock.FILLED, true), 3);

        level.setBiome(Biomes.PLAINS);
        blowHorn(player);
        assertTrue(rituals(altar).isEmpty());
        // Outside an ocean the horn is refused, with one not_ocean message.
        assertEquals(1, told(player, "message.void_lords.not_ocean"));

        level.setBiome(Biomes.OCEAN);
        AbyssTitanEntity titan = UTEntities.ABYSS_TITAN.get().create(level);
        // A titan 240 blocks away along x still counts as already awake.
        titan.moveTo(altar.getX() + 240.5, 40, altar.getZ() + 0.5, 0, 0);
        level.addFreshEntity(titan);
        blowHorn(player);
        assertTrue(rituals(altar).isEmpty());
        assertEquals(1, told(player, "message.void_lords.already_awake"));
        titan.discard();

        blowHorn(player);
        // With the titan gone, the blow starts a ritual.
        assertEquals(1, rituals(altar).size());
        blowHorn(player);
        // A second blow while a ritual is running starts no other, and sends a second
        // already_awake message.
        assertEquals(1, rituals(altar).size());
        assertEquals(2, told(player, "message.void_lords.already_awake"));
    }
}
