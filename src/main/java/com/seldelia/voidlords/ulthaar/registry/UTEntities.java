/*
 * Holds the deferred entity-type register for the boss and its attack entities. Waterspout,
 * tentacle spike and water bolt are fire-immune and marked noSave, so they are never written to
 * disk. Tide bolt is also unsaved but is the one entry that is not fire-immune. Tracking ranges
 * are in chunks, and the update interval is in ticks between position syncs.
 */
package com.seldelia.voidlords.ulthaar.registry;

import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Varlıklar: Ul'Thaar boss'u ve saldırı varlıkları. */
public final class UTEntities {

    /**
     * Shares the void_lords namespace with the block, item and sound registers.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "void_lords");

    /**
     * The 8 × 22 hitbox is in blocks. The boss is tracked within 24 chunks and synced every tick,
     * the tightest interval here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AbyssTitanEntity>> ABYSS_TITAN = ENTITIES.register("ul_thaar",
            () -> EntityType.Builder.of(AbyssTitanEntity::new, MobCategory.MONSTER)
                    .sized(8.0F, 22.0F)
                    .fireImmune()
                    .clientTrackingRange(24)
                    .updateInterval(1)
                    .build("ul_thaar"));

    /** Su hortumu. */
    public static final DeferredHolder<EntityType<?>, EntityType<com.seldelia.voidlords.ulthaar.entity.WaterspoutEntity>>
            WATERSPOUT = ENTITIES.register("waterspout",
            () -> EntityType.Builder.of(com.seldelia.voidlords.ulthaar.entity.WaterspoutEntity::new, MobCategory.MISC)
                    .sized(6.0F, 6.0F).fireImmune().noSave()
                    .clientTrackingRange(24).updateInterval(1).build("waterspout"));

    /** Dokunaç dikeni. */
    public static final DeferredHolder<EntityType<?>, EntityType<com.seldelia.voidlords.ulthaar.entity.TentacleSpikeEntity>>
            TENTACLE_SPIKE = ENTITIES.register("tentacle_spike",
            () -> EntityType.Builder.of(com.seldelia.voidlords.ulthaar.entity.TentacleSpikeEntity::new, MobCategory.MISC)
                    .sized(2.0F, 12.0F).fireImmune().noSave()
                    .clientTrackingRange(16).updateInterval(2).build("tentacle_spike"));

    /** Su mermisi. */
    public static final DeferredHolder<EntityType<?>, EntityType<com.seldelia.voidlords.ulthaar.entity.WaterBoltEntity>>
            WATER_BOLT = ENTITIES.register("water_bolt",
            () -> EntityType.Builder.of(com.seldelia.voidlords.ulthaar.entity.WaterBoltEntity::new, MobCategory.MISC)
                    .sized(3.0F, 3.0F).fireImmune().noSave()
                    .clientTrackingRange(16).updateInterval(5).build("water_bolt"));

    /**
     * Unlike the other attack entities it has no noSave, so a ritual in progress is saved with the
     * chunk. It syncs every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.seldelia.voidlords.ulthaar.entity.RitualEntity>>
            RITUAL = ENTITIES.register("drowned_ritual",
            () -> EntityType.Builder.of(com.seldelia.voidlords.ulthaar.entity.RitualEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F).fireImmune().clientTrackingRange(16).updateInterval(1).build("drowned_ritual"));

    /** Oyuncu silahının mermisi. */
    public static final DeferredHolder<EntityType<?>, EntityType<com.seldelia.voidlords.ulthaar.entity.WeaponBoltEntity>>
            WEAPON_BOLT = ENTITIES.register("tide_bolt",
            () -> EntityType.Builder.of(com.seldelia.voidlords.ulthaar.entity.WeaponBoltEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).clientTrackingRange(8).updateInterval(10).build("tide_bolt"));

    /**
     * A holder-only class, never instantiated.
     */
    private UTEntities() {}
}
