// Stand-in for the engine (Minecraft/NeoForge), not its code: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(false, true);

    protected BooleanProperty(String name) {
        super(name);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override public Collection<Boolean> getPossibleValues() { return VALUES; }
    @Override public String getName(Boolean value) { return value.toString(); }
}
