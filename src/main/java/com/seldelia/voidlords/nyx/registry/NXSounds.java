/*
 * Registers the boss music event in the void_lords namespace; a variable-range event's audible
 * distance grows with playback volume, and its location repeats the registered id so both name one
 * sound.
 */
package com.seldelia.voidlords.nyx.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class NXSounds {

    private NXSounds() {}

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "void_lords");

    public static final DeferredHolder<SoundEvent, SoundEvent> BOSS_MUSIC =
            SOUNDS.register("music.nyx_arrath",
                    () -> SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("void_lords", "music.nyx_arrath")));
}
