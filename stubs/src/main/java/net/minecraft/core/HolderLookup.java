// Stand-in for the engine (Minecraft/NeoForge), not its code: lookup of registry holders.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    interface Provider {
    }
}
