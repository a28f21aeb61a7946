/*
 * Draws the Void Warden with a VoidWardenModel baked from its own layer, a 1.2 shadow and one
 * fixed texture, and turns off the sideways tip-over that mobs get on death so only the model's
 * kneel plays.
 */
package com.seldelia.voidlords.client.render;

import com.seldelia.voidlords.client.VLLayers;
import com.seldelia.voidlords.client.model.VoidWardenModel;
import com.seldelia.voidlords.entity.VoidWardenEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class VoidWardenRenderer extends MobRenderer<VoidWardenEntity, VoidWardenModel> {
    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/void_warden.png");

    public VoidWardenRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new VoidWardenModel(ctx.bakeLayer(VLLayers.VOID_WARDEN)), 1.2f);
    }

    @Override
    public ResourceLocation getTextureLocation(VoidWardenEntity e) {
        return TEX;
    }

    /**
     * Zero degrees keeps the body upright for the whole death, whatever the death progress, since
     * the tip angle is this value scaled by that progress.
     */
    @Override
    protected float getFlipDegrees(VoidWardenEntity e) {
        // The model kneels on death by itself; the vanilla tip-over would fight it.
        return 0.0f;
    }
}
