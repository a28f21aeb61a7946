package com.seldelia.voidlords.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A chanting priest of the cult. It has no goals, so it stands where the cathedral placed it,
 * facing the altar, until the ritual sacrifices it.
 */
public class PriestEntity extends Mob {
    /** Synced so every client plays the sacrifice pose. */
    private static final EntityDataAccessor<Boolean> SACRIFICING =
            SynchedEntityData.defineId(PriestEntity.class, EntityDataSerializers.BOOLEAN);

    /** Ticks spent sacrificing, counted on both sides; PriestModel ramps the pose over 30. */
    public int sacrificeTicks;

    public PriestEntity(EntityType<? extends PriestEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Full knockback resistance keeps it planted in its place around the altar.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SACRIFICING, false);
    }

    public boolean isSacrificing() {
        return entityData.get(SACRIFICING);
    }

    public void setSacrificing(boolean sacrificing) {
        entityData.set(SACRIFICING, sacrificing);
    }

    @Override
    public void tick() {
        super.tick();
        sacrificeTicks = isSacrificing() ? sacrificeTicks + 1 : 0;
    }

    // ---- the cult's rules, as in AbstractCultist ----

    @Override
    public boolean isAlliedTo(Entity other) {
        return Cult.isCult(other) || super.isAlliedTo(other);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No friendly fire from the Warden, cultists or other priests.
        if (source.getEntity() != null && Cult.isCult(source.getEntity()) && source.getEntity() != this) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }
}
