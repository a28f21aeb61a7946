// Stand-in for the engine (Minecraft/NeoForge), not its code: constructor arguments of an added enum constant, and the constant once made.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

public class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    public Object getParameter(int idx, Class<?> type) {
        Object p = parameters.get(idx);
        if (p != null && !wrap(type).isInstance(p)) {
            throw new IllegalArgumentException("Parameter " + idx + " of " + enumClass.getName() + " extension is not a " + type.getName());
        }
        return p;
    }

    public int parameterCount() {
        return parameters.size();
    }

    public T getValue() {
        if (value == null) throw new IllegalStateException("Extension of " + enumClass.getName() + " was not applied");
        return value;
    }

    void setValue(Object value) {
        this.value = enumClass.cast(value);
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == long.class) return Long.class;
        if (type == char.class) return Character.class;
        if (type == byte.class) return Byte.class;
        return Short.class;
    }
}
