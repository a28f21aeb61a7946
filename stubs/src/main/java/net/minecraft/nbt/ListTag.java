// Stand-in for the engine (Minecraft/NeoForge), not its code: ordered list of saved values.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.list.add(t.copy());
        return l;
    }

    int getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    /**
     * No element-type check here, unlike Minecraft, where setting a tag of another type throws.
     */
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public void add(int i, Tag t) {
        if (!list.isEmpty() && t.getId() != getElementType())
            throw new UnsupportedOperationException("Tag type " + t.getId() + " in a list of " + getElementType());
        list.add(i, t);
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
