package com.seldelia.voidlords.nyx.entity;

import com.seldelia.voidlords.nyx.registry.NXEntities;
import com.seldelia.voidlords.nyx.registry.NXItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The prism staff's bolt. */
public class WeaponBoltEntity extends ThrowableItemProjectile {
    /** Before the boss's ranged multiplier (the configs' "bolt damage 8"). */
    public static final float DAMAGE = 8f;

    public WeaponBoltEntity(EntityType<? extends WeaponBoltEntity> type, Level level) { super(type, level); }

    public WeaponBoltEntity(Level level, LivingEntity owner) {
        super(NXEntities.WEAPON_BOLT.get(), owner, level);
    }

    @Override protected Item getDefaultItem() { return NXItems.WEAPON_BOLT.get(); }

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
