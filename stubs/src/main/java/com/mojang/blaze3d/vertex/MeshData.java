// Stand-in for the engine (Minecraft/NeoForge), not its code: the vertices of one finished buffer.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public class MeshData {
    private final DrawState drawState;
    private final float[] vertices;

    MeshData(VertexFormat format, VertexFormat.Mode mode, float[] vertices, int count) {
        this.drawState = new DrawState(format, count, mode);
        this.vertices = vertices;
    }

    public DrawState drawState() {
        return drawState;
    }

    // Host glue: the recorded position of one vertex, for tests.
    public Vector3f position(int index) {
        int o = index * BufferBuilder.STRIDE;
        return new Vector3f(vertices[o], vertices[o + 1], vertices[o + 2]);
    }

    public record DrawState(VertexFormat format, int vertexCount, VertexFormat.Mode mode) {}
}
