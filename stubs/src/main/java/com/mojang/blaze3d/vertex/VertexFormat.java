// Stand-in for the engine (Minecraft/NeoForge), not its code: a named list of vertex elements.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    VertexFormat(String name, String... elements) {
        this.name = name;
        this.elements = List.of(elements);
    }

    @Override
    public String toString() {
        return name + elements;
    }

    public enum Mode {
        QUADS
    }
}
