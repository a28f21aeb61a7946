// Stand-in for the engine (Minecraft/NeoForge), not its code: block item placed on a water surface.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class PlaceOnWaterBlockItem extends BlockItem {
    private static final double REACH = 4.5, STEP = 0.05;

    public PlaceOnWaterBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    // Only the water surface takes it, never a solid face.
    @Override
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // Walk the look ray until it meets water (placed on top) or anything else (nothing happens).
        for (double d = 0; d <= REACH; d += STEP) {
            BlockPos p = BlockPos.containing(eye.add(look.scale(d)));
            if (level.getFluidState(p).is(FluidTags.WATER)) {
                InteractionResult r = place(level, p.above(), level.getBlockState(p), player, stack);
                return new InteractionResultHolder<>(r, stack);
            }
            if (!level.getBlockState(p).isAir()) break;
        }
        return InteractionResultHolder.pass(stack);
    }
}
