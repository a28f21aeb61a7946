/*
 * Holds the deferred register for world-generation features under void_lords, with the entry
 * created only when that register runs during feature registration.
 */
package com.seldelia.voidlords.nyx.registry;

import com.seldelia.voidlords.nyx.world.BigEndIslandFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for custom {@link Feature}s — see {@link BigEndIslandFeature}.
 */
public final class NXFeatures {

    private NXFeatures() {}

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "void_lords");

    /**
     * The feature takes no settings, so it is built with the empty configuration's codec.
     */
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> BIG_END_ISLAND =
            FEATURES.register("big_end_island",
                    () -> new BigEndIslandFeature(NoneFeatureConfiguration.CODEC));
}
