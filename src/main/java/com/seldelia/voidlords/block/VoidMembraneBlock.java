package com.seldelia.voidlords.block;

import net.minecraft.world.level.block.Block;

/**
 * The see-through seal over the ritual chamber, removed when the Void Warden falls. Its
 * properties in ModBlocks (no occlusion, not view-blocking) make it see-through.
 */
public class VoidMembraneBlock extends Block {
    public VoidMembraneBlock(Properties properties) {
        super(properties);
    }
}
