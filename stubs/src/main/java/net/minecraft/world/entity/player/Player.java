// Stand-in for the engine (Minecraft/NeoForge), not its code: a player: abilities, cooldowns, reach, its attack and per-tick events.
package net.minecraft.world.entity.player;

import java.util.Set;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean spectator;
    private ItemStack lastMainHand = ItemStack.EMPTY;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    // The inventory's tick: each held or worn stack ticks, the main hand as the selected slot.
    @Override
    public void aiStep() {
        super.aiStep();
        // The equipment tick: the main-hand stack's attribute modifiers are held while it is there.
        if (getMainHandItem().getItem() != lastMainHand.getItem()) {
            // Only the main hand is tracked, and only by item, so a different stack of the same
            // item keeps the old modifiers. The game compares whole stacks in every slot.
            applyMainHandModifiers(lastMainHand, false);
            lastMainHand = getMainHandItem().copy();
            applyMainHandModifiers(lastMainHand, true);
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            // The game ticks every inventory slot with its inventory index. Here the index is the
            // equipment slot's ordinal.
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, level(), this, slot.ordinal(), slot == EquipmentSlot.MAINHAND);
        }
    }

    private void applyMainHandModifiers(ItemStack stack, boolean add) {
        for (ItemAttributeModifiers.Entry e : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
            AttributeInstance instance = getAttribute(e.attribute());
            if (instance == null || !Set.of(EquipmentSlotGroup.ANY, EquipmentSlotGroup.HAND, EquipmentSlotGroup.MAINHAND).contains(e.slot())) continue;
            if (add) instance.addTransientModifier(e.modifier());
            else instance.removeModifier(e.modifier().id());
        }
    }

    public void attack(Entity target) {
        // Plain damage only: the game's attack-strength scaling, criticals, sweeps and knockback
        // are absent.
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }

    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return spectator; }
    // Host glue: the game mode's spectator part (creative lives in the abilities).
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    @Override public boolean isPushable() { return !abilities.flying && super.isPushable(); }
    @Override public boolean canBeSeenAsEnemy() { return !abilities.invulnerable && super.canBeSeenAsEnemy(); }
    public void displayClientMessage(Component message, boolean actionBar) {}

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public boolean isBlocking() {
        // There is no 5-tick raise delay as in the game: blocking starts at once.
        return isUsingItem() && getUseItem().getItem().getUseAnimation(getUseItem()) == UseAnim.BLOCK;
    }

    public void disableShield() {
        getCooldowns().addCooldown(getUseItem().getItem(), 100);
        stopUsingItem();
        level().broadcastEntityEvent(this, (byte) 30);
    }

    public void startFallFlying() { setPose(Pose.FALL_FLYING); }
    public void stopFallFlying() { setPose(Pose.STANDING); }
    public boolean isFallFlying() { return getPose() == Pose.FALL_FLYING; }
}
