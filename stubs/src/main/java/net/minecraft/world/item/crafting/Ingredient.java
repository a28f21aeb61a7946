// Stand-in for the engine (Minecraft/NeoForge), not its code: set of items that match a recipe slot.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public boolean test(ItemStack stack) { return stack != null && items.contains(stack.getItem()); }
    public boolean isEmpty() { return items.isEmpty(); }
}
