package com.seldelia.voidlords.nyx.entity;

import com.seldelia.voidlords.nyx.item.BossMeleeItem;
import com.seldelia.voidlords.weapon.BossWeaponDamage;
import com.seldelia.voidlords.weapon.Lord;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Maps a {@link DamageSource} to the weapon damage category the boss gates on. */
public final class WeaponHelper {

    public static final int NONE = 0;
    public static final int MELEE = 1;
    public static final int RANGED = 2;

    /** NBT key used for the leap effect. */
    public static final String LEAP_TAG = "AbyssDragonLeapUntil";

    private WeaponHelper() {}

    /** Effective damage category for a hit.
     *  <p>Boss-weapon damage kinds are checked first; then weapon bolts count as ranged and direct
     *  player attacks holding a boss melee item count as melee. Everything else is none. */
    public static int kind(DamageSource source) {
        // A nonzero boss-weapon kind overrides every check below.
        int special = BossWeaponDamage.kindFor(source, Lord.NYX);
        if (special != 0) return special;
        // A boss-weapon source with kind 0 counts as none, even if a bolt or player dealt it.
        if (source instanceof BossWeaponDamage) return NONE;

        Entity direct = source.getDirectEntity();
        if (direct instanceof WeaponBoltEntity) return RANGED;

        // Only a direct melee swing counts: the player must be both direct and causing entity,
        // with a boss melee item in the main hand.
        if (direct instanceof Player p
                && source.getEntity() == p
                && source.is(DamageTypes.PLAYER_ATTACK)
                && p.getMainHandItem().getItem() instanceof BossMeleeItem) return MELEE;
        return NONE;
    }
}
