/*
 * Registers the cathedral's structure type and piece type in two deferred registers, and defines
 * keys for the cathedral structure and a structure tag, both filled from data files rather than
 * code. The type gives the game CathedralStructure's codec for reading structure definitions, and
 * the piece type rebuilds saved cathedral pieces.
 */
package com.seldelia.voidlords.registry;

import com.seldelia.voidlords.world.CathedralPiece;
import com.seldelia.voidlords.world.CathedralStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModStructures {
    private ModStructures() {}

    /**
     * The holders below resolve only once this register is attached and has fired. The inner
     * lambda in CATHEDRAL_TYPE implements StructureType's single codec method.
     */
    public static final DeferredRegister<StructureType<?>> TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "void_lords");

    public static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "void_lords");

    // Structure TYPE — points at our MapCodec from the structure file.
    public static final DeferredHolder<StructureType<?>, StructureType<CathedralStructure>> CATHEDRAL_TYPE =
            TYPES.register("cathedral", () -> () -> CathedralStructure.CODEC);

    // Structure PIECE — points at our piece's loading constructor reference.
    public static final DeferredHolder<StructurePieceType, StructurePieceType>
            CATHEDRAL_PIECE = PIECES.register("cathedral", () -> CathedralPiece::new);

    // JSON-resolved keys
    public static final ResourceKey<Structure> CATHEDRAL =
            ResourceKey.create(Registries.STRUCTURE,
                    ResourceLocation.fromNamespaceAndPath("void_lords", "cathedral"));

    /**
     * A tag key only names the tag; a structure tag file under the void_lords namespace decides
     * which structures it holds.
     */
    public static final TagKey<Structure> ON_CULT_MAPS =
            TagKey.create(Registries.STRUCTURE,
                    ResourceLocation.fromNamespaceAndPath("void_lords", "on_cult_maps"));
}
