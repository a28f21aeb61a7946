/*
 * A hitbox-only piece of the Abyss Titan with a fixed size. It can be picked and hit, and it hands
 * pick results and damage to its parent. It keeps no synced or saved state of its own.
 */
package com.seldelia.voidlords.ulthaar.entity;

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
 * One addressable piece of the Abyss Titan with its own hitbox. The parent boss
 * holds all the logic; damage that lands on a part is forwarded to
 * {@link AbyssTitanEntity#hurtFromPart}.
 */
public class TitanPart extends PartEntity<AbyssTitanEntity> {

    /** Name of this part within the parent. */
    public final String partName;
    private final EntityDimensions size;

    public TitanPart(AbyssTitanEntity parent, String partName, float width, float height) {
        super(parent);
        this.partName = partName;
        this.size = EntityDimensions.scalable(width, height);
        // The size field is set after the super call, so the bounding box has to be rebuilt here
        // from the dimensions getDimensions now returns.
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
        // Being pickable lets a player's crosshair and melee hits land on this part.
        return true;
    }

    @Override
    @Nullable
    public ItemStack getPickResult() {
        return this.getParent().getPickResult();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The part's own invulnerability is checked before the damage goes to the parent.
        if (this.isInvulnerableTo(source)) return false;
        return this.getParent().hurtFromPart(this, source, amount);
    }

    @Override
    public boolean is(Entity entity) {
        // Any identity check against the parent also matches this part, so a hit part counts as
        // the boss itself.
        return this == entity || this.getParent() == entity;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return this.size;
    }

    @Override
    public boolean shouldBeSaved() {
        // The part is never written to the world save on its own.
        return false;
    }
}
