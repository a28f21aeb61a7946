/*
 * Draws the titan model at sixteen times model size, then adds beam and shield effects in the
 * entity's own space. The entity's red blend value drives three things. The base texture switches
 * to the red skin once the blend reaches 0.999. Between 0.001 and 0.999 the overlay layer fades
 * the red skin in. The glow layer splits its brightness between the normal and red glow maps.
 * After the model pass, render adds either a three-layer sky column or a two-layer ground cannon
 * when a beam is on, and a pulsing translucent sphere when shielded, both drawn with RenderHelper.
 */
package com.seldelia.voidlords.ulthaar.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.ulthaar.client.model.AbyssTitanModel;
import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Renders the Abyss Titan with its red overlay and glow layers, plus hand-built
 * beam and shield effects.
 */
public class AbyssTitanRenderer extends MobRenderer<AbyssTitanEntity, AbyssTitanModel> {

    /** Display scale of the model. */
    public static final float SCALE = 16.0F;

    private static final ResourceLocation TEX = tex("abyss_titan");
    private static final ResourceLocation TEX_RED = tex("abyss_titan_red");
    private static final ResourceLocation GLOW = tex("abyss_titan_glow");
    private static final ResourceLocation GLOW_RED = tex("abyss_titan_glow_red");
    private static final ResourceLocation BEAM = tex("water_beam");
    private static final ResourceLocation BEAM_RED = tex("water_beam_red");
    private static final ResourceLocation SHIELD = tex("water_shield");

    /**
     * Builds a path in the void_lords namespace; for example "water_beam" becomes
     * textures/entity/water_beam.png.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/" + name + ".png");
    }

    public AbyssTitanRenderer(EntityRendererProvider.Context c) {
        // The third argument is the MobRenderer shadow radius. The layers are added in this order,
        // so the glow passes are drawn after the red overlay.
        super(c, new AbyssTitanModel(c.bakeLayer(AbyssTitanModel.LAYER)), 14.0F);
        addLayer(new RedOverlayLayer(this));
        addLayer(new GlowLayer(this));
    }

    @Override
    public ResourceLocation getTextureLocation(AbyssTitanEntity e) {
        // The red skin becomes the base only when the blend is practically complete; below that,
        // RedOverlayLayer supplies the partial red over the normal skin.
        return e.getRedBlend() >= 0.999F ? TEX_RED : TEX;
    }

    @Override
    protected void scale(AbyssTitanEntity e, PoseStack ps, float partial) {
        ps.scale(SCALE, SCALE, SCALE);
    }

    @Override
    protected float getFlipDegrees(AbyssTitanEntity e) {
        // Returning zero keeps the model from tipping onto its side during the death animation.
        return 0.0F;
    }

    @Override
    public void render(AbyssTitanEntity e, float yaw, float partial, PoseStack ps, MultiBufferSource buffer, int light) {
        // super.render draws the model and its layers inside its own pushed pose and pops it
        // again, so the effects below draw relative to the entity origin without the sixteen-times
        // scale.
        super.render(e, yaw, partial, ps, buffer, light);

        float age = e.tickCount + partial;
        // The interpolated position matches the origin the pose stack is drawn at, so the
        // world-space beam end can be turned into an offset from it.
        Vec3 origin = e.getPosition(partial);
        // Only the ground cannon uses this, to pick the red beam texture.
        boolean red = e.getPhase() == 2 || e.getRedBlend() > 0.5F;

        // --- Beam: a layered ribbon, pulse + scrolling motion ---
        if (e.isBeamOn()) {
            Vec3 startLocal;
            if (e.getState() == AbyssTitanEntity.ST_SKYLASER) {
                // Overhead jet from the crown.
                startLocal = e.local(0.0, 51.0, -2.0).subtract(e.position());
            } else {
                startLocal = e.mouthPos().subtract(e.position());
            }
            Vector3f endRaw = e.getBeamEnd();
            // The beam end arrives in world coordinates; subtracting the origin makes it relative
            // like the start point.
            Vec3 endLocal = new Vec3(endRaw.x(), endRaw.y(), endRaw.z()).subtract(origin);
            boolean sky = e.getState() == AbyssTitanEntity.ST_SKYLASER;
            // The pulse swings between 0.9 and 1.1; at sin = 1 the 6-wide sleeve becomes 6.6.
            float pulse = 1.0F + Mth.sin(age * 0.8F) * 0.10F;

            if (sky) {
                // Deep → bright water column: wide indigo sleeve, mid teal, bright-blue core.
                VertexConsumer blue = buffer.getBuffer(VLRenderTypes.beam(BEAM));
                // Three layers share one buffer, widest first. The radii are 6 and 3.6 with the
                // pulse, and a steady 1.4 core. Scroll speeds rise toward the core, so the layers
                // slide past each other.
                RenderHelper.beam(ps, blue, startLocal, endLocal, 6.0F * pulse, 0.08F, 0.22F, 0.55F, 0.85F, -age * 0.25F);
                RenderHelper.beam(ps, blue, startLocal, endLocal, 3.6F * pulse, 0.12F, 0.35F, 0.80F, 0.90F, -age * 0.35F);
                RenderHelper.beam(ps, blue, startLocal, endLocal, 1.4F, 0.55F, 0.80F, 1.0F, 1.0F, -age * 0.5F);
            } else {
                // Ground water cannon.
                float width = 1.6F;
                // The outer ribbon is 1.6 × pulse wide at alpha 0.55, and the inner one is 0.72
                // wide at 0.95. White vertex colour leaves the texture's own colour.
                VertexConsumer core = buffer.getBuffer(VLRenderTypes.beam(red ? BEAM_RED : BEAM));
                RenderHelper.beam(ps, core, startLocal, endLocal, width * pulse, 1.0F, 1.0F, 1.0F, 0.55F, -age * 0.25F);
                VertexConsumer inner = buffer.getBuffer(VLRenderTypes.beam(red ? BEAM_RED : BEAM));
                RenderHelper.beam(ps, inner, startLocal, endLocal, width * 0.45F, 1.0F, 1.0F, 1.0F, 0.95F, -age * 0.4F);
            }
        }

        // --- Shield: a pulsing water sphere around the body ---
        if (e.isShielded()) {
            VertexConsumer shield = buffer.getBuffer(RenderType.entityTranslucent(SHIELD));
            // The sphere is centred 30 units above the entity origin, with a radius of 38 ± 0.6
            // and an alpha between 0.32 and 0.48.
            Vec3 centre = new Vec3(0.0, 30.0, 0.0);
            float alpha = 0.40F + Mth.sin(age * 0.15F) * 0.08F;
            RenderHelper.sphere(ps, shield, centre, 38.0F + Mth.sin(age * 0.1F) * 0.6F,
                    0.70F, 0.90F, 1.0F, alpha, age * 0.01F);
        }
    }

    /** Translucent red skin pass while blending between the normal and red textures. */
    private static class RedOverlayLayer extends RenderLayer<AbyssTitanEntity, AbyssTitanModel> {
        RedOverlayLayer(RenderLayerParent<AbyssTitanEntity, AbyssTitanModel> parent) { super(parent); }

