package com.seldelia.voidlords.gormakh.entity;

import com.seldelia.voidlords.gormakh.GM;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The deluge staff's bolt. */
public class TorrentBoltEntity extends ThrowableItemProjectile {
    /** Before the boss's ranged multiplier (the configs' "bolt damage 8"). */
    public static final float DAMAGE = 8f;

    public TorrentBoltEntity(EntityType<? extends TorrentBoltEntity> type, Level level) { super(type, level); }

    public TorrentBoltEntity(Level level, LivingEntity owner) {
        super(GM.TORRENT_BOLT.get(), owner, level);
    }

    @Override protected Item getDefaultItem() { return GM.TORRENT_BOLT_ITEM.get(); }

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
