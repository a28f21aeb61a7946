// Stand-in for the engine (Minecraft/NeoForge), not its code: a vertex format and the render state its buffer is drawn with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> MADE = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // bufferSize, affectsCrumbling and sortOnUpload are dropped in this stub, while the game's
        // RenderType keeps them.
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY, texture, NO_TRANSPARENCY, COLOR_DEPTH_WRITE);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return textured("entity_translucent", DefaultVertexFormat.NEW_ENTITY, texture, TRANSLUCENT_TRANSPARENCY, COLOR_DEPTH_WRITE);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return textured("entity_translucent_emissive", DefaultVertexFormat.NEW_ENTITY, texture, TRANSLUCENT_TRANSPARENCY, COLOR_WRITE);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return textured("eyes", DefaultVertexFormat.NEW_ENTITY, texture, ADDITIVE_TRANSPARENCY, COLOR_WRITE);
    }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) {
        return translucent
                ? textured("beacon_beam", DefaultVertexFormat.BLOCK, texture, TRANSLUCENT_TRANSPARENCY, COLOR_WRITE)
                : textured("beacon_beam", DefaultVertexFormat.BLOCK, texture, NO_TRANSPARENCY, COLOR_DEPTH_WRITE);
    }

    // One type per kind, texture and transparency, as the game memoizes them.
    private static RenderType textured(String kind, VertexFormat format, ResourceLocation texture,
                                       TransparencyStateShard transparency, WriteMaskStateShard writeMask) {
        return MADE.computeIfAbsent(kind + "[" + texture + "," + transparency + "]", key -> create(
                kind, format, VertexFormat.Mode.QUADS, 1536, true, transparency != NO_TRANSPARENCY,
                CompositeState.builder()
                        .setShaderState(new ShaderStateShard(builtInShader("rendertype_" + kind, format)))
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(transparency)
                        .setWriteMaskState(writeMask)
                        .createCompositeState(true)));
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /**
     * No vertex sorting happens here, so a type made with sortOnUpload draws its quads unsorted;
     * the game sorts them for such types before upload.
     */
    public void draw(MeshData mesh) {
        setupRenderState();
        BufferUploader.drawWithShader(mesh);
        clearRenderState();
    }

    public static final class CompositeState {
        private final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) {
            this.states = states;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return states.toString();
        }

        public static class CompositeStateBuilder {
            private ShaderStateShard shader;
            private TextureStateShard texture;
            private TransparencyStateShard transparency = NO_TRANSPARENCY;
            private WriteMaskStateShard writeMask = COLOR_DEPTH_WRITE;

            public CompositeStateBuilder setShaderState(ShaderStateShard state) {
                this.shader = state;
                return this;
            }

            public CompositeStateBuilder setTextureState(TextureStateShard state) {
                this.texture = state;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) {
                this.transparency = state;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) {
                this.writeMask = state;
                return this;
            }

            /**
             * outline is ignored in this stub, and the state holds only shader, texture,
             * transparency and write mask, without the game's lighting, lightmap, overlay, cull or
             * depth-test shards.
             */
            public CompositeState createCompositeState(boolean outline) {
                List<RenderStateShard> states = new ArrayList<>();
                if (shader != null) states.add(shader);
                if (texture != null) states.add(texture);
                states.add(transparency);
                states.add(writeMask);
                return new CompositeState(List.copyOf(states));
            }
        }
    }

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::setupRenderState),
                    () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state + "]";
        }
    }
}
