/*
 * Draws a waterspout each frame as two translucent funnels that share one texture and swirl in
 * opposite directions. The funnels run from the entity's smoothed base up to the entity's top
 * height, and the red variant gets a red tint. Over the first 20 ticks the funnels grow from zero
 * to full height.
 */
package com.seldelia.voidlords.ulthaar.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.ulthaar.entity.WaterspoutEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** The waterspout: a swirling funnel from the entity up to its top height. */
public class WaterspoutRenderer extends EntityRenderer<WaterspoutEntity> {

    private static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/waterspout.png");

    public WaterspoutRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(WaterspoutEntity spout, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        float time = spout.tickCount + partialTick;
        // Blends the previous and current Y so the base moves smoothly between ticks; with yo 60,
        // Y 62 and partialTick 0.5 the base sits at 61.
        float baseY = (float) Mth.lerp(partialTick, spout.yo, spout.getY());
        // The height never drops below 4, even when the top is at or below the base; a top of 70
        // over a base of 61 gives 9, while a top of 62 gives 4.
        float height = Math.max(4.0F, spout.getTopY() - baseY);

        // The red variant tints the funnel.
        float r = 1.0F, g = 1.0F, b = 1.0F;
        if (spout.isRed()) {
            g = 0.75F;
            b = 0.75F;
        }
        // At time 10, grow is 0.5, so both funnels are drawn at half height.
        float grow = Math.min(1.0F, time / 20.0F); // ramps from the ground up in the first second

        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(TEX));
        // Two funnel layers swirling in opposite directions.
        RenderHelper.funnel(pose, vc, height * grow, time, r, g, b, 0.55F, 2.2F, 7.0F, 0.18F);
        // The inner layer runs 7 ticks ahead so its pattern is out of step with the outer one, and
        // its red and green are scaled down for a bluer tone.
        RenderHelper.funnel(pose, vc, height * grow, time + 7.0F, r * 0.85F, g * 0.92F, b, 0.75F, 1.2F, 4.2F, -0.27F);

        super.render(spout, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(WaterspoutEntity entity) {
        return TEX;
    }
}
