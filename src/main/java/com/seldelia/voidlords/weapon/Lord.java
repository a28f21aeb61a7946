package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.gormakh.item.GMMeleeItem;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.ulthaar.item.BossMeleeItem;

import java.awt.Color;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Which void-lord a weapon or effect belongs to; {@link #NONE} means anything else. */
public final class Lord {
    /**
     * MELEE and RANGED reuse the values 1 and 2 but form a separate set (the hit kind, as in
     * BossWeaponDamage.kind). Only compare within the same set.
     */
    public static final int NONE = 0, ULTHAAR = 1, GORMAKH = 2, NYX = 3, MELEE = 1, RANGED = 2;

    private Lord() {}

    public static int ofMelee(Item item) {
        if (item instanceof BossMeleeItem) return ULTHAAR;
        if (item instanceof GMMeleeItem) return GORMAKH;
        // Written fully qualified because a second class shares the name BossMeleeItem.
        if (item instanceof com.seldelia.voidlords.nyx.item.BossMeleeItem) return NYX;
        return NONE;
    }

    public static int ofStaff(Item item) {
        return item instanceof BeamStaffItem s ? s.lord : NONE;
    }

    public static boolean isStaff(ItemStack s) {
        return s.getItem() instanceof BeamStaffItem;
    }

    /** An element's natural counter — who it is weak against, or null. */
    public static Element weakness(Element e) {
        // Cycle: fire → water → earth → wind → fire. Any other element gives null.
        return switch (e) {
            case FIRE -> Element.WATER;
            case WATER -> Element.EARTH;
            case EARTH -> Element.WIND;
            case WIND -> Element.FIRE;
            default -> null;
        };
    }

    /** The weapon-beam colour for a lord (r,g,b in 0..1). Lords other than Ulthaar and
     *  Gor-Makh cycle their hue over {@code time}. */
    public static float[] beamColor(int lord, float time) {
        return switch (lord) {
            case ULTHAAR -> new float[] {0.2f, 0.8f, 1f};
            case GORMAKH -> new float[] {0.25f, 0.45f, 1f};
            default -> {
                // The hue advances 0.015 per time unit, so a full cycle takes about 66.7 units.
                int rgb = Color.HSBtoRGB((time * 0.015f) % 1f, 0.75f, 1f);
                // Unpacks the RGB bytes of the packed int into 0..1 and drops alpha.
                yield new float[] {((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f};
            }
        };
    }
}
