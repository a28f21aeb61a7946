package com.seldelia.voidlords.ulthaar.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.seldelia.voidlords.ulthaar.block.AbyssAltarBlock;
import com.seldelia.voidlords.ulthaar.client.model.TentacleSpikeModel;
import com.seldelia.voidlords.ulthaar.entity.RitualEntity;
import com.seldelia.voidlords.ulthaar.registry.UTBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The ritual scene: four tentacle spikes rise around the altar and close their grip,
 * then the filled altar and the spikes sink into the ground.
 */
public class RitualRenderer extends EntityRenderer<RitualEntity> {

    private final TentacleSpikeModel model;

    public RitualRenderer(EntityRendererProvider.Context c) {
        super(c);
        this.model = new TentacleSpikeModel(c.bakeLayer(TentacleSpikeModel.LAYER));
    }

    @Override
    public void render(RitualEntity e, float yaw, float partial, PoseStack ps, MultiBufferSource buffer, int light) {
        float age = e.getAge() + partial;

        // After 40 ticks everything sinks into the ground over 70 ticks.
        float sink = 0.0F;
        if (age > RitualEntity.RISE_END) {
            // The sink is quadratic, so it starts slowly and reaches 28 blocks at tick 110. For
            // example, tick 75 gives 7 blocks.
            float k = Mth.clamp((age - RitualEntity.RISE_END) / (float) (RitualEntity.SINK_END - RitualEntity.RISE_END), 0.0F, 1.0F);
            sink = k * k * 28.0F; // accelerate into the depths
        }
        // Returning here also skips super.render.
        if (age >= RitualEntity.SINK_END) return; // fully gone

        // --- The altar sinks into the ground, drawn as the real filled block.
        if (age >= 39) {
            BlockState altarState = UTBlocks.ALTAR.get().defaultBlockState()
                    .setValue(AbyssAltarBlock.FILLED, true);
            ps.pushPose();
            // renderSingleBlock draws from the block corner, so -0.5 on X and Z centres the block
            // on the entity.
            ps.translate(-0.5, -sink, -0.5);
            Minecraft.getInstance().getBlockRenderer()
                    .renderSingleBlock(altarState, ps, buffer, light, OverlayTexture.NO_OVERLAY);
            ps.popPose();
        }

        // Spikes erupt to full height over the first ~30 ticks, then grip and sway.
        float grow = Mth.clamp(age / 30.0F, 0.0F, 1.0F);
        // Smoothstep eases the rise at both ends.
        grow = grow * grow * (3.0F - 2.0F * grow);
        // The grip goes from 0 to 1 between ticks 28 and 40, overlapping the end of the growth.
        float grip = Mth.clamp((age - 28.0F) / 12.0F, 0.0F, 1.0F);

        final float moduleH = 5.0F; // blocks
        // This is about 3.64, so the 22-unit model stands 5 blocks tall.
        float s = moduleH / TentacleSpikeModel.MODEL_HEIGHT * 16.0F;

        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(TentacleSpikeRenderer.TEX));
        for (int i = 0; i < 4; i++) {
            // The spikes sit on the diagonals, 1.6 blocks out from the centre.
            float ang = 45.0F + i * 90.0F;
            ps.pushPose();
            ps.mulPose(Axis.YP.rotationDegrees(ang));
            // Hidden underground at emergence, rising to full height.
            ps.translate(0.0, -moduleH * (1.0F - grow) - sink - 1.0F, 1.6);
            // The negative X and Y scale and the -1.501 shift use the same convention as living
            // entity models, so the model stands upright.
            ps.scale(-s, -s, s);
            ps.translate(0.0F, -1.501F, 0.0F);
            // The per-spike phase keeps the four from swaying in unison. The last two values rise
            // with grip, from 0.6 to 2.0 and from 0.25 to 0.6.
            model.pose(age, i * 1.7F, 0.6F + grip * 1.4F, 0.25F + grip * 0.35F);
            model.renderToBuffer(ps, vc, light, OverlayTexture.NO_OVERLAY,
                    FastColor.ARGB32.colorFromFloat(1.0F, 1.0F, 1.0F, 1.0F));
            ps.popPose();
        }
        super.render(e, yaw, partial, ps, buffer, light);
    }

    @Override
    public ResourceLocation getTextureLocation(RitualEntity e) {
        return TentacleSpikeRenderer.TEX;
    }
}
