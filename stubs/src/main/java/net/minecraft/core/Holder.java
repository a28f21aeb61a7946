// Stand-in for the engine (Minecraft/NeoForge), not its code: value holder, optionally keyed.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k == key).orElse(false); }

    default boolean is(TagKey<T> tag) { return unwrapKey().map(k -> tag.contains(k.location())).orElse(false); }

    /**
     * A keyless lambda, equal only to itself; Minecraft's Holder.Direct is a record compared by
     * value.
     */
    static <T> Holder<T> direct(T value) { return () -> value; }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
