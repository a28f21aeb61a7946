// Stand-in for the engine (Minecraft/NeoForge), not its code: the vertex formats in use.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    public static final VertexFormat POSITION = new VertexFormat("position", "Position");
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex", "Position", "UV0");
    public static final VertexFormat BLOCK =
            new VertexFormat("block", "Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat NEW_ENTITY =
            new VertexFormat("new_entity", "Position", "Color", "UV0", "UV1", "UV2", "Normal");
}
