/*
 * A sword-type weapon with a fixed long-reach bonus and a right-click leap. The constructor starts
 * from sword attributes built from the custom tier and adds a main-hand interaction-range
 * modifier. On both sides, use() pushes the player along the look direction and starts a cooldown;
 * the server side then stores a deadline tick, sends effects, calls WeaponServer.startLunge and
 * costs durability. Each server inventory tick hands the stack to WeaponData.tick, and the client
 * side gets its item extension from WeaponAnim.
 */
package com.seldelia.voidlords.ulthaar.item;

import com.seldelia.voidlords.weapon.Lord;
import com.seldelia.voidlords.weapon.WeaponNet;
import com.seldelia.voidlords.weapon.WeaponServer;

import java.util.List;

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

/** Boss'un 8 blok ek menzilli, sıçrama yetenekli yakın dövüş silahı. */
public class BossMeleeItem extends SwordItem {

    /**
     * The tier gives 2500 durability, mining speed 9 and +4 damage. It uses the netherite drop
     * rule and enchantability 15. Ingredient.EMPTY matches no item, so an anvil has no repair
     * material for it.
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
     * Added flat (ADD_VALUE) to the entity interaction range, so it extends whatever reach the
     * player already has by 8 blocks.
     */
    public static final double REACH_BONUS = 8.0;
    /**
     * Measured in ticks: 70 ticks is 3.5 seconds at 20 ticks per second.
     */
    public static final int LEAP_COOLDOWN = 70;

    public BossMeleeItem(Properties props) {
        // Sword damage is 7 plus the tier's 4, on top of the player's base 1, giving 12. Speed is
        // 4 − 2.6 = 1.4 swings per second. The fixed modifier id means holding the weapon again
        // replaces the reach bonus instead of stacking it.
        super(TIER, props.attributes(createAttributes(TIER, 7, -2.6F)
                .withModifierAdded(Attributes.ENTITY_INTERACTION_RANGE,
                        new AttributeModifier(ResourceLocation.fromNamespaceAndPath("void_lords", "reach_ulthaar"),
                                REACH_BONUS, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        /* Sağ tık: bakış yönüne ileri-yukarı sıçrar. */
        Vec3 look = player.getLookAngle();
        // The horizontal push is 1.9 times the look vector. The vertical push is floored at 0.75,
        // so looking down still hops upward: a look y of −0.5 gives −0.2, which rises to 0.75.
        // Looking straight up gives 1.5 + 0.55 = 2.05.
        player.setDeltaMovement(look.x * 1.9, Math.max(0.75, look.y * 1.5 + 0.55), look.z * 1.9);
        // Clears the fall distance already built up, so a leap started mid-fall does not carry
        // that height into the landing damage.
        player.fallDistance = 0.0F;
        // Runs on both sides, so the client greys out the item at once without waiting for the
        // server.
        player.getCooldowns().addCooldown(this, LEAP_COOLDOWN);
        // Velocity is set on both sides above because player motion is driven by the client.
        // Everything below is server-only, which also makes the ServerLevel cast sound.
        if (!level.isClientSide) {
            // Stores a deadline 100 ticks past the current game time, which outlasts the 70-tick
            // cooldown.
            player.getPersistentData().putLong("AbyssTitanLeapUntil", level.getGameTime() + 100L);
            WeaponNet.fx(player, WeaponNet.FX_ANIM, WeaponNet.ANIM_THRUST);
            WeaponServer.startLunge(player, Lord.ULTHAAR);
            // Passing a null player means every nearby player, including the user, hears the
            // sound.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_RIPTIDE_3, SoundSource.PLAYERS, 1.2F, 0.8F);
            ((ServerLevel) level).sendParticles(ParticleTypes.SPLASH,
                    player.getX(), player.getY() + 0.2, player.getZ(), 30, 0.6, 0.2, 0.6, 0.1);
            // Each leap costs one durability point, so 2500 leaps break the item.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        // Returns SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, for every inventory slot holding the stack, not just the
        // selected one.
        if (!level.isClientSide) com.seldelia.voidlords.weapon.WeaponData.tick(stack, false);
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.neoforged.neoforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(com.seldelia.voidlords.weapon.client.WeaponAnim.EXT);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // If the same item stays in the same slot and only its stack data changes, such as
        // durability, the equip animation does not replay.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tip, TooltipFlag flag) {
        // Adds three translated lines, two gold and one gray, in a fixed order.
        tip.add(Component.translatable("tooltip.void_lords.melee").withStyle(ChatFormatting.GOLD));
        tip.add(Component.translatable("tooltip.void_lords.melee2").withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("tooltip.void_lords.sword_alt.1").withStyle(ChatFormatting.GOLD));
    }
}
