// Stand-in for the engine (Minecraft/NeoForge), not its code: how a synched value type is copied.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public interface EntityDataSerializer<T> {
    T copy(T value);

    static <T> EntityDataSerializer<T> immutable() { return v -> v; }

    static <T> EntityDataSerializer<T> copying(UnaryOperator<T> copier) { return copier::apply; }
}
