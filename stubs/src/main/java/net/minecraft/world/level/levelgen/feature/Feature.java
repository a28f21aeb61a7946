// Stand-in for the engine (Minecraft/NeoForge), not its code: a piece of world decoration placed in a chunk.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> codec) {
        this.configCodec = codec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);

    public boolean place(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Skips the game's check that the level may write at origin, which returns false when it
        // fails.
        return place(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
