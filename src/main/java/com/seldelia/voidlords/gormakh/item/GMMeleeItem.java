/*
 * Defines a sword with a fixed tier, a main-hand interaction-range bonus and a right-click lunge.
 * use() runs on both sides: it sets the player's velocity, clears fall distance and starts the
 * cooldown, so the client predicts the leap. Only the server then records a timestamp, sends the
 * animation effect, starts the lunge, plays sound and particles, and takes durability. While the
 * stack sits in an inventory, the server ticks its weapon data. Client rendering goes through
 * WeaponAnim.EXT.
 */
package com.seldelia.voidlords.gormakh.item;

import com.seldelia.voidlords.weapon.Lord;
import com.seldelia.voidlords.weapon.WeaponData;
import com.seldelia.voidlords.weapon.WeaponNet;
import com.seldelia.voidlords.weapon.WeaponServer;
import com.seldelia.voidlords.weapon.client.WeaponAnim;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/** Gormakh's Sword. Right-click (3.5s cooldown): a lunge in the direction the player is looking, costing 1 durability. */
public class GMMeleeItem extends SwordItem {

    /**
     * Tier with 2500 durability, mining speed 9, +4 attack damage and netherite-level drop rules;
     * Ingredient.EMPTY matches no item, so no material repairs it in an anvil.
     */
    public static final Tier TIER = new Tier() {
        public int getUses() { return 2500; }
        public float getSpeed() { return 9.0F; }
        public float getAttackDamageBonus() { return 4.0F; }
        public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_NETHERITE_TOOL; }
        public int getEnchantmentValue() { return 15; }
        public Ingredient getRepairIngredient() { return Ingredient.EMPTY; }
    };

    /**
     * Added with ADD_VALUE to entity interaction range while in the main hand, so a player's
     * vanilla 3 blocks becomes 11.
     */
    public static final double REACH_BONUS = 8.0;
    /**
     * In ticks; at 20 ticks per second, 70 / 20 = 3.5 s.
     */
    public static final int LEAP_COOLDOWN = 70;   // 3.5s

    public GMMeleeItem(Properties props) {
        // Vanilla sword attributes: damage modifier 7 + tier bonus 4 = 11 on the player's base 1,
        // so 12 per hit; speed -2.6 on base 4 gives 1.4 attacks per second.
        super(TIER, props.attributes(SwordItem.createAttributes(TIER, 7, -2.6F)
            .withModifierAdded(Attributes.ENTITY_INTERACTION_RANGE,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("void_lords", "reach_gormakh"),
                    REACH_BONUS, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Trace: looking level (y 0) gives vertical max(0.75, 0.55) = 0.75 and horizontal 1.9;
        // looking straight down (y -1) still gives 0.75 up with almost no horizontal push.
        Vec3 look = player.getLookAngle();
        // lunge in the looked direction, always with some upward lift
        player.setDeltaMovement(look.x * 1.9, Math.max(0.75, look.y * 1.5 + 0.55), look.z * 1.9);
        // Clears fall already built up, so a lunge started mid-fall does not carry that fall's
        // damage into the landing.
        player.fallDistance = 0.0F;
        // Runs on both sides, before the server branch, so the client also greys out the item and
        // blocks a repeat use.
        player.getCooldowns().addCooldown(this, LEAP_COOLDOWN);

        if (!level.isClientSide) {
            // Stores the current game time plus 100 ticks (5 s) under this key; nothing in this
            // class reads it.
            player.getPersistentData().putLong("AbyssTitanLeapUntil", level.getGameTime() + 100L);
            WeaponNet.fx(player, WeaponNet.FX_ANIM, WeaponNet.ANIM_THRUST);
            WeaponServer.startLunge(player, Lord.GORMAKH);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_RIPTIDE_2, SoundSource.PLAYERS, 1.2F, 0.8F);
            ((ServerLevel) level).sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.2, player.getZ(),
                30, 0.6, 0.2, 0.6, 0.1);
            // Passing the hand's slot lets the stack break and be removed from that slot when
            // durability runs out.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        // On the client this returns success, which swings the arm; on the server it returns
        // consume.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Server only, on every tick the stack is in an entity's inventory; it passes false
        // whatever the selected flag is.
        if (!level.isClientSide) WeaponData.tick(stack, false);
    }

    // Client-side animation extension.
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(WeaponAnim.EXT);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Replays the equip animation only on a slot or item-type change, so changes to the same
        // stack, such as durability loss, do not trigger it.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.translatable("tooltip.void_lords.gm_melee").withStyle(ChatFormatting.GOLD));
        tip.add(Component.translatable("tooltip.void_lords.gm_melee2").withStyle(ChatFormatting.GRAY));
        // The third line uses a shared key rather than one of this sword's own.
        tip.add(Component.translatable("tooltip.void_lords.sword_alt.2").withStyle(ChatFormatting.GOLD));
    }
}
