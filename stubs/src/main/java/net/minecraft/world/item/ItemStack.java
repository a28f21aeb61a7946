// Stand-in for the engine (Minecraft/NeoForge), not its code: a counted stack of one item with components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count);
    }

    private ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(item.components);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { grow(-n); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.components.clear();
        s.components.putAll(components);
        return s;
    }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    /**
     * This is clamped only below zero; the game also caps it at the maximum damage, and it does
     * the same when setting it.
     */
    public int getDamageValue() { return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0)); }
    private void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }
    /**
     * The unbreakable component is not consulted here, though the game checks it too.
     */
    private boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || entity.level().isClientSide || (entity instanceof Player p && p.isCreative())) return;
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            // The game also reports the break to the entity for its sound and particles; here the
            // stack only shrinks.
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
