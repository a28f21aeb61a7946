/*
 * Makes a crafting catalyst that leaves one copy in the grid after each craft, always glints, and
 * shows a dark red lore line above a gray one.
 */
package com.seldelia.voidlords.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Warden's Heart - a mysterious recipe item, kept after crafting; lore in the tooltip. */
public class WardenHeartItem extends Item {

    public WardenHeartItem(Properties props) {
        super(props);
    }

    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return true;
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        // A single copy with the stack's data, so a stacked ingredient still returns only one per
        // craft.
        return stack.copyWithCount(1);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.translatable("tooltip.void_lords.warden_heart").withStyle(ChatFormatting.DARK_RED));
        tip.add(Component.translatable("tooltip.void_lords.warden_heart2").withStyle(ChatFormatting.GRAY));
    }
}
