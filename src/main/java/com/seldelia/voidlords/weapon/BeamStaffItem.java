/*
 * A staff item bound to one lord id. It does nothing on a plain use click. On the server, its
 * inventory tick hands heat and cooldown upkeep to WeaponData, and firing only counts while the
 * staff is selected. The durability bar, its colour and the tooltip are all read back from that
 * same stack data and the lord id.
 */
package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.weapon.client.WeaponAnim;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/** A beam-firing staff. Heat + overheat + cooldowns ride on ItemStack data
 *  components (see {@link WeaponData}). */
public class BeamStaffItem extends Item {
    /**
     * The lord id picks the tooltip translation keys and is what Lord.ofStaff reads back.
     */
    public final int lord;

    public BeamStaffItem(Item.Properties props, int lord) {
        // The stack size is forced to 1 so that each staff carries its own heat and cooldown
        // values.
        super(props.stacksTo(1));
        this.lord = lord;
    }

    /** Firing is not driven by a single use click, so use just passes. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** Heat and cooldown tick — heat only bleeds off while the staff is not firing. */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Data is only written on the server; the client sees the synced component.
        if (level.isClientSide) return;
        // An unselected staff is always treated as not firing, so its heat bleeds off even if the
        // holder is firing something else.
        WeaponData.tick(stack, selected && WeaponServer.isFiring(entity));
    }

    /** Client rendering extensions (see {@link WeaponAnim}). */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(WeaponAnim.EXT);
    }

    /** Re-equip animation only on a slot or item change, not on data updates. */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Items are compared rather than whole stacks, so a stack that differs only in its heat or
        // cooldown data counts as unchanged.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden only when both heat and the overheat lockout are zero.
        return WeaponData.get(stack, WeaponData.HEAT) > 0 || WeaponData.get(stack, WeaponData.OVER) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int over = WeaponData.get(stack, WeaponData.OVER);
        // The overheat lockout takes precedence over heat. The bar is 13 pixels wide, so OVER 80
        // gives round(13*80/160) = round(6.5) = 7.
        if (over > 0) return Math.round(13 * over / (float) WeaponData.OVERHEAT);
        int heat = WeaponData.get(stack, WeaponData.HEAT);
        // For example, heat 25 gives round(13*25/100) = round(3.25) = 3.
        return Math.round(13 * heat / (float) WeaponData.MAX_HEAT);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        if (WeaponData.get(stack, WeaponData.OVER) > 0) return 0x5AA8FF;   // overheated — pale blue
        float h = WeaponData.get(stack, WeaponData.HEAT) / (float) WeaponData.MAX_HEAT;
        // The hue falls linearly with heat: heat 0 gives 0.16, heat 50 gives 0.08 and heat 100
        // gives 0.
        return Mth.hsvToRgb(0.16f - 0.16f * h, 0.9f, 1f);                  // yellow → red
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tip, TooltipFlag flag) {
        // Every key after the shared heat line is suffixed with the lord id, so each lord needs
        // its own translation entries.
        tip.add(Component.translatable("tooltip.void_lords.lord." + lord).withStyle(ChatFormatting.DARK_PURPLE));
        tip.add(Component.translatable("tooltip.void_lords.beam." + lord).withStyle(ChatFormatting.AQUA));
        tip.add(Component.translatable("tooltip.void_lords.beam_heat").withStyle(ChatFormatting.DARK_GRAY));
        tip.add(Component.translatable("tooltip.void_lords.staff_def." + lord).withStyle(ChatFormatting.GREEN));
        tip.add(Component.translatable("tooltip.void_lords.staff_alt." + lord).withStyle(ChatFormatting.GOLD));
    }
}
