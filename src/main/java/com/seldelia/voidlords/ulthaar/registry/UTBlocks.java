/*
 * Holds the deferred block register for the void_lords namespace, with its single altar block.
 */
package com.seldelia.voidlords.ulthaar.registry;

import com.seldelia.voidlords.ulthaar.block.AbyssAltarBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Bloklar: Abyss Altar. */
public final class UTBlocks {

    /**
     * UTItems.ALTAR resolves this block through get() inside its own supplier, so this register
     * must be filled before the item register runs.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "void_lords");

    /**
     * Hardness is 2 and blast resistance 6. noOcclusion keeps neighbouring faces rendered. Pistons
     * break the block rather than push it. Its light level reads the FILLED property: 11 when
     * true, 4 when false.
     */
    public static final DeferredHolder<Block, AbyssAltarBlock> ALTAR = BLOCKS.register("abyss_altar",
            () -> new AbyssAltarBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion()
                    .pushReaction(PushReaction.DESTROY)
                    .lightLevel(state -> state.getValue(AbyssAltarBlock.FILLED) ? 11 : 4)));

    /**
     * Only static holders live here, so the class is never instantiated.
     */
    private UTBlocks() {}
}
