/*
 * Draws one spike entity, BASE_HEIGHT times the entity's scale in blocks, sliding it up out of the
 * ground and back down by age. The visible fraction rises from 0 to 1 over the first five ticks,
 * holds until tick 28, then falls to 0 by tick 40, eased by a smoothstep. The model is lowered by
 * the hidden part of its height, turned to the entity's yaw, and scaled so its model height equals
 * the block height. It is then posed with a phase for each entity and drawn with the red or normal
 * texture.
 */
package com.seldelia.voidlords.ulthaar.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.seldelia.voidlords.ulthaar.client.model.TentacleSpikeModel;
import com.seldelia.voidlords.ulthaar.entity.TentacleSpikeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Draws a tentacle spike that rises out of the ground, holds, then retracts; red spikes
 * use the red texture.
 */
public class TentacleSpikeRenderer extends EntityRenderer<TentacleSpikeEntity> {

    /**
     * The ritual renderer also uses this texture for its spikes.
     */
    public static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/tentacle_spike.png");
    public static final ResourceLocation TEX_RED =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/tentacle_spike_red.png");

    private final TentacleSpikeModel model;

    public TentacleSpikeRenderer(EntityRendererProvider.Context c) {
        super(c);
        this.model = new TentacleSpikeModel(c.bakeLayer(TentacleSpikeModel.LAYER));
    }

    @Override
    public void render(TentacleSpikeEntity e, float yaw, float partial, PoseStack ps, MultiBufferSource buffer, int light) {
        float age = e.tickCount + partial;
        float heightBlocks = TentacleSpikeEntity.BASE_HEIGHT * e.getScale();

        // --- Emerge (~5 ticks), hold, retract (~12 ticks). The model is ~22 units tall.
        float visible;
        if (age < 5) visible = Mth.clamp(age / 5.0F, 0.0F, 1.0F);
        else if (age > 28) visible = Mth.clamp(1.0F - (age - 28) / 12.0F, 0.0F, 1.0F);
        else visible = 1.0F;
        // Smoothstep eases both ends; 0.5 stays 0.5, while 0.25 becomes about 0.156.
        visible = visible * visible * (3.0F - 2.0F * visible);

        ps.pushPose();
        // For a 6-block spike at half visibility this sinks the model 3 blocks.
        ps.translate(0.0F, -heightBlocks * (1.0F - visible), 0.0F);
        ps.mulPose(Axis.YP.rotationDegrees(e.getYRot()));
        // Maps the model's height onto the wanted block height; the × 16 turns model units into
        // sixteenths of a block.
        float s = heightBlocks / TentacleSpikeModel.MODEL_HEIGHT * 16.0F;
        // Negative X and Y turn the model the right way up, followed by the usual −1.501 lift used
        // for living-entity models.
        ps.scale(-s, -s, s);
        ps.translate(0.0F, -1.501F, 0.0F);

        // The id-based value differs between entities, so spikes spawned together are not posed
        // alike.
        model.pose(age, e.getId() * 0.7F, 0.3F, 0.0F);

        ResourceLocation tex = e.isRed() ? TEX_RED : TEX;
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(tex));
        model.renderToBuffer(ps, vc, light, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(1.0F, 1.0F, 1.0F, 1.0F));
        ps.popPose();
        super.render(e, yaw, partial, ps, buffer, light);
    }

    @Override
    public ResourceLocation getTextureLocation(TentacleSpikeEntity e) { return TEX; }
}
