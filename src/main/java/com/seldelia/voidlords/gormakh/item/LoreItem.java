/*
 * Makes a catalyst item: after a craft one copy stays in the grid. It always shows the enchantment
 * glint, and its two tooltip lines are translation keys built from the constructor key.
 */
package com.seldelia.voidlords.gormakh.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Simple mysterious recipe item: kept after crafting; lore in the tooltip. */
public class LoreItem extends Item {

    /**
     * Suffix for both tooltip keys: key "abc" yields "tooltip.void_lords.abc" and
     * "tooltip.void_lords.abc2".
     */
    private final String key;
    private final ChatFormatting color;

    public LoreItem(Properties props, String key, ChatFormatting color) {
        super(props);
        this.key = key;
        this.color = color;
    }

    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return true;
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        // Returns one copy with the same data, so each craft leaves exactly one behind, even from
        // a larger stack.
        return stack.copyWithCount(1);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.translatable("tooltip.void_lords." + key).withStyle(color));
        tip.add(Component.translatable("tooltip.void_lords." + key + "2").withStyle(ChatFormatting.GRAY));
    }
}
