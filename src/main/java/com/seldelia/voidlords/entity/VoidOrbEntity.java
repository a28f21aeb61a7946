package com.seldelia.voidlords.entity;

import com.seldelia.voidlords.registry.ModEntities;
import com.seldelia.voidlords.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** The preacher's orb: flies straight and bursts on the first thing it touches. */
public class VoidOrbEntity extends ThrowableItemProjectile {
    /** Base damage, scaled by the cultist damage multiplier. */
    public static final float DAMAGE = 6.0f;

    public VoidOrbEntity(EntityType<? extends VoidOrbEntity> type, Level level) { super(type, level); }

    public VoidOrbEntity(Level level, LivingEntity owner) {
        super(ModEntities.VOID_ORB.get(), owner, level);
    }

    @Override protected Item getDefaultItem() { return ModItems.VOID_ORB.get(); }

    /** The preacher aims straight at the target, so the orb does not drop. */
    @Override protected double getDefaultGravity() { return 0.0; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            level().addParticle(ParticleTypes.REVERSE_PORTAL, getX(), getY(), getZ(), 0, 0, 0);
        } else if (tickCount > 100) {
            // Without gravity a miss would fly on forever.
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        // Cult members are never hurt by it.
        if (!level().isClientSide && Cult.isVictim(target)) {
            target.hurt(damageSources().indirectMagic(this, getOwner()),
                    DAMAGE * AbstractCultist.damageMultiplier());
        }
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel sl && !isRemoved()) {
            sl.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY(), getZ(), 20, 0.2, 0.2, 0.2, 0.1);
            discard();
        }
    }
}
