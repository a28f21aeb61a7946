package com.seldelia.voidlords.ulthaar.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.ulthaar.entity.WaterBoltEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** The water bolt: a target ring on the ground and a column of water falling onto it. */
public class WaterBoltRenderer extends EntityRenderer<WaterBoltEntity> {

    private static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/water_beam.png");

    public WaterBoltRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(WaterBoltEntity bolt, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Age in ticks, including partialTick so the animation moves smoothly between ticks. The
        // bolt lands at 30.
        float age = bolt.tickCount + partialTick;
        float total = WaterBoltEntity.TELEGRAPH;
        VertexConsumer vc = buffers.getBuffer(VLRenderTypes.beam(TEX));

        // Target ring: a pulsing outline whose filled disc widens until the bolt lands.
        if (age < total + 2.0F) {
            // Grows from 0 to 1 over the 30-tick flight. At age 15 the filled disc reaches half
            // the ring radius, 1.3.
            float burst = Mth.clamp((age) / total, 0.0F, 1.0F);
            float fade = Mth.clamp(age / 4.0F, 0.0F, 1.0F);
            // Swings between 0.5 and 1.0 and scales the outline's alpha.
            float pulse = 0.75F + 0.25F * Mth.sin(age * 0.9F);
            float rad = (float) WaterBoltEntity.RADIUS;
            RenderHelper.ring(pose, vc, 0.08F, rad - 0.35F, rad + 0.15F, 0.55F, 0.85F, 1.0F, 0.95F * fade * pulse, age * 0.05F);
            RenderHelper.ring(pose, vc, 0.06F, 0.0F, rad * burst, 0.3F, 0.6F, 1.0F, 0.45F * fade, age * 0.05F);
        }

        // Falling water column: appears in the last ticks of the flight (rain down to
        // the ground), then fades and shrinks for a short while after it lands.
        float beamStart = total - 4.0F;
        // With beamStart at 26, the column is drawn from tick 26 up to, but not including, tick
        // 42.
        if (age >= beamStart && age < WaterBoltEntity.LIFE) {
            float grow = Mth.clamp((age - beamStart) / 4.0F, 0.0F, 1.0F);
            // Stays 1 until tick 33, then falls to 0 at tick 41.
            float fade = 1.0F - Mth.clamp((age - total - 3.0F) / 8.0F, 0.0F, 1.0F);
            float len = 120.0F;
            Vec3 top = new Vec3(0.0, len, 0.0);
            // The bottom drops from 120 to the ground in 4 ticks. At age 28, grow is 0.5, so bot
            // is 60.
            Vec3 bot = new Vec3(0.0, len - len * grow, 0.0);
            // Fat outer sheet + tight bright core, both scrolling downward for motion.
            RenderHelper.beam(pose, vc, top, bot, 0.75F * fade + 0.1F, 0.60F, 0.85F, 1.0F, 0.8F * fade, -age * 0.3F);
            // The +0.05 here and +0.1 above keep a sliver of width once fade reaches 0.
            RenderHelper.beam(pose, vc, top, bot, 0.28F * fade + 0.05F, 0.90F, 0.97F, 1.0F, 1.0F * fade, -age * 0.5F);
        }

        super.render(bolt, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(WaterBoltEntity entity) {
        return TEX;
    }
}
