/*
 * Declares the mod's three blocks in one deferred block register under the void_lords namespace,
 * and each holder resolves only after that register has fired. All three share an unbreakable,
 * blast-proof, loot-free base that pistons cannot move, and they differ in light level, sound and
 * rendering flags.
 */
package com.seldelia.voidlords.registry;

import com.seldelia.voidlords.block.CultGateBlock;
import com.seldelia.voidlords.block.VoidMembraneBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "void_lords");

    /**
     * Destroy time -1 makes the block unbreakable in survival, and resistance 3,600,000 matches
     * bedrock, so explosions leave it standing. noOcclusion stops it from hiding neighbouring
     * faces, and the spawn predicate bars every mob from spawning on it.
     */
    public static final DeferredHolder<Block, Block> CULT_GATE =
            BLOCKS.register("cult_gate", () -> new CultGateBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(-1.0F, 3_600_000.0F)
                    .noLootTable()
                    .noOcclusion()
                    .sound(SoundType.CHAIN)
                    .lightLevel(s -> 4)
                    .pushReaction(PushReaction.BLOCK)
                    .isValidSpawn((s, l, p, t) -> false)));

    /**
     * On top of the gate's settings, these predicates stop the membrane from conducting redstone,
     * suffocating entities inside it or blocking the view of a camera inside it.
     */
    public static final DeferredHolder<Block, Block> VOID_MEMBRANE =
            BLOCKS.register("void_membrane", () -> new VoidMembraneBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(-1.0F, 3_600_000.0F)
                    .noLootTable()
                    .noOcclusion()
                    .sound(SoundType.AMETHYST)
                    .lightLevel(s -> 7)
                    .pushReaction(PushReaction.BLOCK)
                    .isValidSpawn((s, l, p, t) -> false)
                    .isRedstoneConductor((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false)
                    .isViewBlocking((s, l, p) -> false)));

    /**
     * A plain Block with no custom class; unlike the other two, it keeps occlusion and the default
     * spawn rule.
     */
    public static final DeferredHolder<Block, Block> RITUAL_ALTAR =
            BLOCKS.register("ritual_altar", () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(-1.0F, 3_600_000.0F)
                    .noLootTable()
                    .sound(SoundType.DEEPSLATE)
                    .lightLevel(s -> 10)
                    .pushReaction(PushReaction.BLOCK)));
}
