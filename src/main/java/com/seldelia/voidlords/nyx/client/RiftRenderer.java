/*
 * Computes and draws an animated rift sprite in the sky. state(partial) takes its position and
 * opening stage from the first rendered AbyssDragonEntity with a non-zero rift vector, or else
 * from the intro position set by startIntro, and turns the stage into a flipbook frame and
 * brightness. render() draws that State as a camera-facing quad, and the shader sky pass reads the
 * same State, so both agree on frame and brightness. Closing start times live in a static map
 * keyed by entity id.
 */
package com.seldelia.voidlords.nyx.client;

import com.seldelia.voidlords.nyx.event.IntroPath;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** End rift'i: 4×3 flipbook. {@link #state(float)} hem duz pass'in hem
 *  shader-sky post pass'inin ortak kaynagidir. */
public final class RiftRenderer {
    private RiftRenderer() {}

    /**
     * Package-visible so the shader sky pass can bind the same flipbook texture.
     */
    static final ResourceLocation TEX =
        ResourceLocation.fromNamespaceAndPath("void_lords", "textures/sky/rift.png");
    // 4×3 flipbook: ilk 9 kare acilis, son 3 kare idle dongusu.
    private static final int COLS = 4;
    private static final int ROWS = 3;
    private static final int OPEN_FRAMES = 9;
    private static final int IDLE_FRAMES = 3;
    private static final float ASPECT = 0.75f;

    /**
     * Length in game ticks of the closing animation; the stage falls linearly from 1 to 0 across
     * this span.
     */
    private static final double CLOSE_TICKS = 40;

    /** Ejderha yokken gosterilen intro rift'inin konumu ve acilis zamani. */
    private static net.minecraft.world.phys.Vec3 introPos;
    private static double introOpenStart;
    /**
     * Maps entity id to the game time at which that dragon's closing began. computeIfAbsent keeps
     * the first time seen, so later frames measure elapsed time from it.
     */
    private static final java.util.Map<Integer, Double> CLOSING = new java.util.HashMap<>();

    /**
     * openStart must be in getGameTime() units, because state() subtracts it from the current game
     * time to get the age in ticks. The intro rift is consulted only when no dragon supplies a
     * rift.
     */
    public static void startIntro(net.minecraft.world.phys.Vec3 pos, double openStart) {
        introPos = pos;
        introOpenStart = openStart;
    }

    /** Billboard yari eninin yari boyuna orani; shader pass'i de kullanir. */
    public static final float HALF_RATIO = 0.75f;

    /** Bir karedeki rift durumu: konum, flipbook karesi, parlaklik. */
    public static final class State {
        /** Sembol konumu. */
        public final net.minecraft.world.phys.Vec3 pos;
        /** 0..OPEN_FRAMES-1 acilis frame'i, sonrasi idle dongusu. */
        public final int frame;
        /** 0..1 parlaklik (acilinca tam, parkta hafif nefes). */
        public final float bright;

        State(net.minecraft.world.phys.Vec3 pos, int frame, float bright) {
            this.pos = pos; this.frame = frame; this.bright = bright;
        }

        /**
         * Frames are laid out row-major. Frame 10 gives column 10 % 4 = 2 and row 10 / 4 = 2, so
         * u0 = 0.5 and v0 = 2/3, and u1/v1 add one cell to reach 0.75 and 1.0.
         */
        public float u0() { return (frame % COLS) / (float) COLS; }
        public float v0() { return (frame / COLS) / (float) ROWS; }
        public float u1() { return u0() + 1f / COLS; }
        public float v1() { return v0() + 1f / ROWS; }
    }

