package com.seldelia.voidlords.nyx.world;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.NyxTests;
import java.io.InputStreamReader;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The big End island, placed in an End chunk as the shipped biome modifier asks, when the config enables it. */
class BigEndIslandTest {
    @BeforeEach
    void setUp() {
        TestWorld.reset();
    }

    @AfterEach
    void tearDown() {
        NyxConfig.BIG_END_ISLAND.set(false);
        // Back to the stand-in's flat ground.
        for (int cx : new int[] {192, 32}) chunk(cx, p -> NyxTests.end().setBlock(p, (p.getY() <= Level.GROUND_TOP ? Blocks.STONE : Blocks.AIR).defaultBlockState(), 2));
    }

    private static void chunk(int cx, Consumer<BlockPos> f) {
        for (int x = cx; x < cx + 16; x++) for (int z = 0; z < 16; z++) for (int y = 0; y < 90; y++) f.accept(new BlockPos(x, y, z));
    }

    private static String follow(String path, String key) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(BigEndIslandTest.class.getResourceAsStream("/data/void_lords/" + path + ".json"))).getAsJsonObject();
        if (path.contains("modifier")) assertEquals("minecraft:the_end", o.get("biomes").getAsString());
        return ResourceLocation.parse(o.get(key).getAsString()).getPath();
    }

    /** Places it in the chunk at x = cx of a void End, as generation meets it, and counts the end stone. */
    private int place(Feature<NoneFeatureConfiguration> feature, int cx, boolean placed) {
        chunk(cx, p -> NyxTests.end().setBlock(p, Blocks.AIR.defaultBlockState(), 2));
        assertEquals(placed, feature.place(NoneFeatureConfiguration.INSTANCE, NyxTests.end(), new ChunkGenerator(NyxTests.end()), RandomSource.create(), new BlockPos(cx + 5, 64, 5)));
        int[] n = {0};
        chunk(cx, p -> n[0] += NyxTests.end().getBlockState(p).is(Blocks.END_STONE) ? 1 : 0);
        return n[0];
    }

    @Test
    @SuppressWarnings("unchecked")
    void islandRingIsPlacedOnlyWhenEnabled() {
        String configured = follow("worldgen/placed_feature/" + follow("neoforge/biome_modifier/big_end_island", "features"), "feature");
        Feature<NoneFeatureConfiguration> feature = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.get(
                ResourceLocation.fromNamespaceAndPath("void_lords", follow("worldgen/configured_feature/" + configured, "type")));
        assertNotNull(feature);
        assertEquals(0, place(feature, 192, false), "off by default");
        NyxConfig.BIG_END_ISLAND.set(true);
        // 192..207 blocks out lies inside the ring (85 to at least 0.8 x 350): a thick body of end stone.
        assertTrue(place(feature, 192, true) > 16 * 16 * 20);
        // Within 85 of the centre the vanilla island is left alone.
        assertEquals(0, place(feature, 32, false));
    }
}
