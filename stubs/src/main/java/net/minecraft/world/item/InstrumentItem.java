// Stand-in for the engine (Minecraft/NeoForge), not its code: a horn blown by holding use.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class InstrumentItem extends Item {
    private static final int USE_TICKS = 140;

    public InstrumentItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // No sound plays here, and the 140 ticks ignore the stack's instrument, unlike the game.
        player.startUsingItem(hand);
        player.getCooldowns().addCooldown(this, USE_TICKS);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return USE_TICKS; }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.TOOT_HORN; }
}
