package com.seldelia.voidlords.cathedral;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-origin progress + sealing state for every cathedral instance in this world.
 *
 * One instance (one save file) holds an independent {@link State} per origin key, so a second
 * cathedral generated elsewhere in the map never collides with the first: its rooms, priests,
 * boss and seals are tracked and toggled on its own.
 */
public class CathedralSavedData extends SavedData {
    /**
     * Key the level data storage saves this under.
     */
    private static final String NAME = "void_lords_cathedrals";

    public static final class State {
        /**
         * One bit per room number, so rooms 0–31 fit in an int.
         */
        public int activated;  // bit per room: a player has stepped in, spawns fired
        public int cleared;    // bit per room: cultists dead, gates opened
        public boolean priests;   // priests spawned
        public boolean warden;    // void warden spawned
        public boolean defeated;  // boss down
        public boolean sealed;    // ritual chamber hatch closed
        /**
         * save does not write this field, so it starts at 0 after loading.
         */
        public int emptyTicks;    // how long the chamber has been empty while sealed
        /**
         * -1 means not running, 0 means armed, and 1 to 145 are the steps ritualTick advances
         * through.
         */
        public int ritual = -1;   // pre-boss ritual sequence tick, -1 = not running

        public boolean isActivated(int room) { return (activated & (1 << room)) != 0; }
        public boolean isCleared(int room) { return (cleared & (1 << room)) != 0; }
    }

    private final Map<Long, State> states = new HashMap<>();

    /**
     * Creates an empty instance the first time a level asks for it.
     */
    public static CathedralSavedData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CathedralSavedData::new, CathedralSavedData::load, null), NAME);
    }

    /**
     * Unlike peek, this adds a fresh State for an unknown origin.
     */
    public State state(long origin) {
        return states.computeIfAbsent(origin, k -> new State());
    }

    /** All known origin states. */
    public Map<Long, State> all() { return states; }

    /**
     * Returns null for unknown origins without adding an entry.
     */
    public State peek(long origin) { return states.get(origin); }

    public static CathedralSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        CathedralSavedData d = new CathedralSavedData();
        // 10 is the NBT compound tag type.
        ListTag list = tag.getList("Cathedrals", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.getCompound(i);
            State s = new State();
            s.activated = c.getInt("Activated");
            s.cleared = c.getInt("Cleared");
            s.priests = c.getBoolean("Priests");
            s.warden = c.getBoolean("Warden");
            s.defeated = c.getBoolean("Defeated");
            s.sealed = c.getBoolean("Sealed");
            // A missing key reads as not running; getInt's default 0 would mean armed.
            s.ritual = c.contains("Ritual") ? c.getInt("Ritual") : -1;
            // If origins repeat, the later entry wins.
            d.states.put(c.getLong("Origin"), s);
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        states.forEach((origin, s) -> {
            CompoundTag c = new CompoundTag();
            c.putLong("Origin", origin);
            c.putInt("Activated", s.activated);
            c.putInt("Cleared", s.cleared);
            c.putBoolean("Priests", s.priests);
            c.putBoolean("Warden", s.warden);
            c.putBoolean("Defeated", s.defeated);
            c.putBoolean("Sealed", s.sealed);
            // Saving mid-ritual lets the sequence resume from that step.
            c.putInt("Ritual", s.ritual);
            list.add(c);
        });
        tag.put("Cathedrals", list);
        return tag;
    }
}
