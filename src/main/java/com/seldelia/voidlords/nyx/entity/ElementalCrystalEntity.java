/*
 * Extends the vanilla end crystal with an element, kept as an ordinal int in synched entity data
 * so clients receive it and it persists in the entity's save tag. The static factory builds a
 * positioned crystal through the registered type, and reads turn the stored index back into an
 * Element via byIndex. A server-side removal with reason DISCARDED reports the crystal to the
 * ritual handler before normal removal proceeds.
 */
package com.seldelia.voidlords.nyx.entity;

import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.event.RitualHandler;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import com.seldelia.voidlords.nyx.registry.NXItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An {@link EndCrystal} that additionally carries an {@link Element} property, synced to clients
 * and saved with the entity.
 */
public class ElementalCrystalEntity extends EndCrystal {

    /**
     * Holds the element ordinal, the same int that is written to and read from the "Element" save
     * key.
     */
    private static final EntityDataAccessor<Integer> DATA_ELEMENT =
            SynchedEntityData.defineId(ElementalCrystalEntity.class, EntityDataSerializers.INT);

    public ElementalCrystalEntity(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
    }

    /** Create a crystal entity carrying {@code element} at the given position. */
    public static ElementalCrystalEntity create(Level level, Element element, double x, double y, double z) {
        ElementalCrystalEntity e = new ElementalCrystalEntity(NXEntities.ELEMENTAL_CRYSTAL.get(), level);
        // The data entry already exists here because the entity constructor defines synched data,
        // so setting it before spawning is valid.
        e.setElement(element);
        e.setPos(x, y, z);
        return e;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults to index 0 until setElement runs; super is called first so the end crystal's
        // own entries are defined too.
        builder.define(DATA_ELEMENT, 0);
    }

    public Element getElement() { return Element.byIndex(this.entityData.get(DATA_ELEMENT)); }
    public void setElement(Element element) { this.entityData.set(DATA_ELEMENT, element.ordinal()); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Element", this.entityData.get(DATA_ELEMENT));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // getInt returns 0 for a missing key, so a tag without "Element" loads as index 0,
        // matching the default.
        this.entityData.set(DATA_ELEMENT, tag.getInt("Element"));
    }

    @Override
    public void remove(RemovalReason reason) {
        // A discarded crystal on the server counts as consumed by the ritual.
        if (!level().isClientSide && level() instanceof ServerLevel server
                && reason == RemovalReason.DISCARDED) {
            // Called before super.remove, so the handler sees the crystal not yet marked removed.
            RitualHandler.onCrystalConsumed(server, this);
        }
        super.remove(reason);
    }

    /** Middle-click picks the matching crystal item. */
    @Override
    public ItemStack getPickResult() {
        // The switch has no default, so it must cover every Element constant to compile.
        Item item = switch (this.getElement()) {
            case FIRE, VOID -> NXItems.FIRE_CRYSTAL.get();
            case WATER -> NXItems.WATER_CRYSTAL.get();
            case WIND -> NXItems.WIND_CRYSTAL.get();
            case EARTH -> NXItems.EARTH_CRYSTAL.get();
        };
        return new ItemStack(item);
    }

}
