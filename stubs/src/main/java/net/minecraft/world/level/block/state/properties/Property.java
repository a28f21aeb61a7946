// Stand-in for the engine (Minecraft/NeoForge), not its code: a named block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public Optional<T> getValue(String text) {
        for (T v : getPossibleValues()) if (getName(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    /**
     * Gives only the name, where the game's version also lists the value class and possible
     * values.
     */
    @Override public String toString() { return name; }
}
