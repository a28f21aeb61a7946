/*
 * Registers the mod's nine entity types in a deferred entity-type register under void_lords, and
 * each type is built only when that register fires. The spawn eggs in the item register take these
 * holders as suppliers. Five types are MONSTER and four are MISC. The orb, wave and ripple use
 * shorter tracking ranges, and each has its own sync interval.
 */
package com.seldelia.voidlords.registry;

import com.seldelia.voidlords.entity.AcolyteEntity;
import com.seldelia.voidlords.entity.BloodWaveEntity;
import com.seldelia.voidlords.entity.PenitentEntity;
import com.seldelia.voidlords.entity.PreacherEntity;
import com.seldelia.voidlords.entity.PriestEntity;
import com.seldelia.voidlords.entity.RippleEntity;
import com.seldelia.voidlords.entity.VoidOrbEntity;
import com.seldelia.voidlords.entity.VoidWardenEntity;
import com.seldelia.voidlords.entity.ZealotEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    private ModEntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "void_lords");

    /**
     * sized takes hitbox width and then height in blocks, here 0.8 by 2.4. clientTrackingRange is
     * counted in chunks, so only clients within 10 chunks are sent this mob.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AcolyteEntity>> ACOLYTE =
            ENTITIES.register("acolyte", () -> EntityType.Builder.of(AcolyteEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.4F)
                    .clientTrackingRange(10)
                    .build("acolyte"));

    public static final DeferredHolder<EntityType<?>, EntityType<PreacherEntity>> PREACHER =
            ENTITIES.register("preacher", () -> EntityType.Builder.of(PreacherEntity::new, MobCategory.MONSTER)
                    .sized(0.8F, 2.45F)
                    .clientTrackingRange(10)
                    .build("preacher"));

    public static final DeferredHolder<EntityType<?>, EntityType<PenitentEntity>> PENITENT =
            ENTITIES.register("penitent", () -> EntityType.Builder.of(PenitentEntity::new, MobCategory.MONSTER)
                    .sized(1.3F, 3.0F)
                    .clientTrackingRange(10)
                    .build("penitent"));

    public static final DeferredHolder<EntityType<?>, EntityType<ZealotEntity>> ZEALOT =
            ENTITIES.register("zealot", () -> EntityType.Builder.of(ZealotEntity::new, MobCategory.MONSTER)
                    .sized(0.7F, 2.2F)
                    .clientTrackingRange(10)
                    .build("zealot"));

    /**
     * MISC keeps the priest out of the monster category and its spawn cap, and fireImmune makes it
     * ignore fire and lava damage.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PriestEntity>> PRIEST =
            ENTITIES.register("priest", () -> EntityType.Builder.of(PriestEntity::new, MobCategory.MISC)
                    .sized(1.0F, 3.2F)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build("priest"));

    /**
     * This is the largest hitbox here, 2.4 wide and 4.4 tall, and the widest tracking range at 12
     * chunks. updateInterval(2) sends position updates every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidWardenEntity>> VOID_WARDEN =
            ENTITIES.register("void_warden", () -> EntityType.Builder.of(VoidWardenEntity::new, MobCategory.MONSTER)
                    .sized(2.4F, 4.4F)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build("void_warden"));

    /**
     * The explicit type argument binds the builder to VoidOrbEntity. Positions sync every 5 ticks
     * to clients within 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidOrbEntity>> VOID_ORB =
            ENTITIES.register("void_orb", () -> EntityType.Builder.<VoidOrbEntity>of(VoidOrbEntity::new, MobCategory.MISC)
                    .sized(0.6F, 0.6F)
                    .clientTrackingRange(8)
                    .updateInterval(5)
                    .build("void_orb"));

    /**
     * noSave keeps the wave out of chunk saves, so a wave still alive when its chunk unloads is
     * gone after reload. updateInterval(1) syncs its position every tick.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodWaveEntity>> BLOOD_WAVE =
            ENTITIES.register("blood_wave", () -> EntityType.Builder.of(BloodWaveEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("blood_wave"));

    /**
     * Like the blood wave it is unsaved and fire-immune, but it syncs only every 20 ticks, one
     * twentieth as often.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RippleEntity>> RIPPLE =
            ENTITIES.register("ripple", () -> EntityType.Builder.of(RippleEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(8)
                    .updateInterval(20)
                    .build("ripple"));
}
