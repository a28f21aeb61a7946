/*
 * Draws any cultist with a CultistModel baked from the layer its subclass passes in, under one
 * texture fixed at construction; a subclass such as the zealot supplies only its layer, texture
 * name and shadow radius.
 */
package com.seldelia.voidlords.client.render;

import com.seldelia.voidlords.client.model.CultistModel;
import com.seldelia.voidlords.entity.AbstractCultist;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The shared cultist renderer: one CultistModel per layer, one texture per cultist. */
public class CultistRenderer<T extends AbstractCultist> extends MobRenderer<T, CultistModel<T>> {
    private final ResourceLocation texture;

    public CultistRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer, String texName, float shadow) {
        super(ctx, new CultistModel<>(ctx.bakeLayer(layer)), shadow);
        // The bare name becomes a full path once: "zealot" gives
        // void_lords:textures/entity/zealot.png, returned for every entity of that renderer.
        this.texture = ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/" + texName + ".png");
    }

    @Override
    public ResourceLocation getTextureLocation(T e) {
        return texture;
    }
}
