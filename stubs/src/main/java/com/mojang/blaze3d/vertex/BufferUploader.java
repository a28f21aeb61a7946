// Stand-in for the engine (Minecraft/NeoForge), not its code: counts the vertices drawn instead of sending them to a GPU.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private static long drawCalls;
    private static long drawnVertices;

    public static void drawWithShader(MeshData mesh) {
        record(mesh.drawState().vertexCount());
    }

    static synchronized void record(int vertices) {
        drawCalls++;
        drawnVertices += vertices;
    }

    // Host glue: what the launcher and tests read.
    public static synchronized long drawCalls() {
        return drawCalls;
    }

    public static synchronized long drawnVertices() {
        return drawnVertices;
    }
}
