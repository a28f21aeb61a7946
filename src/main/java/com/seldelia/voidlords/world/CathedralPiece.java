/*
 * Places the cathedral template into the world as one structure piece whose bounding box spans the
 * template's width, height and length from a stored origin. The origin is the only state this
 * class writes to NBT, so a reloaded piece rebuilds from the same shared template. Each chunk's
 * generation pass touches only the columns where the piece box overlaps that chunk's box. In each
 * of those columns it sets the template blocks, clears tree debris from KEEP cells and from cells
 * above the template up to 48 blocks over the origin, and, when the bottom cell is solid, fills a
 * cobbled deepslate foundation down to firm ground.
 */
package com.seldelia.voidlords.world;

import com.seldelia.voidlords.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Kilise tek bir parçadır: şablon, parçanın kutusunun her chunk'ın çizim
 * bölgesiyle kesişen kısmına yazılır.
 */
public class CathedralPiece extends StructurePiece {

    /**
     * Loot table that every placed block whose palette entry is flagged as a chest receives.
     */
    public static final ResourceLocation LOOT = ResourceLocation.fromNamespaceAndPath("void_lords", "chests/cathedral");

    /**
     * Minimum x, y, z corner of the template in world space; template-local coordinates are
     * measured from here.
     */
    private final BlockPos origin;

    public CathedralPiece(BlockPos origin) {
        // Generation depth is 0 and the box comes from the template size, so the template must
        // load before any piece is built.
        super(ModStructures.CATHEDRAL_PIECE.get(), 0, box(origin));
        this.origin = origin;
    }

    /**
     * Reload path: the superclass restores the bounding box from the tag, and the origin is read
     * from the keys that addAdditionalSaveData writes.
     */
    public CathedralPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModStructures.CATHEDRAL_PIECE.get(), tag);
        this.origin = new BlockPos(tag.getInt("OX"), tag.getInt("OY"), tag.getInt("OZ"));
    }

    /**
     * Bounds are inclusive, hence the minus one: an origin x of 100 with w = 40 gives maxX 139.
     */
    private static net.minecraft.world.level.levelgen.structure.BoundingBox box(BlockPos o) {
        CathedralTemplate t = CathedralTemplate.get();
        return new net.minecraft.world.level.levelgen.structure.BoundingBox(
                o.getX(), o.getY(), o.getZ(),
                o.getX() + t.w - 1, o.getY() + t.h - 1, o.getZ() + t.l - 1);
    }

    public BlockPos origin() {
        return origin;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // These key names must match the ones the reload constructor reads.
        tag.putInt("OX", origin.getX());
        tag.putInt("OY", origin.getY());
        tag.putInt("OZ", origin.getZ());
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        CathedralTemplate t = CathedralTemplate.get();

        // Parçanın kutusunun bu çizim bölgesiyle kesişimi.
        int x0 = Math.max(chunkBox.minX(), this.boundingBox.minX());
        int x1 = Math.min(chunkBox.maxX(), this.boundingBox.maxX());
        int z0 = Math.max(chunkBox.minZ(), this.boundingBox.minZ());
        int z1 = Math.min(chunkBox.maxZ(), this.boundingBox.maxZ());

        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState foundation = Blocks.COBBLED_DEEPSLATE.defaultBlockState();

        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // Because x and z stay inside the piece box, lx and lz fall in 0..w-1 and 0..l-1,
                // so at() indexes inside the data array.
                int lx = x - origin.getX();
                int lz = z - origin.getZ();

                for (int ly = 0; ly < t.h; ly++) {
                    int id = t.at(lx, ly, lz);
                    if (id == CathedralTemplate.KEEP) continue; // coğrafyada kalan blok

                    // Absolute height is the origin height plus the template layer.
                    p.set(x, origin.getY() + ly, z);
                    BlockState s = t.state(id);
                    // UPDATE_CLIENTS alone sends the change to clients without notifying
                    // neighbouring blocks.
                    level.setBlock(p, s, Block.UPDATE_CLIENTS);
                    // The loot table is set after setBlock so that the chest's block entity
                    // already exists at p.
                    if (t.isChest(id)) {
                        RandomizableContainer.setBlockEntityLootTable(level, random, p,
                                ResourceKey.create(Registries.LOOT_TABLE, LOOT));
                    }
                }

                // Şablonun boş bıraktığı yerlerde ve şablonun üstünde (48 bloğa
                // kadar) kalan ağaç kalıntılarını temizle.
                for (int ly = 0; ly < 48; ly++) {
                    // Cells the template has just filled are skipped; for ly at or above t.h the
                    // short-circuit avoids calling at() outside the template.
                    if (ly < t.h && t.at(lx, ly, lz) != CathedralTemplate.KEEP) continue;
                    p.set(x, origin.getY() + ly, z);
                    BlockState old = level.getBlockState(p);
                    // Only logs, leaves, vines, bee nests and cocoa are removed, so terrain and
                    // other blocks in KEEP cells stay.
                    if (old.is(BlockTags.LOGS) || old.is(BlockTags.LEAVES) || old.is(Blocks.VINE)
                            || old.is(Blocks.BEE_NEST) || old.is(Blocks.COCOA)) {
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }

                // Tabanı dolu olan sütunların altını sağlam zemine kadar
                // (en çok 40 blok) temelle doldur.
                int base = t.at(lx, 0, lz);
                // Only the bottom layer decides, so a column whose lowest cell is KEEP or air gets
                // no foundation.
                if (base != CathedralTemplate.KEEP && !t.state(base).isAir()) {
                    for (int d = 1; d <= 40; d++) {
                        p.set(x, origin.getY() - d, z);
                        BlockState below = level.getBlockState(p);
                        // Filling stops at the first block that is neither replaceable nor holding
                        // fluid; air, water and waterlogged blocks are overwritten, for at most 40
                        // blocks down.
                        if (!below.canBeReplaced() && below.getFluidState().isEmpty()) break;
                        level.setBlock(p, foundation, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }
}