        @Override
        public void render(PoseStack ps, MultiBufferSource buffer, int light, AbyssTitanEntity e,
                           float ls, float la, float partial, float age, float yaw, float pitch) {
            float a = e.getRedBlend();
            // Near zero there is nothing to add, and near one the base texture is already red, so
            // skipping both ends avoids drawing red twice.
            if (a <= 0.001F || a >= 0.999F) return;
            VertexConsumer vc = buffer.getBuffer(RenderType.entityTranslucent(TEX_RED));
            // The blend becomes the vertex alpha; a blend of 0.4 lays the red skin at 40% opacity
            // over the normal skin.
            this.getParentModel().renderToBuffer(ps, vc, light, LivingEntityRenderer.getOverlayCoords(e, 0.0F),
                    FastColor.ARGB32.colorFromFloat(a, 1.0F, 1.0F, 1.0F));
        }
    }

    /** Emissive full-bright passes so the skin glows in the dark. */
    private static class GlowLayer extends RenderLayer<AbyssTitanEntity, AbyssTitanModel> {
        GlowLayer(RenderLayerParent<AbyssTitanEntity, AbyssTitanModel> parent) { super(parent); }

        @Override
        public void render(PoseStack ps, MultiBufferSource buffer, int light, AbyssTitanEntity e,
                           float ls, float la, float partial, float age, float yaw, float pitch) {
            float red = e.getRedBlend();
            // The glow brightness pulses between 0.6 and 1.0.
            float pulse = 0.80F + Mth.sin(age * 0.15F) * 0.20F;

            if (red < 0.999F) {
                VertexConsumer vc = buffer.getBuffer(RenderType.eyes(GLOW));
                // The normal glow dims as red rises. With red 0.25 and pulse 1, this k is 0.75 and
                // the red pass gets 0.25, so the two always add up to the pulse.
                float k = (1.0F - red) * pulse;
                this.getParentModel().renderToBuffer(ps, vc, 15728640, OverlayTexture.NO_OVERLAY,
                        FastColor.ARGB32.colorFromFloat(1.0F, k, k, k));
            }
            // When the blend is partway, both the normal and red passes are drawn.
            if (red > 0.001F) {
                VertexConsumer vc = buffer.getBuffer(RenderType.eyes(GLOW_RED));
                float k = red * pulse;
                this.getParentModel().renderToBuffer(ps, vc, 15728640, OverlayTexture.NO_OVERLAY,
                        FastColor.ARGB32.colorFromFloat(1.0F, k, k, k));
            }
        }
    }
}
