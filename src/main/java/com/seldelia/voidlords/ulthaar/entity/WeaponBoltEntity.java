package com.seldelia.voidlords.ulthaar.entity;

import com.seldelia.voidlords.ulthaar.registry.UTItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The tide staff's bolt. */
public class WeaponBoltEntity extends ThrowableItemProjectile {
    /** Before the boss's ranged multiplier (the configs' "bolt damage 8"). */
    public static final float DAMAGE = 8f;

    /**
     * The only constructor: UTEntities registers the type without a type witness, which a second
     * constructor would make ambiguous. A shooter creates it from UTEntities.WEAPON_BOLT and sets
     * itself as owner.
     */
    public WeaponBoltEntity(EntityType<? extends WeaponBoltEntity> type, Level level) { super(type, level); }

    @Override protected Item getDefaultItem() { return UTItems.WEAPON_BOLT.get(); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // The bolt is the direct entity, which is how the boss tells a ranged hit; the shooter is
        // credited.
        if (!level().isClientSide) result.getEntity().hurt(damageSources().thrown(this, getOwner()), DAMAGE);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) discard();
    }
}
