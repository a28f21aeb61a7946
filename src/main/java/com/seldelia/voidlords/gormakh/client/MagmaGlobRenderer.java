/*
 * Draws the magma glob as two concentric spheres centred 0.75 above the entity origin, both
 * written to one translucent emissive buffer. The inner sphere is smaller and opaque warm yellow,
 * and the outer one is larger, redder and mostly transparent. Both radii pulse with the same sine
 * of age, and each sphere gets an opposite-signed final value derived from age.
 */
package com.seldelia.voidlords.gormakh.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.gormakh.entity.MagmaGlobEntity;
import com.seldelia.voidlords.ulthaar.client.render.RenderHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the magma glob as two pulsing spheres using the project's
 * {@link RenderHelper#sphere} primitive with a translucent emissive render type.
 */
public class MagmaGlobRenderer extends EntityRenderer<MagmaGlobEntity> {

    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/magma_glob.png");

    public MagmaGlobRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(MagmaGlobEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        float age = e.tickCount + pt;
        // The scale swings between 0.94 and 1.06 with a period of 2π/0.6, about 10.5 ticks; the
        // partial tick keeps the pulse smooth between ticks.
        float pulse = 1f + Mth.sin(age * 0.6f) * 0.06f;
        VertexConsumer vc = buf.getBuffer(RenderType.entityTranslucentEmissive(TEX));
        // Matches the 0.75 height the glob entity uses for its particles and its blast centre.
        Vec3 c = new Vec3(0, 0.75, 0);
        // bright molten core
        RenderHelper.sphere(ps, vc, c, 0.85f * pulse, 1.0f, 0.75f, 0.40f, 1.0f, age * 0.03f);
        // larger, fainter red-orange outer glow
        RenderHelper.sphere(ps, vc, c, 1.10f * pulse, 1.0f, 0.35f, 0.05f, 0.35f, -age * 0.02f);
        super.render(e, yaw, pt, ps, buf, light);
    }

    @Override
    public ResourceLocation getTextureLocation(MagmaGlobEntity e) {
        return TEX;
    }
}
