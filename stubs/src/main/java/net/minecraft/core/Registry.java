// Stand-in for the engine (Minecraft/NeoForge), not its code: insertion-ordered map registry.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A plain class that accepts entries at any time; in Minecraft Registry is an interface, and its
 * registries refuse new entries once frozen.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * An instance method here; Minecraft registers through the static Registry.register(registry,
     * id, value).
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        registerForHolder(this, id, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
        registry.byId.put(id, ref);
        registry.byValue.put(value, ref);
        return ref;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    public T get(ResourceKey<T> key) { return get(key.location()); }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Holder.Reference<T> ref : byId.values()) out.add(new AbstractMap.SimpleImmutableEntry<>(ref.key(), ref.value()));
        return out;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.location()));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location()));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public HolderLookup.RegistryLookup<T> asLookup() { return this::getHolder; }

    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }
}
