/*
 * When Iris has a shader pack active in the End and both config flags allow it, draws the End sky
 * as a full-screen post pass after the level. capture() must run first each frame: it stores the
 * inverse of the rotation-only view-projection and sets pending. afterLevel() then consumes
 * pending and calls draw(), which binds EndSkyRenderer's sky faces, the hole texture, the rift
 * texture and the pack's depth texture, sets the uniforms including the RiftRenderer.State, and
 * draws a cached quad. Iris is reached only through reflection, and any exception in draw sets
 * failed, which keeps the feature off for the rest of the run.
 */
package com.seldelia.voidlords.nyx.client;

import com.mojang.blaze3d.vertex.VertexBuffer;
import com.seldelia.voidlords.VoidLordsMod;
import com.seldelia.voidlords.nyx.NyxConfig;

/** Iris shader pack'i aciktayken End gokyuzunu postShader ile tam ekran
 *  quad olarak cizer; SceneDepth sampler'i aktif pack'in depth dokusuna baglanir. */
public final class ShaderSkyCompat {
    private ShaderSkyCompat() {}

    /** Cizimde hata olursa bir daha denenmez. */
    private static boolean failed;
    /**
     * Set by capture() and cleared by afterLevel() before drawing, so each capture yields at most
     * one draw.
     */
    private static boolean pending;

    /**
     * Reused buffer written by capture() and read by draw(); it is only meaningful while pending
     * is set.
     */
    private static final org.joml.Matrix4f invViewProj = new org.joml.Matrix4f();
    /**
     * Each flag makes its message log a single time.
     */
    private static boolean loggedDraw, loggedDepthFail, loggedHook;

    /** Iris aktif pack var mi. Refleksiyonla bakilir: Iris yoksa false. */
    private static boolean apiLooked;
    private static Object irisApi;
    private static java.lang.reflect.Method inUse;
    /**
     * Looks up IrisApi only once. If the class or a method is missing, irisApi stays null and
     * every later call returns false without retrying; a failing invoke also reads as false.
     */
    public static boolean shaderPackInUse() {
        if (!apiLooked) {
            apiLooked = true;
            try {
                Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisApi = c.getMethod("getInstance").invoke(null);
                inUse = c.getMethod("isShaderPackInUse");
            } catch (Throwable ignored) { irisApi = null; }
        }
        if (irisApi == null) return false;
        try { return (Boolean) inUse.invoke(irisApi); } catch (Throwable ignored) { return false; }
    }

