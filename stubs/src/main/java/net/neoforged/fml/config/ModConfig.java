// Stand-in for the engine (Minecraft/NeoForge), not its code: one registered config file of a mod.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
    }

    /**
     * Only COMMON here; NeoForge also has CLIENT, SERVER and STARTUP.
     */
    public enum Type {
        COMMON;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
