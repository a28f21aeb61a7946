// Stand-in for the engine (Minecraft/NeoForge), not its code: a config layout that can be loaded from a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
