// Stand-in for the engine (Minecraft/NeoForge), not its code: a generated structure with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = pieces;
    }

    public boolean isValid() { return !pieces.isEmpty(); }
    public List<StructurePiece> getPieces() { return pieces; }
    public Structure getStructure() { return structure; }

    public BoundingBox getBoundingBox() {
        BoundingBox box = pieces.get(0).getBoundingBox();
        for (StructurePiece p : pieces) box = box.encapsulate(p.getBoundingBox());
        return box;
    }

    public void placeInChunk(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random,
                             BoundingBox chunkBox, ChunkPos chunk) {
        if (!isValid()) return;
        BoundingBox box = getBoundingBox();
        // Centres the pivot on the box around all pieces with (min+max)/2, so a span 0..9 gives 4,
        // where the game centres on the first piece's box with min+(max-min+1)/2, giving 5, and
        // afterwards also runs the structure's after-place step.
        BlockPos pivot = new BlockPos((box.minX() + box.maxX()) / 2, box.minY(), (box.minZ() + box.maxZ()) / 2);
        for (StructurePiece p : pieces) {
            if (p.getBoundingBox().intersects(chunkBox)) p.postProcess(level, manager, generator, random, chunkBox, chunk, pivot);
        }
    }

    public CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        if (!isValid()) {
            tag.putString("id", "INVALID");
            return tag;
        }
        // No references count is written, which the game saves next to the chunk position and the
        // children.
        tag.putString("id", BuiltInRegistries.STRUCTURE.getKey(structure).toString());
        tag.putInt("ChunkX", chunkPos.x);
        tag.putInt("ChunkZ", chunkPos.z);
        ListTag list = new ListTag();
        for (StructurePiece p : pieces) list.add(p.createTag(context));
        tag.put("Children", list);
        return tag;
    }

    public static StructureStart loadStaticStart(StructurePieceSerializationContext context, CompoundTag tag) {
        String id = tag.getString("id");
        if ("INVALID".equals(id)) return INVALID_START;
        Structure structure = BuiltInRegistries.STRUCTURE.get(ResourceLocation.parse(id));
        if (structure == null) return null;
        List<StructurePiece> pieces = new ArrayList<>();
        ListTag list = tag.getList("Children", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag pt = list.getCompound(i);
            var type = BuiltInRegistries.STRUCTURE_PIECE.get(ResourceLocation.parse(pt.getString("id")));
            if (type != null) pieces.add(type.load(context, pt));
        }
        return new StructureStart(structure, new ChunkPos(tag.getInt("ChunkX"), tag.getInt("ChunkZ")), pieces);
    }
}
