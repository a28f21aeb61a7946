// Stand-in for the engine (Minecraft/NeoForge), not its code: the vanilla blocks in use, registered under minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * Many of these are plain Block instances without sound or map colour, while the game gives
 * ladder, iron bars, chain, bee nest, cocoa, vine and magma their own block classes with state
 * properties.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().replaceable().strength(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollission().replaceable().strength(100.0F)));
    public static final Block FIRE = register("fire", new BaseFireBlock(Properties.of().noCollission().replaceable()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).noOcclusion()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block LADDER = register("ladder", new Block(Properties.of().strength(0.4F).noOcclusion()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().strength(3.0F, 6.0F)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(Properties.of().strength(3.5F, 6.0F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block END_STONE = register("end_stone", new Block(Properties.of().strength(3.0F, 9.0F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().strength(0.1F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", new Block(Properties.of().strength(1.5F, 1.0F)));
    public static final Block IRON_BARS = register("iron_bars", new Block(Properties.of().strength(5.0F, 6.0F).noOcclusion()));
    public static final Block CHAIN = register("chain", new Block(Properties.of().strength(5.0F, 6.0F).noOcclusion()));
    public static final Block BEE_NEST = register("bee_nest", new Block(Properties.of().strength(0.3F)));
    public static final Block COCOA = register("cocoa", new Block(Properties.of().strength(0.2F, 3.0F).noOcclusion()));
    public static final Block VINE = register("vine", new Block(Properties.of().noCollission().replaceable().strength(0.2F)));

    private Blocks() {}

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
