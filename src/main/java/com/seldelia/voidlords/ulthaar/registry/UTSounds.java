/*
 * Registers one sound event, the boss music, under the void_lords namespace.
 */
package com.seldelia.voidlords.ulthaar.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class UTSounds {

    /**
     * A holder-only class, never instantiated.
     */
    private UTSounds() {}

    /**
     * Shares the void_lords namespace with the other registers.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "void_lords");

    /**
     * The event location and the registry name are the same string. A variable-range event has an
     * audible range that scales with the volume it is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_MUSIC = SOUNDS.register(
            "music.ul_thaar",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("void_lords", "music.ul_thaar")));
}
