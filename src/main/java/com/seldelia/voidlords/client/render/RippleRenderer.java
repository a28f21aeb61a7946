package com.seldelia.voidlords.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.entity.RippleEntity;
import com.seldelia.voidlords.ulthaar.client.render.RenderHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** The slam's ground wave: a ring on the floor at the ripple's current radius. */
public class RippleRenderer extends EntityRenderer<RippleEntity> {
    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");

    public RippleRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(RippleEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float r = e.radius(pt);
        float age = e.tickCount + pt;
        // Fades over the last 2 blocks before MAX_RADIUS.
        float fade = Mth.clamp((RippleEntity.MAX_RADIUS - r) / 2f, 0f, 1f);
        VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));
        // A band 1.2 wide, its outer edge just past the radius the entity hits at.
        RenderHelper.ring(pose, vc, 0.1f, Math.max(0f, r - 0.9f), r + 0.3f,
                0.75f, 0.08f, 0.12f, 0.8f * fade, age * 0.05f);
        super.render(e, yaw, pt, pose, buf, light);
    }

    @Override public ResourceLocation getTextureLocation(RippleEntity e) { return BEAM; }
}
