package com.seldelia.voidlords.nyx.item;

import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.entity.ElementalCrystalEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.phys.AABB;

/**
 * An end crystal of one element. Set on the exit portal like a plain crystal, it asks the End
 * fight to respawn the dragon; RitualHandler then checks which elements stood there.
 */
public class ElementalCrystalItem extends Item {
    private final Element element;

    public ElementalCrystalItem(Element element, Properties properties) {
        super(properties);
        this.element = element;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockState base = level.getBlockState(context.getClickedPos());
        if (!base.is(Blocks.OBSIDIAN) && !base.is(Blocks.BEDROCK)) return InteractionResult.FAIL;
        BlockPos above = context.getClickedPos().above();
        // The crystal needs air above its base and two free blocks for its body.
        if (!level.isEmptyBlock(above) || !level.getEntitiesOfClass(Entity.class,
                new AABB(above.getX(), above.getY(), above.getZ(),
                        above.getX() + 1, above.getY() + 2, above.getZ() + 1)).isEmpty()) {
            return InteractionResult.FAIL;
        }
        if (level instanceof ServerLevel server) {
            ElementalCrystalEntity crystal = ElementalCrystalEntity.create(level, element,
                    above.getX() + 0.5, above.getY(), above.getZ() + 0.5);
            crystal.setShowBottom(false);
            level.addFreshEntity(crystal);
            EndDragonFight fight = server.getDragonFight();
            // Null outside the End.
            if (fight != null) fight.tryRespawn();
        }
        context.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
