// Stand-in for the engine (Minecraft/NeoForge), not its code: render state held in fields, no GL.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class RenderSystem {
    private static boolean depthMask = true;
    private static boolean cull = true;
    private static boolean blend;
    private static boolean depthTest = true;
    private static GlStateManager.SourceFactor blendSource = GlStateManager.SourceFactor.SRC_ALPHA;
    private static GlStateManager.DestFactor blendDest = GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA;
    @Nullable private static ShaderInstance shader;
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static float fogStart;
    private static float fogEnd;

    public static void depthMask(boolean flag) {
        depthMask = flag;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        blendSource = source;
        blendDest = dest;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Calls the supplier at once and stores its result, with no render-thread check or deferred
     * call as the engine has.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    @Nullable

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }


    public static void bindTexture(int texture) {
        GlStateManager._bindTexture(texture);
    }

    public static void setShaderFogStart(float start) {
        fogStart = start;
    }


    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }


    /**
     * Nothing in this stub sets this matrix, so it stays identity unless a caller changes the
     * returned object, unlike the engine, where the model-view stack updates it.
     */
    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }
}
