// Stand-in for the engine (Minecraft/NeoForge), not its code: adds the enum constants a mod lists in its enum extension file.
package net.neoforged.fml.common.asm.enumextension;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds constants after the enum class has loaded, by swapping in a longer values array through
 * sun.misc.Unsafe and clearing the constant caches of Class, where NeoForge builds them into the
 * enum class as it loads; arrays already taken from values() keep the old length. Only a
 * parameters object naming a class and an EnumProxy field is read, not NeoForge's list of constant
 * values or its class-and-method form.
 */
public final class EnumExtender {
    private EnumExtender() {}

    // Reads {"entries": [{"enum", "name", "constructor", "parameters": {"class", "field"}}]}; returns the names added.
    public static List<String> apply(Reader json, ClassLoader loader) throws ReflectiveOperationException {
        List<String> added = new ArrayList<>();
        for (JsonElement e : JsonParser.parseReader(json).getAsJsonObject().getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            Class<?> enumClass = Class.forName(binaryName(entry.get("enum").getAsString()), true, loader);
            String name = entry.get("name").getAsString();
            List<Class<?>> types = parseDescriptor(entry.get("constructor").getAsString(), loader);
            JsonObject params = entry.getAsJsonObject("parameters");
            Field proxyField = Class.forName(binaryName(params.get("class").getAsString()), true, loader)
                    .getDeclaredField(params.get("field").getAsString());
            proxyField.setAccessible(true);
            EnumProxy<?> proxy = (EnumProxy<?>) proxyField.get(null);
            if (proxy.parameterCount() != types.size()) {
                throw new IllegalArgumentException(name + ": constructor takes " + types.size() + " parameters, proxy gives " + proxy.parameterCount());
            }
            proxy.setValue(add(enumClass, name, types, proxy));
            added.add(enumClass.getSimpleName() + "." + name);
        }
        return added;
    }

    @SuppressWarnings("unchecked")
    private static Object add(Class<?> enumClass, String name, List<Class<?>> types, EnumProxy<?> proxy) throws ReflectiveOperationException {
        Field valuesField = null;
        for (Field f : enumClass.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.isSynthetic() && f.getType() == enumClass.arrayType()) valuesField = f;
        }
        if (valuesField == null) throw new IllegalStateException(enumClass.getName() + " has no values array");
        Object[] old = enumClass.getEnumConstants();
        for (Object c : old) {
            if (((Enum<?>) c).name().equals(name)) throw new IllegalStateException(enumClass.getName() + " already has " + name);
        }
        List<Class<?>> ctorTypes = new ArrayList<>(List.of(String.class, int.class));
        ctorTypes.addAll(types);
        MethodHandle ctor = MethodHandles.privateLookupIn(enumClass, MethodHandles.lookup())
                .findConstructor(enumClass, MethodType.methodType(void.class, ctorTypes));
        List<Object> args = new ArrayList<>(List.of(name, old.length));
        for (int i = 0; i < types.size(); i++) args.add(proxy.getParameter(i, types.get(i)));
        Object value;
        try {
            value = ctor.invokeWithArguments(args);
        } catch (Throwable t) {
            throw new IllegalStateException("Constructing " + enumClass.getName() + "." + name + " failed", t);
        }
        Object[] grown = Arrays.copyOf(old, old.length + 1, (Class<? extends Object[]>) valuesField.getType());
        grown[old.length] = value;
        Unsafe unsafe = new Unsafe();
        unsafe.putStatic(valuesField, grown);
        // Class keeps the constants it handed out before; drop them so they are read again.
        for (String cache : new String[] {"enumConstants", "enumConstantDirectory"}) {
            unsafe.putObject(enumClass, Class.class.getDeclaredField(cache), null);
        }
        return value;
    }

    private static String binaryName(String internalName) {
        return internalName.replace('/', '.');
    }

    private static List<Class<?>> parseDescriptor(String desc, ClassLoader loader) throws ClassNotFoundException {
        if (!desc.startsWith("(") || !desc.endsWith(")V")) throw new IllegalArgumentException("Bad constructor descriptor " + desc);
        List<Class<?>> out = new ArrayList<>();
        int i = 1;
        while (desc.charAt(i) != ')') {
            int start = i;
            while (desc.charAt(i) == '[') i++;
            if (desc.charAt(i) == 'L') i = desc.indexOf(';', i);
            i++;
            String t = desc.substring(start, i);
            out.add(switch (t) {
                case "Z" -> boolean.class;
                case "I" -> int.class;
                case "F" -> float.class;
                case "D" -> double.class;
                case "J" -> long.class;
                case "B" -> byte.class;
                case "C" -> char.class;
                case "S" -> short.class;
                default -> Class.forName(t.startsWith("[") ? t.replace('/', '.') : t.substring(1, t.length() - 1).replace('/', '.'), false, loader);
            });
        }
        return out;
    }

    // Writes fields Java otherwise keeps final; reached through reflection so no internal API is compiled against.
    private static final class Unsafe {
        private final Object theUnsafe;
        private final Class<?> type;

        Unsafe() throws ReflectiveOperationException {
            type = Class.forName("sun.misc.Unsafe");
            Field f = type.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            theUnsafe = f.get(null);
        }

        void putStatic(Field field, Object value) throws ReflectiveOperationException {
            Object base = call("staticFieldBase", new Class<?>[] {Field.class}, field);
            long offset = (Long) call("staticFieldOffset", new Class<?>[] {Field.class}, field);
            call("putObject", new Class<?>[] {Object.class, long.class, Object.class}, base, offset, value);
        }

        void putObject(Object target, Field field, Object value) throws ReflectiveOperationException {
            long offset = (Long) call("objectFieldOffset", new Class<?>[] {Field.class}, field);
            call("putObject", new Class<?>[] {Object.class, long.class, Object.class}, target, offset, value);
        }

        private Object call(String name, Class<?>[] types, Object... args) throws ReflectiveOperationException {
            Method m = type.getMethod(name, types);
            return m.invoke(theUnsafe, args);
        }
    }
}
