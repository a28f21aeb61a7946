package com.seldelia.voidlords.block;

import net.minecraft.world.level.block.Block;

/**
 * The bars that close a cathedral room. It has no behaviour of its own: CathedralManager places
 * and removes it, and ModBlocks makes it unbreakable.
 */
public class CultGateBlock extends Block {
    public CultGateBlock(Properties properties) {
        super(properties);
    }
}
