// Stand-in for the engine (Minecraft/NeoForge), not its code: collects entries and registers them when their registry event fires.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot add " + namespace + ":" + name + " after its registry event");
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        for (DeferredHolder<T, ? extends T> h : entries.keySet()) {
            if (h.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        DeferredHolder<T, I> holder = new DeferredHolder<>(id);
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("DeferredRegister for " + namespace + " attached twice");
        attached = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        // Entries go straight into the built-in registry found by key, in insertion order. Each
        // holder is bound to whatever register returns. NeoForge instead registers through the
        // event itself.
        Registry<T> registry = (Registry<T>) BuiltInRegistries.byKey(registryKey);
        if (registry == null) throw new IllegalStateException("No registry for " + registryKey);
        registered = true;
        entries.forEach((holder, supplier) -> bindValue(holder, registry.register(holder.getId(), supplier.get())));
    }

    @SuppressWarnings("unchecked")
    private static <T, I extends T> void bindValue(DeferredHolder<T, I> holder, T value) {
        holder.bind((I) value);
    }
}
