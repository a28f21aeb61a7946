// Stand-in for the engine (Minecraft/NeoForge), not its code: a chest's contents source, its loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Holds only the loot table and its seed; the game's chest entity also stores items.
 */
public class ChestBlockEntity extends BlockEntity implements RandomizableContainer {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override public ResourceKey<LootTable> getLootTable() { return lootTable; }
    @Override public void setLootTable(ResourceKey<LootTable> table) { lootTable = table; }
    @Override public long getLootTableSeed() { return lootTableSeed; }
    @Override public void setLootTableSeed(long seed) { lootTableSeed = seed; }
}
