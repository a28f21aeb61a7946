// Stand-in for the engine (Minecraft/NeoForge), not its code: config layout read from and written to toml.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * In this stub the spec opens, parses and rewrites the toml file itself, whereas in NeoForge
     * the file is read by FML's config handling and not by the spec.
     */
    @Override
    public void load(Path file) {
        try {
            CommentedConfig read = null;
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file)) {
                    read = new TomlParser().parse(r);
                }
            }
            boolean corrected = read == null;
            for (ConfigValue<?> v : values) {
                Object raw = read == null ? null : read.get(v.path);
                if (!v.accept(raw)) corrected = true;
            }
            if (corrected) save(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Config " + file + " could not be loaded", e);
        }
    }

    private void save(Path file) throws IOException {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        new TomlWriter().write(out, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = this.comment == null ? comment : this.comment + "\n" + comment;
            return this;
        }

        public Builder push(String section) {
            current.add(section);
            if (comment != null) sectionComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, takeComment()));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unclosed config section " + current);
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.add(name);
            return List.copyOf(p);
        }

        private String takeComment() {
            String c = comment;
            comment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Config value " + value.path + " defined twice");
            }
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        T value;
        boolean loaded;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        @Override
        public T get() {
            if (!loaded) throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            return value;
        }

        public void set(T value) {
            this.value = value;
            this.loaded = true;
        }

        // Takes the value read from the file; false when it was missing or invalid and the default was used.
        boolean accept(Object raw) {
            T parsed = raw == null ? null : parse(raw);
            value = parsed != null ? parsed : defaultValue;
            loaded = true;
            return parsed != null;
        }

        abstract T parse(Object raw);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean parse(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, withRange(comment, min, max));
            this.min = min;
            this.max = max;
        }

        @Override
        Double parse(Object raw) {
            if (!(raw instanceof Number n)) return null;
            double d = n.doubleValue();
            // Here an out-of-range number falls back to the default, as does the integer parse
            // below, whereas NeoForge clamps it to the nearer bound.
            return d >= min && d <= max ? d : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, withRange(comment, min, max));
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(Object raw) {
            if (!(raw instanceof Number n) || n.doubleValue() != n.longValue()) return null;
            long l = n.longValue();
            return l >= min && l <= max ? (int) l : null;
        }
    }

    private static String withRange(String comment, Object min, Object max) {
        String range = "Range: " + min + " ~ " + max;
        return comment == null ? range : comment + "\n" + range;
    }
}