    /**
     * failed is checked first, so once drawing has thrown, nothing else is evaluated.
     */
    private static boolean enabled() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        return !failed
            && mc.level != null
            && mc.level.dimension() == net.minecraft.world.level.Level.END
            && NyxConfig.CUSTOM_END_SKY.get()
            && NyxConfig.SHADER_COMPAT_SKY.get()
            && EndSkyRenderer.postShader != null
            && shaderPackInUse();
    }

    /** Oteleme olmadan (yalniz donme) view ve projeksiyonun tersini saklar;
     *  afterLevel() bu kare cizsin diye pending isaretlenir. */
    public static void capture(org.joml.Matrix4f pose, org.joml.Matrix4f proj) {
        // Cleared first, so a frame where the sky is disabled or the matrix is bad leaves nothing
        // for afterLevel() to draw.
        pending = false;
        if (!enabled()) return;
        org.joml.Matrix4f view = new org.joml.Matrix4f(pose);
        // In JOML the translation sits in m30..m32, and zeroing it makes the inverse map screen
        // points to camera-relative directions.
        view.m30(0).m31(0).m32(0);   // sadece dönme + projeksiyon
        // Computes proj * view and writes its inverse into the shared invViewProj.
        new org.joml.Matrix4f(proj).mul(view).invert(invViewProj);
        pending = invViewProj.isFinite();  // dejenere matrisi kaydetme (post-pass'te NaN olur)
    }

    /**
     * Returns the GL id of the active pack's depth texture, or -1 when Iris, the pipeline, its
     * RenderTargets field or a usable id getter cannot be found. Any other exception is logged
     * once and also gives -1.
     */
    private static int irisDepthTexture() {
        try {
            // Iris pipeline'indaki RenderTargets alanindan depth dokusunun GL id'si.
            ensureIris();
            if (getPipelineManager == null) return -1;
            Object pm = getPipelineManager.invoke(null);
            // Resolved from the manager's runtime class on first use, then cached.
            if (getPipeline == null) getPipeline = pm.getClass().getMethod("getPipelineNullable");
            Object pipe = getPipeline.invoke(pm);
            if (pipe == null) return -1;
            Object rt = null;
            // Walks up the class hierarchy and stops at the first field whose type is named
            // RenderTargets.
            for (Class<?> cls = pipe.getClass(); cls != null && rt == null; cls = cls.getSuperclass()) {
                for (java.lang.reflect.Field f : cls.getDeclaredFields()) {
                    if (f.getType().getSimpleName().equals("RenderTargets")) {
                        f.setAccessible(true);
                        rt = f.get(pipe);
                        break;
                    }
                }
            }
            if (rt == null) return -1;
            Object dt = rt.getClass().getMethod("getDepthTexture").invoke(rt);
            if (dt instanceof Integer i) return i;
            for (String name : new String[]{"getTextureId", "getGlId", "getId"}) {
                // A NoSuchMethodException moves on to the next name; any other exception falls to
                // the outer catch.
                try { return (Integer) dt.getClass().getMethod(name).invoke(dt); }
                catch (NoSuchMethodException ignored) { }
            }
            return -1;
        } catch (Throwable t) {
            if (!loggedDepthFail) {                // yalniz ilk hatayi logla
                loggedDepthFail = true;
                VoidLordsMod.LOGGER.warn("[Void Lords] shader depth lookup failed: {}", t.toString());
            }
            return -1;
        }
    }

    private static boolean irisLooked;
    private static java.lang.reflect.Method getPipelineManager, getPipeline;
    /**
     * irisLooked is set before Class.forName. If the lookup throws, getPipelineManager stays null
     * and later calls return -1 without trying again.
     */
    private static void ensureIris() throws ReflectiveOperationException {
        if (irisLooked) return;
        irisLooked = true;
        Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
        getPipelineManager = iris.getMethod("getPipelineManager");
    }

    /** Level cizildikten sonra cagrilir; capture() bu kare isaretlediyse gokyuzunu cizer. */
    public static void afterLevel(float partial) {
        if (!loggedHook) {
            loggedHook = true;
            VoidLordsMod.LOGGER.debug("[Void Lords] shader sky hook active (pending={})", pending);
        }
        if (!pending) return;
        pending = false;
        // Checked again because the level, the config or the pack state may have changed since
        // capture().
        if (!enabled()) return;
        try {
            draw(partial);
        } catch (Throwable t) {
            // Any exception disables the shader sky for good, because enabled() tests failed
            // first.
            failed = true;
            VoidLordsMod.LOGGER.error("[Void Lords] Shader-compatible End sky disabled", t);
        }
    }

    private static VertexBuffer quad;
    /**
     * Builds the quad once and keeps it in a static VertexBuffer. Its ±1 corners cover the whole
     * screen when drawn with identity matrices.
     */
    private static void makeQuad() {
        if (quad != null) return;
        com.mojang.blaze3d.vertex.BufferBuilder bb =
            com.mojang.blaze3d.vertex.Tesselator.getInstance().begin(
                com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
                com.mojang.blaze3d.vertex.DefaultVertexFormat.POSITION);
        bb.addVertex(-1, -1, 0);
        bb.addVertex( 1, -1, 0);
        bb.addVertex( 1,  1, 0);
        bb.addVertex(-1,  1, 0);
        quad = new VertexBuffer(VertexBuffer.Usage.STATIC);
        quad.bind();
        quad.upload(bb.buildOrThrow());
        VertexBuffer.unbind();
    }

    private static void draw(float partial) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        makeQuad();

        // Ana hedefe yaz.
        com.mojang.blaze3d.pipeline.RenderTarget main = mc.getMainRenderTarget();
        // Passing true also sets the viewport to the main target's size.
        main.bindWrite(true);

        net.minecraft.client.renderer.ShaderInstance sh = EndSkyRenderer.postShader;
        // Binds the six EndSkyRenderer.FACES textures to samplers Sky0 through Sky5.
        for (int i = 0; i < 6; i++)
            sh.setSampler("Sky" + i, mc.getTextureManager().getTexture(EndSkyRenderer.FACES[i]));
        // Pack'in derinligi: gokyuzu yalniz geometri olmayan piksellere cizilir.
        int depthTex = irisDepthTexture();
        // An id of 0 or below counts as not found. The frame is skipped, and the next pending
        // frame tries again.
        if (depthTex <= 0) {                       // henuz hazir degil: bozuk samplerla cizme
            if (!loggedDepthFail) {
                loggedDepthFail = true;
                VoidLordsMod.LOGGER.warn("[Void Lords] shader depth texture not found, shader sky skipped");
            }
            return;
        }
        // The texture parameter below applies to the currently bound texture, so the bind must
        // come first.
        com.mojang.blaze3d.systems.RenderSystem.bindTexture(depthTex);
        // GL_TEXTURE_COMPARE_MODE'u NONE'a cek ki sampler ham derinligi okusun.
        com.mojang.blaze3d.platform.GlStateManager._texParameter(3553, 34892, 0);
        sh.setSampler("SceneDepth", depthTex);
        sh.setSampler("HoleTex", mc.getTextureManager().getTexture(EndSkyRenderer.HOLE));
        // RiftRenderer ile ayni doku ve 4×3 flipbook UV'leri.
        sh.setSampler("RiftTex", mc.getTextureManager().getTexture(RiftRenderer.TEX));
        double time = mc.level.getGameTime() + partial;
        org.joml.Vector3f h = EndSkyRenderer.holeDir(time);
        org.joml.Vector3f hu = new org.joml.Vector3f(0, 1, 0).cross(h).normalize();
        org.joml.Vector3f hv = new org.joml.Vector3f(h).cross(hu);

        sh.safeGetUniform("InvViewProj").set(invViewProj);              // capture()'da saklanan ters matris
        sh.safeGetUniform("ScreenSize").set(main.width, main.height);
        sh.safeGetUniform("HoleDir").set(h.x, h.y, h.z);
        sh.safeGetUniform("HoleU").set(hu.x, hu.y, hu.z);
        sh.safeGetUniform("HoleV").set(hv.x, hv.y, hv.z);
        sh.safeGetUniform("HoleHalf").set(EndSkyRenderer.HOLE_HALF);
        sh.safeGetUniform("LensE").set(EndSkyRenderer.LENS_E);
        sh.safeGetUniform("Shadow").set(EndSkyRenderer.SHADOW);

        // Rift billboard'unun yonleri ve boyu shader'a uniform olarak verilir.
        RiftRenderer.State st = RiftRenderer.state(partial);
        // Builds the same camera-facing basis as RiftRenderer.render(), so the shader places the
        // rift where the plain pass would.
        if (st != null) {
            net.minecraft.world.phys.Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
            net.minecraft.world.phys.Vec3 to = st.pos.subtract(cam);
            // The distance is clamped to at least 1 here, while render() skips drawing below 1.
            double dist = Math.max(1, to.length());
            net.minecraft.world.phys.Vec3 n = to.scale(1.0 / dist);
            net.minecraft.world.phys.Vec3 right = n.cross(new net.minecraft.world.phys.Vec3(0, 1, 0));
            if (right.lengthSqr() < 1.0e-6) right = new net.minecraft.world.phys.Vec3(1, 0, 0);
            right = right.normalize();
            net.minecraft.world.phys.Vec3 up = right.cross(n);
            // Equals render()'s 120*D/dist divided by D, which is the half-height at unit
            // distance. Example: dist 240 gives 0.5, and the half-width is 0.375.
            float hh = (float) (120.0 / dist);
            sh.safeGetUniform("RiftOn").set(st.bright);
            sh.safeGetUniform("RiftN").set((float) n.x, (float) n.y, (float) n.z);
            sh.safeGetUniform("RiftR").set((float) right.x, (float) right.y, (float) right.z);
            sh.safeGetUniform("RiftU").set((float) up.x, (float) up.y, (float) up.z);
            sh.safeGetUniform("RiftHalf").set(hh * RiftRenderer.HALF_RATIO, hh);
            sh.safeGetUniform("RiftUV").set(st.u0(), st.v0(), st.u1(), st.v1());
        } else {
            // RiftOn set to 0 tells the shader there is no rift this frame.
            sh.safeGetUniform("RiftOn").set(0f);
        }

        // Tam ekran quad: derinlik testi ve blend kapali.
        com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        quad.bind();
        // Identity model-view and projection matrices keep the quad's corners in clip space.
        quad.drawWithShader(new org.joml.Matrix4f(), new org.joml.Matrix4f(), sh);
        VertexBuffer.unbind();

        if (!loggedDraw) {
            loggedDraw = true;
            // Logged once: unprojecting clip point (0, 0, 1) gives the world direction at the
            // screen center, which helps check the captured matrix.
            org.joml.Vector4f c = invViewProj.transform(new org.joml.Vector4f(0, 0, 1, 1));
            VoidLordsMod.LOGGER.debug("[Void Lords] shader sky drawn: centerDir=({}, {}, {}) w={} depthTex={}",
                c.x / c.w, c.y / c.w, c.z / c.w, c.w, depthTex);
        }

        // Restores the state changed for the quad so later rendering starts from defaults.
        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
    }
}
