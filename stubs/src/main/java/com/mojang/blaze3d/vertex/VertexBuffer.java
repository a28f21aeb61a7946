// Stand-in for the engine (Minecraft/NeoForge), not its code: a kept mesh drawn again and again.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.shaders.Uniform;

import net.minecraft.client.renderer.ShaderInstance;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class VertexBuffer {
    @Nullable private static VertexBuffer bound;
    @Nullable private MeshData.DrawState uploaded;

    public VertexBuffer(Usage usage) {}

    public void bind() {
        bound = this;
    }

    public static void unbind() {
        bound = null;
    }

    public void upload(MeshData mesh) {
        if (bound != this) throw new IllegalStateException("Vertex buffer is not bound");
        uploaded = mesh.drawState();
    }

    /**
     * Draws nothing: it only sets the two matrix uniforms and counts the vertices, where the
     * engine binds the shader and issues a GL draw.
     */
    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (bound != this) throw new IllegalStateException("Vertex buffer is not bound");
        if (uploaded == null) return;
        Uniform mv = shader.getUniform("ModelViewMat");
        if (mv != null) mv.set(modelView);
        Uniform proj = shader.getUniform("ProjMat");
        if (proj != null) proj.set(projection);
        BufferUploader.record(uploaded.vertexCount());
    }

    public enum Usage {
        STATIC
    }
}
