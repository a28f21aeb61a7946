// Stand-in for the engine (Minecraft/NeoForge), not its code: records the vertices it is given.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    // x y z, r g b a, u v, overlay, light, nx ny nz
    static final int STRIDE = 14;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private float[] data = new float[STRIDE * 64];
    private int vertices;
    private boolean built;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /**
     * Unset elements default to a white colour and zeros, and the format is never checked, whereas
     * the engine's builder throws when a vertex lacks an element of its format.
     */
    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (built) throw new IllegalStateException("Not building!");
        if ((vertices + 1) * STRIDE > data.length) data = Arrays.copyOf(data, data.length * 2);
        int o = vertices++ * STRIDE;
        data[o] = x;
        data[o + 1] = y;
        data[o + 2] = z;
        Arrays.fill(data, o + 3, o + 7, 1f);
        Arrays.fill(data, o + 7, o + STRIDE, 0f);
        return this;
    }

    private int at(int element) {
        if (vertices == 0) throw new IllegalStateException("No vertex to set");
        return (vertices - 1) * STRIDE + element;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        int o = at(3);
        data[o] = r / 255f;
        data[o + 1] = g / 255f;
        data[o + 2] = b / 255f;
        data[o + 3] = a / 255f;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        int o = at(7);
        data[o] = u;
        data[o + 1] = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int packedOverlay) {
        data[at(9)] = packedOverlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        data[at(10)] = packedLight;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        int o = at(11);
        data[o] = x;
        data[o + 1] = y;
        data[o + 2] = z;
        return this;
    }

    @Nullable
    public MeshData build() {
        if (built) throw new IllegalStateException("Not building!");
        built = true;
        return vertices == 0 ? null : new MeshData(format, mode, Arrays.copyOf(data, vertices * STRIDE), vertices);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
