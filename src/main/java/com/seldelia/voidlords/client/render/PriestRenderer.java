/*
 * Draws the priest with a PriestModel baked from the PRIEST layer, a 0.55 shadow and one texture
 * shared by every priest; the sacrifice pose comes from the model, which ramps it over
 * PriestEntity's sacrificeTicks.
 */
package com.seldelia.voidlords.client.render;

import com.seldelia.voidlords.client.VLLayers;
import com.seldelia.voidlords.client.model.PriestModel;
import com.seldelia.voidlords.entity.PriestEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PriestRenderer extends MobRenderer<PriestEntity, PriestModel> {
    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/priest.png");

    public PriestRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PriestModel(ctx.bakeLayer(VLLayers.PRIEST)), 0.55f);
    }

    @Override
    public ResourceLocation getTextureLocation(PriestEntity e) {
        return TEX;
    }
}
