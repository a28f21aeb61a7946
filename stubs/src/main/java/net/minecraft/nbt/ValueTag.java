// Stand-in for the engine (Minecraft/NeoForge), not its code: a plain number, text or array value.
package net.minecraft.nbt;

record ValueTag(byte id, Object value) implements Tag {
    @Override public byte getId() { return id; }

    @Override public Tag copy() {
        if (value instanceof long[] a) return new ValueTag(id, a.clone());
        if (value instanceof int[] a) return new ValueTag(id, a.clone());
        return this;
    }

    Number number() { return value instanceof Number n ? n : 0; }

    @Override public String toString() { return String.valueOf(value); }
}
