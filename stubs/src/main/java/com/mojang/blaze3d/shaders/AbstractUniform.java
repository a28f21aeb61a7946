// Stand-in for the engine (Minecraft/NeoForge), not its code: a uniform that takes values and keeps none (the stand-in for an undeclared name).
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class AbstractUniform {
    public void set(float x) {}

    public void set(float x, float y) {}

    public void set(float x, float y, float z) {}

    public void set(float x, float y, float z, float w) {}

    public void set(int x, int y) {}

    public void set(Matrix4f matrix) {}
}
