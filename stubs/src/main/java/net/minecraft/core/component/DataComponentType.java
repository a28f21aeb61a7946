// Stand-in for the engine (Minecraft/NeoForge), not its code: key of one item data component.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentType<T> {
    DataComponentType() {}

    @Override public String toString() {
        Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return id == null ? "unregistered component" : id.toString();
    }
}