    /** Aktif (gorunur) rıft state'i, yoksa null. */
    public static State state(float partial) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return null;
        // Fractional tick time, so the stage and the idle animation move smoothly between ticks.
        double now = mc.level.getGameTime() + partial;
        net.minecraft.world.phys.Vec3 pos = null;
        double stage = 0;
        for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof com.seldelia.voidlords.nyx.entity.AbyssDragonEntity d)) continue;
            org.joml.Vector3f r = d.getRift();
            // A near-zero rift vector counts as no rift, and that dragon is skipped.
            if (r.lengthSquared() < 0.001) continue;
            pos = new net.minecraft.world.phys.Vec3(r.x, r.y, r.z);
            // A dragon in ST_DEATH, or one that is no longer alive, makes the rift close instead
            // of staying open.
            if (d.getState() == com.seldelia.voidlords.nyx.entity.AbyssDragonEntity.ST_DEATH || !d.isAlive()) {
                // Kapanis: baslangic ani ejderha id'sine gore tutulur,
                // rift CLOSE_TICKS boyunca kapanir.
                double cs = CLOSING.computeIfAbsent(d.getId(), k -> now);
                // Example: 20 ticks after the closing began, stage = 1 - 20/40 = 0.5. From 40
                // ticks on it is at or below 0, and state() returns null.
                stage = 1 - (now - cs) / CLOSE_TICKS;
            } else {
                stage = 1;
            }
            // A dragon rift takes over, so the intro rift is dropped and stays gone unless
            // startIntro is called again.
            introPos = null;
            // Only the first qualifying dragon in render order is used.
            break;
        }
        if (pos == null && introPos != null) {
            // Ejderha yok: intro rift'ini 70 tickte ac.
            double age = now - introOpenStart;
            // Once the age passes 620 ticks, the intro rift is cleared. Before that, the stage
            // ramps from 0 to 1 over IntroPath.RIFT_TICKS and then holds at 1.
            if (age > 620.0) introPos = null;
            else { pos = introPos; stage = Mth.clamp(age / IntroPath.RIFT_TICKS, 0, 1); }
        }
        // stage <= 0 covers both a finished close and an age that is still negative.
        if (pos == null || stage <= 0) return null;

        int frame; float bright;
        if (stage < 1) {
            // Example: stage 0.5 gives (int) 4.5 = frame 4. Brightness reaches full at stage 0.2.
            frame = Math.min(OPEN_FRAMES - 1, (int) (stage * OPEN_FRAMES));   // acilis
            bright = (float) Math.min(1, stage * 5);
        } else {
            // Once open, frames 9, 10 and 11 each show for 5 ticks in turn, and brightness swings
            // between 0.8 and 1.0.
            frame = OPEN_FRAMES + (int) (now / 5) % IDLE_FRAMES;              // park
            bright = 0.9f + 0.1f * Mth.sin((float) now * 0.6f);
        }
        return new State(pos, frame, bright);
    }

    /**
     * Draws the current State. It returns without drawing when there is no rift or the camera is
     * within 1 block of it.
     */
    public static void render(com.mojang.blaze3d.vertex.PoseStack ps, net.minecraft.client.Camera camera, float partial) {
        State st = state(partial);
        if (st == null) return;
        net.minecraft.world.phys.Vec3 pos = st.pos;
        float bright = st.bright;
        float u0 = st.u0(), v0 = st.v0(), u1 = st.u1(), v1 = st.v1();

        // Rift yonunde, kameradan D uzakliginda kameraya bakan billboard;
        // boyu gercek mesafeyle ters orantili.
        net.minecraft.world.phys.Vec3 cam = camera.getPosition();
        net.minecraft.world.phys.Vec3 to = pos.subtract(cam);
        double dist = to.length();
        if (dist < 1.0) return;
        net.minecraft.world.phys.Vec3 dir = to.scale(1.0 / dist);
        double D = 60.0;
        // The quad sits 60 units out along the view direction, and its size is scaled by 60/dist.
        // It therefore covers the same angle as a quad of half-height 120 at the true position.
        // Example: at dist 240, hh = 30 and hw = 22.5.
        double hh = 120.0 * D / dist, hw = hh * HALF_RATIO;
        net.minecraft.world.phys.Vec3 right = dir.cross(new net.minecraft.world.phys.Vec3(0, 1, 0));
        // When the rift is straight above or below, dir is parallel to world up and the cross
        // product vanishes, so the x axis is used instead.
        if (right.lengthSqr() < 1.0e-6) right = new net.minecraft.world.phys.Vec3(1, 0, 0);
        right = right.normalize();
        net.minecraft.world.phys.Vec3 up = right.cross(dir);            // zaten birim
        net.minecraft.world.phys.Vec3 center = dir.scale(D);

        org.joml.Matrix4f matrix = ps.last().pose();
        // With depth writes and culling off, the quad neither occludes later geometry nor vanishes
        // when seen from behind. The ONE / ONE_MINUS_SRC_ALPHA blend treats texels as
        // premultiplied, and the shader color scales all four channels by bright to fade the
        // sprite.
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
            com.mojang.blaze3d.platform.GlStateManager.SourceFactor.ONE,
            com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        com.mojang.blaze3d.systems.RenderSystem.setShader(GameRenderer::getPositionTexShader);
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, TEX);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(bright, bright, bright, bright);

        com.mojang.blaze3d.vertex.BufferBuilder bb =
            com.mojang.blaze3d.vertex.Tesselator.getInstance().begin(
                com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS,
                com.mojang.blaze3d.vertex.DefaultVertexFormat.POSITION_TEX);
        // Corners go top-left, bottom-left, bottom-right, top-right, with v0 at the top edge of
        // the frame cell.
        vert(bb, matrix, center, right, up, -hw,  hh, u0, v0);
        vert(bb, matrix, center, right, up, -hw, -hh, u0, v1);
        vert(bb, matrix, center, right, up,  hw, -hh, u1, v1);
        vert(bb, matrix, center, right, up,  hw,  hh, u1, v0);
        com.mojang.blaze3d.vertex.BufferUploader.drawWithShader(bb.buildOrThrow());

        // Restores the render state changed above so later passes start from defaults.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1, 1, 1, 1);
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
    }

    /**
     * Places one vertex at center + right*across + up*along, transformed by the pose matrix.
     */
    private static void vert(com.mojang.blaze3d.vertex.BufferBuilder bb, org.joml.Matrix4f m,
                             net.minecraft.world.phys.Vec3 c, net.minecraft.world.phys.Vec3 r,
                             net.minecraft.world.phys.Vec3 u, double across, double along,
                             float tu, float tv) {
        bb.addVertex(m, (float) (c.x + r.x * across + u.x * along),
                        (float) (c.y + r.y * across + u.y * along),
                        (float) (c.z + r.z * across + u.z * along)).setUv(tu, tv);
    }
}
