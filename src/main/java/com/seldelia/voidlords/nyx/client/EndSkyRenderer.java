/*
 * Replaces the vanilla End sky on the client with a shader-drawn cube and a black-hole quad, then
 * draws the rift on top. The nested mod-bus listener loads both shaders into static fields. The
 * game-bus render handler acts only after the sky stage in the End: it records the matrices for
 * ShaderSkyCompat and stops if a shader pack is in use. Otherwise it renders the custom sky when
 * active() allows it, and always calls RiftRenderer. A throw during sky rendering sets failed,
 * which keeps the vanilla sky for the rest of the session.
 */
package com.seldelia.voidlords.nyx.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.seldelia.voidlords.VoidLordsMod;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.SkyOrbit;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Sits on the game bus for render-stage events; shader registration is a mod-bus event, so it
 * lives in the nested Shaders class.
 */
@EventBusSubscriber(modid = "void_lords", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class EndSkyRenderer {
    private EndSkyRenderer() {
    }

    /**
     * Index j is also the sampler suffix used in render, so FACES[2] is bound to "Sky2".
     */
    static final ResourceLocation[] FACES = new ResourceLocation[6];

    static {
        for (int j = 0; j < 6; j++) {
            FACES[j] = ResourceLocation.fromNamespaceAndPath("void_lords", "textures/sky/end_sky_" + j + ".png");
        }
    }
    static final ResourceLocation HOLE =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/sky/black_hole.png");

    /**
     * Both angles are converted to radians once and passed each frame as the LensE and Shadow
     * uniforms.
     */
    static final float LENS_E = (float) Math.toRadians(22.0);
    static final float SHADOW = (float) Math.toRadians(8.0);

    /**
     * Half-width of the hole quad as a fraction of its distance: at d = 40 the half-width r is
     * 13.92, so the quad is 27.84 units across.
     */
    static final float HOLE_HALF = 0.348f;

    /**
     * Set only by the registration callbacks; if loading throws they stay null, and a null
     * skyShader keeps active() false.
     */
    static ShaderInstance skyShader;
    static ShaderInstance postShader;

    @EventBusSubscriber(modid = "void_lords", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Shaders {
        private Shaders() {
        }

        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) {
            // One try covers both shaders, so an IOException from the first skips the second.
            try {
                event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("void_lords", "end_sky"),
                        DefaultVertexFormat.POSITION),
                        s -> skyShader = s);
                event.registerShader(new ShaderInstance(event.getResourceProvider(),
                        ResourceLocation.fromNamespaceAndPath("void_lords", "end_sky_post"),
                        DefaultVertexFormat.POSITION),
                        s -> postShader = s);
            } catch (IOException e) {
                VoidLordsMod.LOGGER.error("[Void Lords] End sky shader could not be loaded", e);
            }
        }
    }

    /**
     * Turns SkyOrbit's double-precision direction into a float JOML vector for the uniform and the
     * quad basis; time is game ticks plus the partial tick.
     */
    public static Vector3f holeDir(double time) {
        Vec3 v = SkyOrbit.holeDir(time);
        return new Vector3f((float) v.x, (float) v.y, (float) v.z);
    }

    /**
     * Set after any throw from render; nothing here clears it.
     */
    private static boolean failed;

    /**
     * Requires a loaded shader, no earlier failure, the End dimension and the config flag to be
     * on.
     */
    public static boolean active() {
        Minecraft mc = Minecraft.getInstance();
        return !failed && skyShader != null
                && mc.level != null
                && mc.level.dimension() == Level.END
                && NyxConfig.CUSTOM_END_SKY.get();
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            // Passes the partial tick to ShaderSkyCompat once the whole level is drawn, before the
            // sky-stage filter below returns.
            ShaderSkyCompat.afterLevel(event.getPartialTick().getGameTimeDeltaPartialTick(true));
        }
        // This event fires once per stage, so everything below runs only after the vanilla sky.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        /* Only the End gets the custom sky and the rift. */
        if (mc.level == null || mc.level.dimension() != Level.END) {
            return;
        }
        // Matrices are captured before the shader-pack check, so ShaderSkyCompat still receives
        // them when the method returns early.
        ShaderSkyCompat.capture(event.getModelViewMatrix(), event.getProjectionMatrix());
        if (ShaderSkyCompat.shaderPackInUse()) {
            return;
        }
        if (active()) {
            try {
                render(skyPose(event), event.getProjectionMatrix(),
                        event.getPartialTick().getGameTimeDeltaPartialTick(true));
            } catch (Throwable t) {
                failed = true;
                VoidLordsMod.LOGGER.error("[Void Lords] End sky rendering failed, falling back to the vanilla sky", t);
            }
        }
        /* The rift is drawn even when the custom sky is off. */
        RiftRenderer.render(skyPose(event), event.getCamera(),
                event.getPartialTick().getGameTimeDeltaPartialTick(true));
    }

    /**
     * Builds a new stack from the model-view matrix, so the sky and the rift each get their own
     * pose.
     */
    private static PoseStack skyPose(RenderLevelStageEvent event) {
        PoseStack ps = new PoseStack();
        ps.mulPose(event.getModelViewMatrix());
        return ps;
    }

    /**
     * Built lazily on the first render call, then reused for every frame.
     */
    private static VertexBuffer cube;

    /* Position-only sky cube, one quad per face. */
    private static void buildCube() {
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        // Half-edge of 50, so the cube spans -50 to 50 on each axis around the camera.
        float s = 50f;
        float[][] f = {
                {s, -s, -s, s, s, -s, s, s, s, s, -s, s}, // 0 +X
                {-s, -s, s, -s, s, s, -s, s, -s, -s, -s, -s}, // 1 -X
                {-s, s, -s, -s, s, s, s, s, s, s, s, -s}, // 2 +Y
                {-s, -s, s, -s, -s, -s, s, -s, -s, s, -s, s}, // 3 -Y
                {-s, -s, s, s, -s, s, s, s, s, -s, s, s}, // 4 +Z
                {s, -s, -s, -s, -s, -s, -s, s, -s, s, s, -s}}; // 5 -Z
        // Six faces of four vertices with three floats each give 24 vertices.
        for (float[] q : f) {
            for (int k = 0; k < 4; k++) {
                bb.addVertex(q[k * 3], q[k * 3 + 1], q[k * 3 + 2]);
            }
        }
        cube = new VertexBuffer(VertexBuffer.Usage.STATIC);
        cube.bind();
        cube.upload(bb.buildOrThrow());
        VertexBuffer.unbind();
    }

    private static void render(PoseStack ps, Matrix4f proj, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (cube == null) {
            buildCube();
        }
        // Adding the partial tick lets the hole move smoothly between game ticks.
        double time = mc.level.getGameTime() + partial;
        Vector3f h = holeDir(time);

        // Depth writes are off so the sky does not occlude the world; culling is off because the
        // camera sits inside the cube.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.disableBlend();

        ShaderInstance sh = skyShader;
        for (int j = 0; j < 6; j++) {
            AbstractTexture tex = mc.getTextureManager().getTexture(FACES[j]);
            // Binds the six face textures to the samplers Sky0 to Sky5.
            sh.setSampler("Sky" + j, tex);
        }
        sh.safeGetUniform("HoleDir").set(h.x, h.y, h.z);
        sh.safeGetUniform("LensE").set(LENS_E);
        sh.safeGetUniform("Shadow").set(SHADOW);

        cube.bind();
        cube.drawWithShader(ps.last().pose(), proj, sh);
        VertexBuffer.unbind();

        /* --- Black hole quad, centred on the hole direction --- */
        Vector3f up = new Vector3f(0, 1, 0);
        // hu = up × h, normalised, and hv = h × hu form a plane perpendicular to the hole
        // direction.
        Vector3f hu = new Vector3f(up).cross(h).normalize();
        Vector3f hv = new Vector3f(h).cross(hu);
        float d = 40f, r = HOLE_HALF * d;
        Vector3f c = new Vector3f(h).mul(d);
        Matrix4f m = ps.last().pose();
        RenderSystem.enableBlend();
        // Source colour is added unscaled, and the existing colour is scaled by one minus source
        // alpha.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, HOLE);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_TEX);
        // The corners (a, b) run (1,1), (1,-1), (-1,-1), (-1,1) with UVs (0,0), (0,1), (1,1),
        // (1,0); the first lands at c + (hu + hv)·r.
        corner(bb, m, c, hu, hv, r, 1, 1, 0, 0);
        corner(bb, m, c, hu, hv, r, 1, -1, 0, 1);
        corner(bb, m, c, hu, hv, r, -1, -1, 1, 1);
        corner(bb, m, c, hu, hv, r, -1, 1, 1, 0);
        BufferUploader.drawWithShader(bb.buildOrThrow());

        // Restores the blend, cull and depth-mask state that the later level rendering expects.
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
    }

    private static void corner(BufferBuilder bb, Matrix4f m, Vector3f c, Vector3f hu, Vector3f hv,
                               float r, float a, float b, float u, float v) {
        // Position is c + (a·hu + b·hv)·r, transformed by the pose matrix m.
        bb.addVertex(m, c.x + (hu.x * a + hv.x * b) * r, c.y + (hu.y * a + hv.y * b) * r,
                c.z + (hu.z * a + hv.z * b) * r).setUv(u, v);
    }

}
