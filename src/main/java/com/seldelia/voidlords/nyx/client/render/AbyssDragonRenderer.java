package com.seldelia.voidlords.nyx.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.client.model.AbyssDragonModel;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;

import net.minecraft.client.renderer.LightTexture;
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

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class AbyssDragonRenderer extends MobRenderer<AbyssDragonEntity, AbyssDragonModel> {

    public static final float SCALE = 20.0F;

    /**
     * TEX and GLOW are indexed by Element ordinal.
     */
    private static final int N = Element.values().length;
    private static final ResourceLocation[] TEX = new ResourceLocation[N];
    private static final ResourceLocation[] GLOW = new ResourceLocation[N];
    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");

    /* Rainbow flicker cycle, in ticks. */
    private static final int RAINBOW_PERIOD = 36;

    /** Body pose captured per frame for the hitbox capture (null when not rendering). */
    private Matrix4f captureBase;

    static {
        for (Element el : Element.values()) {
            TEX[el.ordinal()] = ResourceLocation.fromNamespaceAndPath("void_lords",
                    "textures/entity/abyss_dragon_" + el.id + ".png");
            GLOW[el.ordinal()] = ResourceLocation.fromNamespaceAndPath("void_lords",
                    "textures/entity/abyss_dragon_" + el.id + "_glow.png");
        }
    }

    public AbyssDragonRenderer(EntityRendererProvider.Context ctx) {
        // Shadow radius 0 means no shadow is drawn.
        super(ctx, new AbyssDragonModel(ctx.bakeLayer(AbyssDragonModel.LAYER)), 0.0F);
        // Layers: blend crossfade → glow → hitbox capture.
        addLayer(new BlendLayer(this));
        addLayer(new GlowLayer(this));
        addLayer(new CaptureLayer(this));
    }

    /** Element blend progress, clamped to [0,1]. */
    private static float blend(AbyssDragonEntity e) {
        return Mth.clamp(e.getBlendClient(0.0F), 0.0F, 1.0F);
    }

    /** Fully-merged state in phase 2+ (outside state 11): flicker element-to-element. */
    private static boolean rainbow(AbyssDragonEntity e) {
        return e.getPhase() >= 2 && blend(e) >= 0.999F && e.getState() != AbyssDragonEntity.ST_ASCEND;
    }

    private static int rainbowIndex(AbyssDragonEntity e) {
        // Advances one element every 36 ticks; floorMod keeps the index within 0..N-1.
        return Math.floorMod(e.tickCount / RAINBOW_PERIOD, N);
    }

    /** Smoothstep crossfade fraction over the last part of each cycle. */
    private static float rainbowFrac(AbyssDragonEntity e, float pt) {
        // local runs from 0 to just under 1 across a cycle; the fade starts at 65%. Example: tick
        // 30, pt 0 gives local 0.833, linear f 0.524, smoothstep 0.536.
        float local = (e.tickCount % RAINBOW_PERIOD + pt) / RAINBOW_PERIOD;
        float f = Mth.clamp((local - 0.65F) / 0.35F, 0.0F, 1.0F);
        return f * f * (3.0F - 2.0F * f);
    }

    @Override
    public ResourceLocation getTextureLocation(AbyssDragonEntity e) {
        // The base layer always shows a definite element (no per-pixel mixing on the body).
        if (rainbow(e)) return TEX[rainbowIndex(e)];
        // While blending, the body still shows the previous element, and BlendLayer fades the new
        // one over it with alpha equal to blend.
        Element el = blend(e) >= 0.999F ? e.getElement() : e.getPrevElement();
        return TEX[el.ordinal()];
    }

    @Override
    public void render(AbyssDragonEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        // Capture the pre-scale base transform for this frame's hitbox capture.
        captureBase = new Matrix4f(ps.last().pose());
        super.render(e, yaw, pt, ps, buf, light);
        // Cleared so a layer invoked outside this render call finds null and skips the capture.
        captureBase = null;

        Vec3 base = e.getPosition(pt);
        Vec3 mouth = e.mouthPos().subtract(e.position()); // world -> entity-local
        Element el = e.getAttackElement();
        float age = e.tickCount + pt;
        // All charge and breath effects share this one beam buffer.
        VertexConsumer glow = buf.getBuffer(VLRenderTypes.beam(BEAM));

        // CHARGE: concentric spheres at the mouth that grow and brighten with the charge.
        float k = e.chargeAmount(pt);
        // A negative charge amount skips the spheres; at k = 1 the outer sphere has radius 3.5 and
        // alpha 0.65.
        if (k >= 0.0F) {
            RenderHelper.sphere(ps, glow, mouth, 0.5F + 3.0F * k, el.r, el.g, el.b, 0.10F + 0.55F * k, age * 0.05F);
            RenderHelper.sphere(ps, glow, mouth, 0.3F + 1.4F * k, 1.0F, 1.0F, 1.0F, 0.10F + 0.70F * k, -age * 0.08F);
        }

        // BREATH: layered beam to the impact point + impact flare + spreading shockwave.
        if (e.isBreathing()) {
            Vector3f end = e.getBeamEnd();
            // The beam end is made relative to the interpolated position that the pose stack
            // origin sits at.
            Vec3 b = new Vec3(end.x() - base.x, end.y() - base.y, end.z() - base.z);
            // The flicker stays between 0.8 and 1.0.
            float flicker = 0.90F + 0.10F * Mth.sin(age * 1.7F);
            float w = flicker * (e.getPhase() >= 2 ? 1.25F : 1.0F); // phase 2 widens the stream

            RenderHelper.beam(ps, glow, mouth, b, 3.2F * w, el.r, el.g, el.b, 0.30F, -age * 0.4F);
            RenderHelper.beam(ps, glow, mouth, b, 1.9F * w, el.r, el.g, el.b, 0.65F, -age * 0.7F);
            // The inner core is the element colour lifted by 0.5 per channel, capped at 1.
            RenderHelper.beam(ps, glow, mouth, b, 0.7F * w, Math.min(1, el.r + 0.5F),
                    Math.min(1, el.g + 0.5F), Math.min(1, el.b + 0.5F), 0.95F, -age * 1.1F);

            RenderHelper.sphere(ps, glow, mouth, 2.6F * w, el.r, el.g, el.b, 0.60F, age * 0.1F);
            // Impact flare, centred on the beam end.
            RenderHelper.sphere(ps, glow, b, 4.5F * w, el.r, el.g, el.b, 0.45F, age * 0.1F);

            ps.pushPose();
            // The ring sits 0.2 above the impact point.
            ps.translate(b.x, b.y + 0.2, b.z);
            RenderHelper.ring(ps, glow, 0, 4.0F * w, 7.5F * w + Mth.sin(age * 0.6F), el.r, el.g, el.b, 0.5F, age * 0.05F);
            ps.popPose();
        }
    }

    /** Adds pitch and banking roll on top of the stock rotations. */
    @Override
    protected void setupRotations(AbyssDragonEntity e, PoseStack ps, float age, float yaw, float pt, float scale) {
        super.setupRotations(e, ps, age, yaw, pt, scale);
        // Pitch is negated before it is applied about X.
        ps.mulPose(Axis.XP.rotationDegrees(-e.getViewXRot(pt)));
        ps.mulPose(Axis.ZP.rotationDegrees(e.getRoll()));
    }

    @Override
    protected void scale(AbyssDragonEntity e, PoseStack ps, float pt) {
        ps.scale(SCALE, SCALE, SCALE);
        // LivingEntityRenderer shifts the pose down by 1.501 right after calling scale(); adding
        // 1.501 here cancels that, so the model origin stays at the entity's feet instead of about
        // 30 blocks below them.
        ps.translate(0.0F, 1.501F, 0.0F);
    }

    @Override
    protected float getFlipDegrees(AbyssDragonEntity e) {
        return 0.0F; // never roll the dragon over on death
    }

    /**
     * Cross-fades a second whole-dragon base texture over the base layer: the next rainbow
     * element, or the target element while blending, with {@code alpha} as the fade amount.
     */
    private static class BlendLayer extends RenderLayer<AbyssDragonEntity, AbyssDragonModel> {
        BlendLayer(RenderLayerParent<AbyssDragonEntity, AbyssDragonModel> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack ps, MultiBufferSource buf, int light, AbyssDragonEntity e,
                           float limbSwing, float limbSwingAmount, float pt, float age, float headYaw, float headPitch) {
            if (rainbow(e)) {
                float f = rainbowFrac(e, pt);
                if (f <= 0.001F) return; // the base layer alone shows this frame's element
                // Wraps to the first element after the last one.
                int next = (rainbowIndex(e) + 1) % N;
                VertexConsumer vc = buf.getBuffer(RenderType.entityTranslucent(TEX[next]));
                // Overlay progress 0 keeps the hurt tint on the crossfaded texture, matching the
                // base layer.
                getParentModel().renderToBuffer(ps, vc, light, LivingEntityRenderer.getOverlayCoords(e, 0.0F),
                        FastColor.ARGB32.colorFromFloat(f, 1.0F, 1.0F, 1.0F));
                return;
            }
            float b = blend(e);
            // Same 0.001/0.999 cutoffs as getTextureLocation, so at a full blend the base texture
            // already shows the new element.
            if (b <= 0.001F || b >= 0.999F) return; // fully one element: the base layer suffices
            VertexConsumer vc = buf.getBuffer(RenderType.entityTranslucent(TEX[e.getElement().ordinal()]));
            getParentModel().renderToBuffer(ps, vc, light, LivingEntityRenderer.getOverlayCoords(e, 0.0F),
                    FastColor.ARGB32.colorFromFloat(b, 1.0F, 1.0F, 1.0F));
        }
    }

    /**
     * Hands the captured base transform, the model root and the current pose to
     * {@link HitboxCapture}, outside cinematics.
     */
    private class CaptureLayer extends RenderLayer<AbyssDragonEntity, AbyssDragonModel> {
        CaptureLayer(RenderLayerParent<AbyssDragonEntity, AbyssDragonModel> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack ps, MultiBufferSource buf, int light, AbyssDragonEntity e,
                           float limbSwing, float limbSwingAmount, float pt, float age, float headYaw, float headPitch) {
            // At most once per entity per tick.
            if (captureBase == null || e.cinematic || e.hitboxCaptureTick == e.tickCount) return;
            // Stamped before capturing, so later layer passes in the same tick skip it.
            e.hitboxCaptureTick = e.tickCount;
            HitboxCapture.capture(e, captureBase, getParentModel().root(), ps);
        }
    }

    /**
     * Full-bright glow maps (light 0xF000F0) with a pulse, cross-faded with the element blend
     * or the rainbow cycle.
     */
    private static class GlowLayer extends RenderLayer<AbyssDragonEntity, AbyssDragonModel> {
        GlowLayer(RenderLayerParent<AbyssDragonEntity, AbyssDragonModel> parent) {
            super(parent);
        }

        @Override
        public void render(PoseStack ps, MultiBufferSource buf, int light, AbyssDragonEntity e,
                           float limbSwing, float limbSwingAmount, float pt, float age, float headYaw, float headPitch) {
            // Pulse swings between 0.6 and 1.0.
            float pulse = 0.80F + Mth.sin(age * 0.12F) * 0.20F;

            if (rainbow(e)) {
                // Crossfade the current and next palette's glow maps.
                float f = rainbowFrac(e, pt);
                int idx = rainbowIndex(e);
                int next = (idx + 1) % N;
                // k0 + k1 always equals pulse, so total glow brightness holds steady through the
                // crossfade.
                float k0 = (1.0F - f) * pulse;
                float k1 = f * pulse;
                // Glow strength goes into RGB with alpha fixed at 1, so a dimmer colour means a
                // fainter glow.
                getParentModel().renderToBuffer(ps, buf.getBuffer(RenderType.eyes(GLOW[idx])), LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY, FastColor.ARGB32.colorFromFloat(1.0F, k0, k0, k0));
                if (f > 0.001F) {
                    getParentModel().renderToBuffer(ps, buf.getBuffer(RenderType.eyes(GLOW[next])), LightTexture.FULL_BRIGHT,
                            OverlayTexture.NO_OVERLAY, FastColor.ARGB32.colorFromFloat(1.0F, k1, k1, k1));
                }
                return;
            }

            float b = blend(e);
            // While blending, the prev-element glow fades to black as the new one fades in.
            if (b < 0.999F) {
                // Prev and new glow weights sum to pulse while blending.
                float k = (1.0F - b) * pulse;
                getParentModel().renderToBuffer(ps, buf.getBuffer(RenderType.eyes(GLOW[e.getPrevElement().ordinal()])),
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, FastColor.ARGB32.colorFromFloat(1.0F, k, k, k));
            }
            if (b > 0.001F) {
                float k = b * pulse;
                getParentModel().renderToBuffer(ps, buf.getBuffer(RenderType.eyes(GLOW[e.getElement().ordinal()])),
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, FastColor.ARGB32.colorFromFloat(1.0F, k, k, k));
            }
        }
    }
}
