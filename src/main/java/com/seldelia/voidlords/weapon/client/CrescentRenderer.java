/*
 * Draws the crescent projectile as a curved two-layer energy arc ahead of its motion, built from
 * 14 beam segments in the plane of the flight direction and a horizontal side vector. Its
 * brightness fades in over the first 1.5 ticks of age and out over the last 4 ticks before
 * CrescentEntity.LIFE.
 */
package com.seldelia.voidlords.weapon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.nyx.client.render.RenderHelper;
import com.seldelia.voidlords.weapon.CrescentEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Uçuş yönüne dik duran, zamanla sönen enerji hilali. */
public class CrescentRenderer extends EntityRenderer<CrescentEntity> {

    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");

    public CrescentRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(CrescentEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float age = e.tickCount + pt;
        // Fade is the product of two clamped ramps. At age 0.75 the fade-in gives 0.5, and at LIFE
        // minus 2 the fade-out gives 0.5.
        float fade = Mth.clamp((CrescentEntity.LIFE - age) / 4f, 0f, 1f) * Mth.clamp(age / 1.5f, 0f, 1f);

        Vec3 dir = e.getDeltaMovement();
        // A crescent with no motion has no direction to align the arc to, so nothing is drawn, and
        // super.render is skipped too.
        if (dir.lengthSqr() < 1.0E-6) return;
        dir = dir.normalize();
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        // The cross product with up vanishes when flying straight up or down, so a fixed X axis
        // stands in as the side vector.
        side = side.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : side.normalize();

        VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));
        // Hilal: dış yay, uçuş yönünün önünde — iç yüzeyinin içbükeyliği hissettirilsin.
        int n = 14;
        Vec3 prev = null;
        for (int i = 0; i <= n; i++) {
            // Yay: -1.25..+1.25 radyan boyunca.
            double ang = -1.25 + 2.5 * i / n;
            // At ang 0 the point lies 0.55R − 0.35R = 0.2R ahead along the flight direction. At
            // ±1.25 rad, cos ≈ 0.315 puts the point about 0.17R behind and 0.95R to the side, so
            // the tips trail the centre.
            Vec3 p = dir.scale(Math.cos(ang) * CrescentEntity.RADIUS * 0.55 - CrescentEntity.RADIUS * 0.35)
                    .add(side.scale(Math.sin(ang) * CrescentEntity.RADIUS));
            if (prev != null) {
                // Segment width is 0.5 at the middle and about 0.19 at the tips.
                float w = 0.05f + 0.45f * (float) Math.cos(ang); // merkezde kalın
                // The first call draws a wide, dim outer glow and the second a narrow, bright
                // core. Each scrolls its texture at a different rate tied to age.
                RenderHelper.beam(pose, vc, prev, p, w * 1.6f, 0.6f, 0.25f, 1f, 0.45f * fade, -age * 0.3f);
                RenderHelper.beam(pose, vc, prev, p, w * 0.6f, 0.95f, 0.85f, 1f, 0.9f * fade, -age * 0.6f);
            }
            prev = p;
        }
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override public ResourceLocation getTextureLocation(CrescentEntity e) { return BEAM; }
}
