// Stand-in for the engine (Minecraft/NeoForge), not its code: keyed map of saved values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }
    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        byte id = t.getId();
        return id == type || (type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int v) { tags.put(key, new ValueTag(TAG_INT, v)); }
    public void putLong(String key, long v) { tags.put(key, new ValueTag(TAG_LONG, v)); }
    public void putFloat(String key, float v) { tags.put(key, new ValueTag(TAG_FLOAT, v)); }
    public void putDouble(String key, double v) { tags.put(key, new ValueTag(TAG_DOUBLE, v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, new ValueTag(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { tags.put(key, new ValueTag(TAG_STRING, v)); }
    public void putLongArray(String key, long[] v) { tags.put(key, new ValueTag(TAG_LONG_ARRAY, v.clone())); }

    /**
     * Writes the UUID as two longs in a long array here, unlike Minecraft, which saves it as an
     * int array of four ints and checks for that in hasUUID.
     */
    public void putUUID(String key, UUID id) {
        putLongArray(key, new long[] {id.getMostSignificantBits(), id.getLeastSignificantBits()});
    }

    private Number number(String key) {
        return contains(key, TAG_ANY_NUMERIC) ? ((ValueTag) tags.get(key)).number() : 0;
    }

    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }

    public String getString(String key) {
        return contains(key, TAG_STRING) ? (String) ((ValueTag) tags.get(key)).value() : "";
    }

    public long[] getLongArray(String key) {
        return contains(key, TAG_LONG_ARRAY) ? ((long[]) ((ValueTag) tags.get(key)).value()).clone() : new long[0];
    }

    public boolean hasUUID(String key) {
        return contains(key, TAG_LONG_ARRAY) && getLongArray(key).length == 2;
    }

    public UUID getUUID(String key) {
        long[] a = getLongArray(key);
        if (a.length != 2) throw new IllegalArgumentException("No UUID under " + key);
        return new UUID(a[0], a[1]);
    }

    public CompoundTag getCompound(String key) {
        return contains(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        if (contains(key, TAG_LIST)) {
            ListTag l = (ListTag) tags.get(key);
            if (l.isEmpty() || l.getElementType() == elementType) return l;
        }
        return new ListTag();
    }

    /**
     * Long-array values compare by array identity here, so a copy holding the same UUID is not
     * equal; Minecraft compares array contents.
     */
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }
}
