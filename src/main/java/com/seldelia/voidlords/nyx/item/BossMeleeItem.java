/*
 * A sword item with its own durable, unrepairable tier and 8 extra blocks of main-hand interaction
 * reach; right-click launches the player along the look direction. On use, both sides set the
 * player's velocity, clear fall distance and start the item cooldown. Only the server then stores
 * a leap deadline in the player's persistent data, calls the weapon effect and lunge helpers,
 * plays sound and particles, and takes one durability point. While the stack sits in an inventory,
 * the server advances its weapon data every tick; the client hooks supply the render extension,
 * the re-equip rule and the tooltip.
 */
package com.seldelia.voidlords.nyx.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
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
import net.minecraft.world.phys.Vec3;

/**
 * Abyss Ejderi'nin vuruş silahı. Uzun menzilli kılıç; sağ tık: bakış yönüne dalış (cooldown'lı).
 */
public class BossMeleeItem extends SwordItem {

    /** Onarılamayan, netherite seviyesinde kazı yapan kılıç kademesi. */
    public static final Tier TIER = new Tier() {
        // 2500 durability points; each leap requests one point, alongside normal weapon wear.
        @Override public int getUses() { return 2500; }
        @Override public float getSpeed() { return 9f; }
        @Override public float getAttackDamageBonus() { return 4f; }
        @Override public net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_NETHERITE_TOOL; }
        @Override public int getEnchantmentValue() { return 15; }
        // An empty ingredient matches no item, so the sword cannot be repaired with material.
        @Override public Ingredient getRepairIngredient() { return Ingredient.EMPTY; }
    };

    /** Ana eldeyken eklenen etkileşim menzili. */
    public static final double REACH_BONUS = 8.0D;

    public BossMeleeItem(Item.Properties props) {
        // createAttributes adds the tier's 4 bonus to the base 7, giving an 11 attack damage
        // modifier. The -2.6 speed applies to the player's base of 4, giving 1.4 attacks per
        // second. The reach modifier is attached only to the main-hand slot group.
        super(TIER, props.attributes(
                SwordItem.createAttributes(TIER, 7, -2.6F)
                        .withModifierAdded(Attributes.ENTITY_INTERACTION_RANGE,
                                new AttributeModifier(ResourceLocation.fromNamespaceAndPath(
                                        "void_lords", "reach_nyx"), REACH_BONUS,
                                        AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)));
    }

    /** Dalış bekleme süresi (tick). */
    public static final int LEAP_COOLDOWN = 70;

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Horizontal push is 1.9 times the look components; vertical is 1.5·y + 0.55, clamped to
        // at least 0.75. Looking level (y = 0) gives 0.55, raised to 0.75. Looking 45° up (y ≈
        // 0.707) gives about 1.61. Looking straight down (y = -1) gives -0.95, raised to 0.75, so
        // the leap always lifts the player.
        Vec3 look = player.getLookAngle();
        // Bakış yönüne dalış; dikey hız en az 0.75.
        player.setDeltaMovement(look.x * 1.9D,
                Math.max(0.75D, look.y * 1.5D + 0.55D),
                look.z * 1.9D);
        // Resetting fall distance keeps fall built up before the leap from counting toward landing
        // damage.
        player.fallDistance = 0f;
        // Applied on both sides so the client also sees the item locked; 70 ticks is 3.5 seconds
        // at 20 ticks per second.
        player.getCooldowns().addCooldown(this, LEAP_COOLDOWN);
        // Motion and cooldown above run on both sides; everything in this block runs only on the
        // server.
        if (!level.isClientSide) {
            // Dalış durumunu 100 tick boyunca işaretle.
            player.getPersistentData().putLong("AbyssDragonLeapUntil", level.getGameTime() + 100);
            com.seldelia.voidlords.weapon.WeaponNet.fx(player, com.seldelia.voidlords.weapon.WeaponNet.FX_ANIM,
                    com.seldelia.voidlords.weapon.WeaponNet.ANIM_THRUST);
            com.seldelia.voidlords.weapon.WeaponServer.startLunge(player, com.seldelia.voidlords.weapon.Lord.NYX);
            // A null player means no listener is excluded, so the user hears the flap too. The
            // ServerLevel cast below is valid because this branch only runs server-side.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 1.2f, 0.8f);
            ((ServerLevel) level).sendParticles(ParticleTypes.DRAGON_BREATH,
                    player.getX(), player.getY() + 0.2D, player.getZ(), 30, 0.6D, 0.2D, 0.6D, 0.1D);
            // Durability is taken only on the server, so the client never subtracts it twice.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        // sidedSuccess gives SUCCESS on the client, which plays the arm swing, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Runs for the stack in any inventory slot, whether selected or not, and always passes false
     * to WeaponData.tick.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
        // Silah verisini yalnızca sunucuda ilerlet.
        if (!level.isClientSide) com.seldelia.voidlords.weapon.WeaponData.tick(stack, false);
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.neoforged.neoforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(com.seldelia.voidlords.weapon.client.WeaponAnim.EXT);
    }

    /** Yeniden kuşanma animasyonu yalnızca yuva ya da eşya değişince oynar. */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The same item in the same slot returns false, so data-only changes such as durability
        // loss after a leap don't replay the equip animation.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        // The first two lines use keys specific to this weapon; the third is a shared key.
        tip.add(Component.translatable("tooltip.void_lords.nyx_melee").withStyle(ChatFormatting.GOLD));
        tip.add(Component.translatable("tooltip.void_lords.nyx_melee2").withStyle(ChatFormatting.GRAY));
        tip.add(Component.translatable("tooltip.void_lords.sword_alt.3").withStyle(ChatFormatting.GOLD));
    }

}
