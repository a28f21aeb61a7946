// Stand-in for the engine (Minecraft/NeoForge), not its code: the camera, render distance and position-tex shader.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private static final Supplier<ShaderInstance> POSITION_TEX =
            RenderStateShard.builtInShader("position_tex", DefaultVertexFormat.POSITION_TEX);
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX.get();
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    // In blocks: the chunk render distance times 16.
    public float getRenderDistance() {
        return minecraft.options.getEffectiveRenderDistance() * 16;
    }
}
