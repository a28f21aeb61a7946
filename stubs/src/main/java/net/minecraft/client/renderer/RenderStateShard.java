// Stand-in for the engine (Minecraft/NeoForge), not its code: a named piece of render state with its setup and clear steps.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    protected static final ShaderStateShard RENDERTYPE_BEACON_BEAM_SHADER =
            new ShaderStateShard(builtInShader("rendertype_beacon_beam", DefaultVertexFormat.BLOCK));
    protected static final TransparencyStateShard NO_TRANSPARENCY =
            new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, () -> {});
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY =
            new TransparencyStateShard("additive_transparency", () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
            }, () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY =
            new TransparencyStateShard("translucent_transparency", () -> {
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
            }, RenderSystem::disableBlend);
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    // A vanilla core shader, made once on first use.
    static Supplier<ShaderInstance> builtInShader(String name, VertexFormat format) {
        ShaderInstance[] made = new ShaderInstance[1];
        return () -> {
            if (made[0] == null) made[0] = new ShaderInstance(name, format);
            return made[0];
        };
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> {});
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // blur and mipmap are ignored in this stub; the game sets the texture's filter from
            // them before binding it.
            super("texture", () -> RenderSystem.setShaderTexture(0, texture), () -> {});
            this.texture = texture;
        }

        @Override
        public String toString() {
            return name + "[" + texture + "]";
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            // writeColor is ignored in this stub; the game also switches colour writes off while
            // it is false and restores them on clear.
            super("write_mask_state", () -> RenderSystem.depthMask(writeDepth), () -> RenderSystem.depthMask(true));
        }
    }
}
