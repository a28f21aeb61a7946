/*
 * Draws a prism spire: four spectrum-coloured edges spinning around a bobbing centre, with a
 * glowing sphere and a rotating ring, all scaled by a fade. The fade ramps in over the first 10
 * ticks and out over the last 10 before LIFE. For 7 ticks after firedTick, when a target is set, a
 * two-layer beam runs from the prism centre to the target's bounding-box centre, thinning and
 * dimming linearly. shouldRender is forced true so that beam still shows when the spire is off
 * screen.
 */
package com.seldelia.voidlords.weapon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.nyx.client.render.RenderHelper;
import com.seldelia.voidlords.weapon.PrismSpireEntity;

import java.awt.Color;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Kendi ekseninde dönen spektrum prizması + seçili düşmana kırınım demeti. */
public class PrismSpireRenderer extends EntityRenderer<PrismSpireEntity> {

    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");

    public PrismSpireRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(PrismSpireEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float age = e.tickCount + pt;
        // At age 5 the fade is 0.5, and it is also 0.5 at LIFE minus 5. In between, both terms
        // exceed 1 and clamp to 1.
        float fade = Mth.clamp(Math.min(age / 10f, (PrismSpireEntity.LIFE - age) / 10f), 0f, 1f);

        VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));
        // Dört kenarlı, dönen prizma gövdesi; kenarlar alttan ve üstten uca birleşir.
        Vec3 base = new Vec3(0, PrismSpireEntity.CENTRE + 0.15 * Mth.sin(age * 0.15f), 0);
        float spin = age * 0.08f;
        // Each edge point lies 90° from the next on a circle of radius 0.55. Joined by two beams
        // to shared top and bottom tips, the four edges form an eight-beam double pyramid that
        // shrinks with fade.
        for (int i = 0; i < 4; i++) {
            double ang = spin + i * Math.PI / 2;
            Vec3 r = new Vec3(Math.cos(ang) * 0.55, 0, Math.sin(ang) * 0.55).scale(fade);
            // Kenarlar: her biri farklı bir spektrum rengi.
            int rgb = Color.HSBtoRGB(i / 4f + age * 0.01f, 0.55f, 1f);
            // HSBtoRGB returns a packed int, so each channel is masked out and scaled to 0..1. The
            // hue offset i/4 spaces the edges a quarter of the colour wheel apart, and the age
            // term makes all of them drift.
            float red = ((rgb >> 16) & 0xFF) / 255f, gr = ((rgb >> 8) & 0xFF) / 255f, bl = (rgb & 0xFF) / 255f;
            Vec3 top = base.add(0, 1.1 * fade, 0), bot = base.add(0, -1.1 * fade, 0);
            Vec3 side = base.add(r);
            RenderHelper.beam(pose, vc, bot, side, 0.12f * fade, red, gr, bl, 0.85f, 0);
            RenderHelper.beam(pose, vc, side, top, 0.12f * fade, red, gr, bl, 0.85f, 0);
        }
        // Merkezde bir ışık küresi + etrafında dönen bir halka.
        RenderHelper.sphere(pose, vc, base, 0.45f * fade, 0.9f, 0.95f, 1f, 0.6f, age * 0.05f);
        pose.pushPose();
        // The ring's spin uses radians, unlike the degree-based rotations used elsewhere.
        pose.mulPose(Axis.YP.rotation(age * 0.05f));
        RenderHelper.ring(pose, vc, 0.05f, 0.6f, 1.2f * fade, 0.75f, 0.6f, 1f, 0.5f, age * 0.02f);
        pose.popPose();

        // Atış demeti: anlık, prizmanın merkezinden seçili varlığa (~7 tik görünür).
        Entity target = e.target();
        // fired counts ticks since firedTick. A negative value, or one of 7 or more, skips the
        // beam.
        int fired = e.tickCount - e.firedTick();
        if (target != null && fired >= 0 && fired < 7) {
            // k falls from 1 at fired 0 to 1/7 ≈ 0.14 at fired 6, and scales both width and alpha.
            float k = 1f - fired / 7f;
            Vec3 from = e.getPosition(pt);
            // Subtracting the spire's interpolated position makes the target point local to the
            // render origin, matching base.
            Vec3 to = target.getBoundingBox().getCenter().subtract(from);
            int rgb = Color.HSBtoRGB(age * 0.02f, 0.7f, 1f);
            float red = ((rgb >> 16) & 0xFF) / 255f, gr = ((rgb >> 8) & 0xFF) / 255f, bl = (rgb & 0xFF) / 255f;
            RenderHelper.beam(pose, vc, base, to, 0.28f * k, red, gr, bl, 0.5f * k, -age * 0.5f);
            RenderHelper.beam(pose, vc, base, to, 0.09f * k, 1f, 1f, 1f, 0.95f * k, -age * 0.8f);
        }
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override public boolean shouldRender(PrismSpireEntity e, Frustum f, double x, double y, double z) { return true; }
    @Override public ResourceLocation getTextureLocation(PrismSpireEntity e) { return BEAM; }
}
