package com.seldelia.voidlords.ulthaar.block;

import com.seldelia.voidlords.ulthaar.registry.UTItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The altar set on water (PlaceOnWaterBlockItem). An ancient eye used on it fills it; a horn
 * blown near a filled altar then starts the drowned ritual (ForgeEvents).
 */
public class AbyssAltarBlock extends Block {
    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    public AbyssAltarBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FILLED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILLED);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Anything but an eye on an empty altar gets the normal interaction.
        if (state.getValue(FILLED) || stack.getItem() != UTItems.ANCIENT_EYE.get()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level instanceof ServerLevel sl) {
            level.setBlockAndUpdate(pos, state.setValue(FILLED, true));
            // The eye is spent, except in creative.
            if (!player.isCreative()) stack.shrink(1);
            level.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0f, 0.7f);
            sl.sendParticles(ParticleTypes.BUBBLE_POP, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                    20, 0.3, 0.2, 0.3, 0.05);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
