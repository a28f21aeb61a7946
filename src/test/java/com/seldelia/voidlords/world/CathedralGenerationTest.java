package com.seldelia.voidlords.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.cathedral.CathedralManager;
import com.seldelia.voidlords.registry.ModBlocks;
import com.seldelia.voidlords.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The cathedral structure picks its site and builds the template; its saved piece reloads. */
class CathedralGenerationTest {
    private ServerLevel level;
    private Structure cathedral;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        level = TestWorld.level(Level.OVERWORLD);
        cathedral = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(ModStructures.CATHEDRAL);
    }

    @Test
    void placedCathedralIsTheTemplateWithChestsFoundationsAndClearedTrees() {
        CathedralTemplate t = CathedralTemplate.get();
        // Chunk (126, 2): middle block (2023, 39), so the origin is (2011, 63, 19).
        BlockPos origin = new BlockPos(2011, Level.GROUND_TOP, 19);
        // A pit under one corner column (air then water) gets foundations; a vine over the roof goes.
        for (int y = 59; y < 63; y++) level.setBlock(origin.offset(0, y - 63, 0), (y == 59 ? Blocks.WATER : Blocks.AIR).defaultBlockState(), 3);
        BlockPos vine = origin.offset(3, 20, 3);
        level.setBlock(vine, Blocks.VINE.defaultBlockState(), 3);

        StructureStart start = level.structureManager().generate(cathedral, new ChunkPos(126, 2));
        assertTrue(start.isValid());
        CathedralPiece piece = assertInstanceOf(CathedralPiece.class, start.getPieces().get(0));
        assertEquals(origin, piece.origin());

        int chests = 0;
        for (int y = 0; y < t.h; y++) for (int z = 0; z < t.l; z++) for (int x = 0; x < t.w; x++) {
            int id = t.at(x, y, z);
            BlockPos p = origin.offset(x, y, z);
            if (id == CathedralTemplate.KEEP) {
                assertTrue(level.getBlockState(p).isAir(), "kept terrain at " + p);
                continue;
            }
            String name = t.palette[id];
            assertEquals(name.endsWith("_spawn") ? Blocks.AIR : t.state(id).getBlock(), level.getBlockState(p).getBlock(), name + " at " + p);
            if (t.isChest(id)) {
                chests++;
                var key = assertInstanceOf(ChestBlockEntity.class, level.getBlockEntity(p)).getLootTable();
                assertEquals(CathedralPiece.LOOT, key.location());
            }
        }
        assertTrue(chests > 0);
        // Every palette name is a known block: nothing fell back to air but the air and spawn entries.
        for (int i = 0; i < t.palette.length; i++) {
            assertEquals(t.palette[i].equals("minecraft:air") || t.palette[i].endsWith("_spawn"), t.state(i).isAir(), t.palette[i]);
        }
        assertTrue(level.getBlockState(origin.offset(11, 1, 13)).is(ModBlocks.CULT_GATE.get()));
        assertNotNull(getClass().getResource("/data/void_lords/loot_table/" + CathedralPiece.LOOT.getPath() + ".json"));
        for (int y = 59; y < 63; y++) assertTrue(level.getBlockState(origin.offset(0, y - 63, 0)).is(Blocks.COBBLED_DEEPSLATE), "foundation " + y);
        assertTrue(level.getBlockState(origin.offset(0, -5, 0)).is(Blocks.STONE));
        assertTrue(level.getBlockState(vine).isAir());

        // The level knows the building: inside it the director finds the origin, outside it nothing.
        assertEquals(origin, CathedralManager.originAt(level, origin.offset(5, 3, 30)));
        assertNull(CathedralManager.originAt(level, origin.offset(-1, 3, 30)));

        // The saved start reloads with the same piece.
        var ctx = new StructurePieceSerializationContext(level.registryAccess());
        CompoundTag tag = start.createTag(ctx);
        StructureStart loaded = StructureStart.loadStaticStart(ctx, tag);
        CathedralPiece back = assertInstanceOf(CathedralPiece.class, loaded.getPieces().get(0));
        assertEquals(origin, back.origin());
        BoundingBox a = piece.getBoundingBox(), b = back.getBoundingBox();
        assertEquals(a.toString(), b.toString());
        assertEquals(cathedral, loaded.getStructure());
    }

    @Test
    void siteOnASlopeOrBelowSeaLevelIsRefused() {
        // Chunk (130, 2): middle (2087, 39), corner (2075, 19). A 20-block pillar at the centre is a slope.
        BlockPos centre = new BlockPos(2087, Level.GROUND_TOP, 39);
        for (int y = 1; y <= 20; y++) level.setBlock(centre.above(y), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(level.structureManager().generate(cathedral, new ChunkPos(130, 2)).isValid());

        // Chunk (134, 2): middle (2151, 39), corner (2139, 19). The centre (three of the seven samples, as the
        // template is 40 long) and one corner sample one below sea level.
        for (int[] c : new int[][] {{2151, 39}, {2147, 27}})
            level.setBlock(new BlockPos(c[0], Level.GROUND_TOP, c[1]), Blocks.AIR.defaultBlockState(), 3);
        assertFalse(level.structureManager().generate(cathedral, new ChunkPos(134, 2)).isValid());
        assertNull(CathedralManager.originAt(level, new BlockPos(2151, 64, 39)));
    }
}
