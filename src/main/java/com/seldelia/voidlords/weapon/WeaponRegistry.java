package com.seldelia.voidlords.weapon;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity types of the weapons' abilities. All are noSave: they live a few seconds and are gone
 * after an unload. The type witnesses pin the builders where a class has two constructors.
 */
public final class WeaponRegistry {
    private WeaponRegistry() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "void_lords");

    /** Synced every 2 ticks so a harpoon stuck in a moving target keeps up with it. */
    public static final DeferredHolder<EntityType<?>, EntityType<HarpoonEntity>> HARPOON =
            ENTITIES.register("harpoon", () -> EntityType.Builder
                    .<HarpoonEntity>of(HarpoonEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).noSave().clientTrackingRange(8).updateInterval(2)
                    .build("harpoon"));

    public static final DeferredHolder<EntityType<?>, EntityType<FloodSealEntity>> FLOOD_SEAL =
            ENTITIES.register("flood_seal", () -> EntityType.Builder
                    .<FloodSealEntity>of(FloodSealEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).noSave().clientTrackingRange(8).updateInterval(10)
                    .build("flood_seal"));

    /** The box spans the whole 9-block wall in any facing, so the wall is not culled early. */
    public static final DeferredHolder<EntityType<?>, EntityType<WaterWallEntity>> WATER_WALL =
            ENTITIES.register("water_wall", () -> EntityType.Builder
                    .<WaterWallEntity>of(WaterWallEntity::new, MobCategory.MISC)
                    .sized(9.0F, 5.0F).noSave().fireImmune().clientTrackingRange(8).updateInterval(20)
                    .build("water_wall"));

    public static final DeferredHolder<EntityType<?>, EntityType<PrismSpireEntity>> PRISM_SPIRE =
            ENTITIES.register("prism_spire", () -> EntityType.Builder
                    .<PrismSpireEntity>of(PrismSpireEntity::new, MobCategory.MISC)
                    .sized(1.0F, 3.8F).noSave().fireImmune().clientTrackingRange(8).updateInterval(20)
                    .build("prism_spire"));

    /** Synced every tick, like the blood wave, since it flies fast. */
    public static final DeferredHolder<EntityType<?>, EntityType<CrescentEntity>> CRESCENT =
            ENTITIES.register("crescent", () -> EntityType.Builder
                    .<CrescentEntity>of(CrescentEntity::new, MobCategory.MISC)
                    .sized(6.4F, 1.0F).noSave().fireImmune().clientTrackingRange(8).updateInterval(1)
                    .build("crescent"));

    /** Must run on the mod bus during mod construction. */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }
}
