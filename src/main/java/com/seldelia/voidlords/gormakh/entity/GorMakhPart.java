package com.seldelia.voidlords.gormakh.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

/**
 * One body segment of Gor'Makh with its own cubic hitbox. The boss moves the parts along its
 * trail; damage that lands on one is forwarded to {@link GorMakhEntity#hurtFromPart}.
 */
public class GorMakhPart extends PartEntity<GorMakhEntity> {

    /** Position along the body: 0 behind the head, the last one is the tail. */
    public final int index;
    private final EntityDimensions size;

    public GorMakhPart(GorMakhEntity parent, int index, float size) {
        super(parent);
        this.index = index;
        this.size = EntityDimensions.scalable(size, size);
        this.refreshDimensions();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    @Nullable
    public ItemStack getPickResult() {
        return this.getParent().getPickResult();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) return false;
        return this.getParent().hurtFromPart(this, source, amount);
    }

    @Override
    public boolean is(Entity entity) {
        // Counts as the boss itself, so identity checks against Gor'Makh match its segments.
        return this == entity || this.getParent() == entity;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return this.size;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
