package com.seldelia.voidlords.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.entity.BloodWaveEntity;
import com.seldelia.voidlords.nyx.client.render.RenderHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** A standing crescent of blood, bent like the wave's hit test, fading at the end of its life. */
public class BloodWaveRenderer extends EntityRenderer<BloodWaveEntity> {
    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");

    public BloodWaveRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(BloodWaveEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float age = e.tickCount + pt;
        // In over 2 ticks, out over the last 8 of its life.
        float fade = Mth.clamp(age / 2f, 0f, 1f) * Mth.clamp((BloodWaveEntity.LIFE - age) / 8f, 0f, 1f);
        if (fade > 0f) {
            Vec3 d = e.dir();
            Vec3 side = new Vec3(-d.z, 0, d.x);
            VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));
            int n = 12;
            Vec3 prev = null;
            for (int i = 0; i <= n; i++) {
                double s = -1.0 + 2.0 * i / n;
                // The entity's bend: the tips trail about 0.77 behind the centre.
                Vec3 p = side.scale(s * BloodWaveEntity.HALF_WIDTH)
                        .add(d.scale(-(1 - Math.cos(s * 1.2)) * 1.2));
                if (prev != null) {
                    // Thicker at the centre; three stacked bands make a wall from 0.4 to 2.0.
                    float w = 0.12f + 0.25f * (float) Math.cos(s * 1.2);
                    for (int k = 0; k < 3; k++) {
                        Vec3 up = new Vec3(0, 0.6 + 0.55 * k, 0);
                        RenderHelper.beam(pose, vc, prev.add(up), p.add(up), w, 0.85f, 0.05f, 0.08f,
                                0.65f * fade, -age * 0.4f);
                    }
                }
                prev = p;
            }
        }
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override public ResourceLocation getTextureLocation(BloodWaveEntity e) { return BEAM; }
}
