// Stand-in for the engine (Minecraft/NeoForge), not its code: a declared shader uniform holding its values.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    private final String name;
    private final float[] floats;
    private final int[] ints;

    // Host glue: built from a shader JSON entry (type "int", "float" or "matrix4x4") and its values.
    public Uniform(String name, String type, int count, float[] values) {
        this.name = name;
        boolean isInt = type.equals("int");
        this.floats = isInt ? null : new float[type.equals("matrix4x4") ? 16 : count];
        this.ints = isInt ? new int[count] : null;
        put(values);
    }

    @Override
    public String toString() {
        return "Uniform[" + name + "]";
    }

    private void put(float... values) {
        for (int i = 0; i < values.length; i++) {
            if (ints != null) {
                if (i < ints.length) ints[i] = (int) values[i];
            } else if (i < floats.length) {
                floats[i] = values[i];
            }
        }
    }

    @Override
    public void set(float x) {
        put(x);
    }

    @Override
    public void set(float x, float y) {
        put(x, y);
    }

    @Override
    public void set(float x, float y, float z) {
        put(x, y, z);
    }

    @Override
    public void set(float x, float y, float z, float w) {
        put(x, y, z, w);
    }

    @Override
    public void set(int x, int y) {
        put(x, y);
    }

    @Override
    public void set(Matrix4f matrix) {
        put(matrix.get(new float[16]));
    }

    /**
     * Gives a copy in a new buffer, so writes to it never reach the uniform, unlike the engine,
     * which hands out its own buffer.
     */
    public FloatBuffer getFloatBuffer() {
        return FloatBuffer.wrap(floats == null ? new float[0] : floats.clone());
    }

}
