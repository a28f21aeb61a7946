// Stand-in for the engine (Minecraft/NeoForge), not its code: item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos clicked = context.getClickedPos();
        BlockState against = context.getLevel().getBlockState(clicked);
        BlockPos pos = against.canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());
        return place(context.getLevel(), pos, against, context.getPlayer(), context.getItemInHand());
    }

    protected InteractionResult place(Level level, BlockPos pos, BlockState against, Player player, ItemStack stack) {
        if (!level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        if (!level.isClientSide) {
            // This always uses the default state and checks only that the spot can be replaced.
            // The game asks the block for its placement state and checks survival and entity
            // collisions.
            BlockState state = block.defaultBlockState();
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player)).isCanceled())
                return InteractionResult.FAIL;
            level.setBlock(pos, state, 3);
        }
        if (player == null || !player.isCreative()) stack.shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
