package com.seldelia.voidlords.ulthaar.entity;

import com.seldelia.voidlords.ulthaar.item.BossMeleeItem;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Classifies damage by which weapon dealt it.
 *
 * <ul>
 *   <li>{@link #MELEE} — a direct player attack with a held {@link BossMeleeItem}.</li>
 *   <li>{@link #RANGED} — a {@link WeaponBoltEntity} shot.</li>
 *   <li>{@link #NONE} — anything else.</li>
 * </ul>
 * Boss weapon damage sources may report their own kind.
 */
public final class WeaponHelper {

    public static final int NONE = 0;
    public static final int MELEE = 1;
    public static final int RANGED = 2;

    /** Persistent-data key holding the game time until which a player's fall is cancelled. */
    public static final String LEAP_TAG = "AbyssTitanLeapUntil";

    private WeaponHelper() {
    }

    /**
     * Order matters: explicit boss-weapon kinds win, other boss-weapon damage is excluded, and
     * only then is the direct entity inspected.
     */
    public static int kind(DamageSource source) {
        // boss weapon damage routes report their own kind
        int special = com.seldelia.voidlords.weapon.BossWeaponDamage.kindFor(source, com.seldelia.voidlords.weapon.Lord.ULTHAAR);
        if (special != NONE) {
            return special;
        }
        // Boss-weapon damage without its own kind is NONE, even when its direct entity is a bolt
        // or a player.
        if (source instanceof com.seldelia.voidlords.weapon.BossWeaponDamage) {
            return NONE; // other boss weapon damage doesn't count
        }
        Entity direct = source.getDirectEntity();
        if (direct instanceof WeaponBoltEntity) {
            return RANGED;
        }
        if (direct instanceof Player p) {
            // a direct melee swing with a boss melee weapon in hand
            if (source.getEntity() == p && source.is(DamageTypes.PLAYER_ATTACK)
                    && p.getMainHandItem().getItem() instanceof BossMeleeItem) {
                return MELEE;
            }
        }
        return NONE;
    }
}
