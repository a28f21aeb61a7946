// Stand-in for the engine (Minecraft/NeoForge), not its code: an entity's synched values.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final SyncedDataHolder entity;
    private final Map<Integer, DataItem<?>> items;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    /**
     * No upper limit on ids here; Minecraft throws IllegalArgumentException once an id passes 254.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            int parent = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    parent = LAST_ID.get(c);
                    break;
                }
            }
            id = parent + 1;
        }
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> item = (DataItem<T>) items.get(key.id());
        if (item == null) throw new IllegalArgumentException("Synched value " + key.id() + " was never defined for " + entity.getClass());
        return item;
    }

    public <T> T get(EntityDataAccessor<T> key) { return item(key).value; }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (!java.util.Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
            entity.onSyncedDataUpdated(key);
        }
    }

    /**
     * Returns an empty list when nothing is dirty, unlike Minecraft, which returns null.
     */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> out = new ArrayList<>();
        if (!isDirty) return out;
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                out.add(item.value());
            }
        }
        isDirty = false;
        return out;
    }

    /**
     * Empty list when all values are at defaults; Minecraft returns null.
     */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items.values()) if (!java.util.Objects.equals(item.value, item.initial)) out.add(item.value());
        return out;
    }

    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> v : values) assign(v);
        entity.onSyncedDataUpdated(values);
    }

    @SuppressWarnings("unchecked")
    private <T> void assign(DataValue<T> v) {
        // Unknown ids are skipped and serializers aren't compared; Minecraft throws on a
        // serializer mismatch.
        DataItem<T> item = (DataItem<T>) items.get(v.id());
        if (item == null) return;
        item.value = v.serializer().copy(v.value());
        entity.onSyncedDataUpdated(item.accessor);
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        DataValue<T> value() {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, DataItem<?>> items = new TreeMap<>();

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate synched id " + key.id() + " on " + entity.getClass());
            items.put(key.id(), new DataItem<>(key, value));
            return this;
        }

        /**
         * Gaps in ids are allowed here; Minecraft's build throws for any undefined id below the
         * highest.
         */
        public SynchedEntityData build() { return new SynchedEntityData(entity, items); }
    }
}
