/*
 * Keeps a staff's integer counters as keys in the stack's custom-data tag. A missing key or
 * missing component reads as 0. Writing 0 deletes the key, and writing an unchanged value is
 * skipped. The tick method counts down the overheat lockout and both cooldowns by one per call,
 * clears the max values of finished cooldowns, and bleeds heat by 2 when not firing. With this,
 * heat 100 drains to 0 in 50 idle calls.
 */
package com.seldelia.voidlords.weapon;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Tiny heat/cooldown store on the staff's {@link DataComponents#CUSTOM_DATA}. */
public final class WeaponData {
    public static final int MAX_HEAT = 100;
    /** Overheat lockout, in ticks. */
    public static final int OVERHEAT = 160;

    public static final String HEAT = "Heat";
    public static final String OVER = "Over";
    public static final String CD_A = "CdA";
    public static final String CD_B = "CdB";
    public static final String CD_A_MAX = "CdAMax";
    public static final String CD_B_MAX = "CdBMax";

    private WeaponData() {}

    public static int get(ItemStack s, String key) {
        CustomData d = s.get(DataComponents.CUSTOM_DATA);
        // getInt on a copied tag yields 0 for an absent key, which matches a key removed by set.
        return d == null ? 0 : d.copyTag().getInt(key);
    }

    public static void set(ItemStack s, String key, int v) {
        if (get(s, key) == v) return;   // skip no-op writes (runs from inventoryTick while idle)
        CustomData.update(DataComponents.CUSTOM_DATA, s, t -> {
            // Removing zero-valued keys keeps the tag holding only active counters.
            if (v == 0) t.remove(key); else t.putInt(key, v);
        });
    }

    public static boolean ready(ItemStack s, String cdKey) {
        return get(s, cdKey) <= 0;
    }

    /**
     * alt selects the B keys. The starting length is stored next to the running counter under the
     * matching max key.
     */
    public static void startCooldown(ItemStack s, boolean alt, int ticks) {
        set(s, alt ? CD_B : CD_A, ticks);
        set(s, alt ? CD_B_MAX : CD_A_MAX, ticks);
    }

    public static void tick(ItemStack s, boolean firing) {
        if (!s.has(DataComponents.CUSTOM_DATA)) return;   // no tag yet — nothing to bleed
        // For example, an overheat of 160 reaches 0 after 160 calls.
        dec(s, OVER);
        dec(s, CD_A);
        dec(s, CD_B);
        // Clear a spent cooldown's max.
        if (get(s, CD_A) == 0) set(s, CD_A_MAX, 0);
        if (get(s, CD_B) == 0) set(s, CD_B_MAX, 0);
        // Passive heat bleed only while NOT firing.
        if (!firing && get(s, HEAT) > 0) set(s, HEAT, Math.max(0, get(s, HEAT) - 2));
    }

    private static void dec(ItemStack s, String key) {
        int v = get(s, key);
        // Values are never lowered below 0.
        if (v > 0) set(s, key, v - 1);
    }
}
