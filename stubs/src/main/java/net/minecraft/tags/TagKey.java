// Stand-in for the engine (Minecraft/NeoForge), not its code: named tag with its member ids.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> INTERNED = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    /**
     * In this stub the members live on the key; the game's TagKey is a record of only the registry
     * key and location, and membership is looked up through the registry's holders.
     */
    private final Set<ResourceLocation> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) INTERNED.computeIfAbsent(registry.location() + " / " + location, k -> new TagKey<>(registry, location));
    }

    public ResourceLocation location() { return location; }

    public boolean contains(ResourceLocation id) { return members.contains(id); }

    public TagKey<T> add(ResourceLocation id) {
        members.add(id);
        return this;
    }

    static <T> TagKey<T> vanilla(ResourceKey<? extends Registry<T>> registry, String name, String... ids) {
        TagKey<T> tag = create(registry, ResourceLocation.withDefaultNamespace(name));
        for (String id : ids) tag.add(ResourceLocation.withDefaultNamespace(id));
        return tag;
    }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
