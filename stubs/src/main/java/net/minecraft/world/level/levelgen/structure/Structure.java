// Stand-in for the engine (Minecraft/NeoForge), not its code: a structure that picks a site and lays out its pieces.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return json -> factory.apply(StructureSettings.read(json));
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    public StructureStart generate(ChunkGenerator generator, RandomState randomState, long seed, ChunkPos chunkPos,
                                   LevelHeightAccessor heightAccessor) {
        // Uses the found point without checking its biome against settings.biomes(), which the
        // game does before laying out pieces.
        Optional<GenerationStub> stub = findGenerationPoint(new GenerationContext(generator, randomState, seed, chunkPos, heightAccessor));
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        // An empty layout gives a new start with no pieces, where the game returns INVALID_START;
        // isValid() is false either way.
        return new StructureStart(this, chunkPos, builder.build());
    }

    public record StructureSettings(List<String> biomes, String step, String terrainAdaptation) {
        static StructureSettings read(JsonObject json) {
            List<String> biomes = new ArrayList<>();
            JsonElement b = json.get("biomes");
            if (b != null && b.isJsonArray()) b.getAsJsonArray().forEach(e -> biomes.add(e.getAsString()));
            else if (b != null) biomes.add(b.getAsString());
            return new StructureSettings(biomes, json.has("step") ? json.get("step").getAsString() : "surface_structures",
                    json.has("terrain_adaptation") ? json.get("terrain_adaptation").getAsString() : "none");
        }
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, long seed, ChunkPos chunkPos,
                                    LevelHeightAccessor heightAccessor) {}

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {}
}
