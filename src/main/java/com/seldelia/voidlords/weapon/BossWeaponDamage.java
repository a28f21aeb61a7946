package com.seldelia.voidlords.weapon;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Damage source for boss weapons, backed by vanilla damage types and tagged with the
 *  lord and the kind of hit. */
public class BossWeaponDamage extends DamageSource {
    /** The lord id the weapon belongs to (see {@link Lord}). */
    public final int lord;
    /** 1 = physical, 2 = magic. */
    public final int kind;

    /**
     * Private so that every instance comes from of(), which picks the damage type to match the
     * kind.
     */
    private BossWeaponDamage(Holder<DamageType> type, @Nullable Entity direct, @Nullable Entity owner, int lord, int kind) {
        super(type, direct, owner);
        this.lord = lord;
        this.kind = kind;
    }

    public static BossWeaponDamage of(Entity direct, Entity owner, int lord, int kind) {
        // Any kind other than 1 maps to indirect magic.
        ResourceKey<DamageType> key = kind == Lord.MELEE ? DamageTypes.PLAYER_ATTACK : DamageTypes.INDIRECT_MAGIC;
        // Resolved through the owner's level, so owner must not be null here. A missing damage
        // type throws.
        Holder<DamageType> t = owner.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(key);
        return new BossWeaponDamage(t, direct, owner, lord, kind);
    }

    /** Returns this boss's matching source kind, or 0. */
    public static int kindFor(DamageSource source, int lord) {
        // Sources from another lord, and plain sources, give 0, so 0 means "not this boss's
        // weapon".
        return (source instanceof BossWeaponDamage w && w.lord == lord) ? w.kind : 0;
    }
}
