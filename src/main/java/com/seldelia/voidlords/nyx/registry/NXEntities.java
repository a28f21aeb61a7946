/*
 * Declares the mod's entity types in the void_lords namespace through one deferred register. Each
 * holder pairs a registry id with a builder supplier that sets hitbox, fire immunity and network
 * sync. The suppliers run only once ENTITIES is attached to the mod event bus and entity
 * registration fires, and a holder's get() cannot resolve before that.
 */
package com.seldelia.voidlords.nyx.registry;

import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.entity.DragonHazardEntity;
import com.seldelia.voidlords.nyx.entity.ElementalCrystalEntity;
import com.seldelia.voidlords.nyx.entity.WeaponBoltEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class NXEntities {

    private NXEntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "void_lords");

    /**
     * A 16 by 14 block hitbox, and updateInterval(1) sends a position update every tick to clients
     * within 32 chunks; the name given to build matches the registered id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AbyssDragonEntity>> ABYSS_DRAGON =
            ENTITIES.register("nyx_arrath",
                    () -> EntityType.Builder.<AbyssDragonEntity>of(AbyssDragonEntity::new, MobCategory.MONSTER)
                            .sized(16.0F, 14.0F)
                            .fireImmune()
                            .clientTrackingRange(32)
                            .updateInterval(1)
                            .build("nyx_arrath"));

    /**
     * Integer.MAX_VALUE as the interval means periodic movement updates are effectively never sent
     * after the spawn packet.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ElementalCrystalEntity>> ELEMENTAL_CRYSTAL =
            ENTITIES.register("elemental_crystal",
                    () -> EntityType.Builder.<ElementalCrystalEntity>of(ElementalCrystalEntity::new, MobCategory.MISC)
                            .sized(2.0F, 2.0F)
                            .fireImmune()
                            .clientTrackingRange(16)
                            .updateInterval(Integer.MAX_VALUE)
                            .build("elemental_crystal"));

    /**
     * noSave keeps this type out of chunk saves, so an instance is gone once its chunk unloads or
     * the world reloads.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DragonHazardEntity>> HAZARD =
            ENTITIES.register("dragon_hazard", () -> EntityType.Builder
                    .<DragonHazardEntity>of(DragonHazardEntity::new, MobCategory.MISC)
                    .sized(2.0F, 2.0F)
                    .fireImmune()
                    .noSave()
                    .clientTrackingRange(24)
                    .updateInterval(2)
                    .build("dragon_hazard"));

    /**
     * The id prism_bolt is also used for an item, which is fine because items and entity types
     * live in separate registries.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WeaponBoltEntity>> WEAPON_BOLT =
            ENTITIES.register("prism_bolt", () -> EntityType.Builder
                    .<WeaponBoltEntity>of(WeaponBoltEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(8)
                    .updateInterval(10)
                    .build("prism_bolt"));
}
