// Stand-in for the engine (Minecraft/NeoForge), not its code: one part of a structure, placed chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected final StructurePieceType type;
    protected BoundingBox boundingBox;
    protected int genDepth;

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.type = type;
        this.genDepth = genDepth;
        this.boundingBox = box;
    }

    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.getInt("GD"), readBox(tag.getCompound("BB")));
    }

    private static BoundingBox readBox(CompoundTag b) {
        return new BoundingBox(b.getInt("MinX"), b.getInt("MinY"), b.getInt("MinZ"), b.getInt("MaxX"), b.getInt("MaxY"), b.getInt("MaxZ"));
    }

    public final CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.STRUCTURE_PIECE.getKey(type).toString());
        // Writes the box as a compound of six named ints, where the game stores BB as an int array
        // and also saves the orientation under O, so tags from one do not load in the other.
        CompoundTag b = new CompoundTag();
        b.putInt("MinX", boundingBox.minX());
        b.putInt("MinY", boundingBox.minY());
        b.putInt("MinZ", boundingBox.minZ());
        b.putInt("MaxX", boundingBox.maxX());
        b.putInt("MaxY", boundingBox.maxY());
        b.putInt("MaxZ", boundingBox.maxZ());
        tag.put("BB", b);
        tag.putInt("GD", genDepth);
        addAdditionalSaveData(context, tag);
        return tag;
    }

    protected abstract void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot);

    public BoundingBox getBoundingBox() { return boundingBox; }
}
