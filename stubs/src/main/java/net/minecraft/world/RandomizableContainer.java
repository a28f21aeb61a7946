// Stand-in for the engine (Minecraft/NeoForge), not its code: a container filled from a loot table when first opened.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> table);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> table) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer c) {
            c.setLootTable(table);
            c.setLootTableSeed(random.nextLong());
        }
    }
}
