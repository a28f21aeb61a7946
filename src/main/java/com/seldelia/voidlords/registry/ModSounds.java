/*
 * Registers one sound event, the warden music, in a deferred sound-event register under
 * void_lords.
 */
package com.seldelia.voidlords.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "void_lords");

    /**
     * A variable-range event lets its audible distance scale with playback volume. Its location
     * uses the same path as its registry name.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> WARDEN_MUSIC =
            SOUNDS.register("music.warden", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("void_lords", "music.warden")));
}
