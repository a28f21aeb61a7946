/*
 * Draws the worm boss as a head, a chain of body pieces and a tail, each placed relative to the
 * entity's interpolated position. render first sets the four jaw plate rotations from the entity's
 * jaw state and draws the head. It then asks the entity for 17 segment positions and turns each
 * piece toward the one before it. piece applies the translation and rotation, picks a light value,
 * and draws the model twice: a cutout base pass and a full-bright glow pass. The jaw parts are
 * shared by every worm this renderer draws, so their rotations are rewritten before each head
 * draw.
 */
package com.seldelia.voidlords.gormakh.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the Gör-Makh worm body as a chain of segments. The head performs the
 * procedural jaw gape each frame; segments are posed along the entity's segment
 * path. Rendering is culled by camera distance only.
 */
public class GorMakhRenderer extends EntityRenderer<GorMakhEntity> {

    private static final ResourceLocation HEAD_TEX = tex("gormakh_head");
    private static final ResourceLocation HEAD_GLOW = tex("gormakh_head_glow");
    private static final ResourceLocation SEG_TEX = tex("gormakh_segment");
    private static final ResourceLocation SEG_GLOW = tex("gormakh_segment_glow");
    private static final ResourceLocation TAIL_TEX = tex("gormakh_tail");
    private static final ResourceLocation TAIL_GLOW = tex("gormakh_tail_glow");

    private static ResourceLocation tex(String n) {
        return ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/" + n + ".png");
    }

    /**
     * Baked once per renderer; the jaw parts are children of the model's "head" part, so rotating
     * them moves the plates on the head model.
     */
    private final ModelPart head, segment, tail;
    private final ModelPart jawTop, jawBottom, jawLeft, jawRight;

    public GorMakhRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.head = ctx.bakeLayer(GMClientSetup.HEAD);
        this.segment = ctx.bakeLayer(GMClientSetup.SEGMENT);
        this.tail = ctx.bakeLayer(GMClientSetup.TAIL);
        ModelPart h = head.getChild("head");
        this.jawTop = h.getChild("jaw_top");
        this.jawBottom = h.getChild("jaw_bottom");
        this.jawLeft = h.getChild("jaw_left");
        this.jawRight = h.getChild("jaw_right");
        // No ground shadow is drawn under the worm.
        this.shadowRadius = 0f;
    }

    @Override
    public boolean shouldRender(GorMakhEntity e, Frustum frustum,
            double camX, double camY, double camZ) {
        // The frustum is ignored, so the long body stays drawn even when the entity's own box is
        // off screen; the cut-off is 256 blocks, compared squared to avoid a square root.
        return e.distanceToSqr(camX, camY, camZ) < 256.0 * 256.0;
    }

    @Override
    public void render(GorMakhEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int light) {
        Vec3 base = e.getPosition(pt);
        Vec3 headC = base.add(0, GorMakhEntity.HALF_HEIGHT, 0);
        // Unit facing vector of the head, built from the interpolated pitch and yaw.
        Vec3 hd = Vec3.directionFromRotation(e.getViewXRot(pt), e.getViewYRot(pt));
        // While hurtFlash is positive, every piece gets the red damage tint.
        int overlay = e.hurtFlash > 0 ? OverlayTexture.pack(OverlayTexture.u(0), OverlayTexture.v(true))
                : OverlayTexture.NO_OVERLAY;
        Level level = e.level();

        // animate the jaw plates
        float open = Mth.lerp(pt, e.prevJawOpen, e.jawOpen);    // 0 closed .. 1 gaping
        // Lerps from 0.62 rad when closed to -0.75 rad when fully open; at open = 0.5 this gives
        // 0.62 - 0.685 = -0.065.
        float a = Mth.lerp(open, 0.62f, -0.75f);                // upper plate pitch; lower goes opposite
        // Past half open the plates chew with a sine wobble of ±0.08 rad, whose period is 2π/0.5,
        // about 12.6 ticks.
        float chew = (open > 0.5f) ? Mth.sin((e.tickCount + pt) * 0.5f) * 0.08f : 0f;
        jawTop.xRot = a + chew;
        // Opposite plates take negated angles so they open symmetrically: top and bottom in pitch,
        // left and right in yaw.
        jawBottom.xRot = -a - chew;
        jawLeft.yRot = a + chew;
        jawRight.yRot = -a - chew;

        piece(ps, buf, level, head, HEAD_TEX, HEAD_GLOW, headC, hd, base, overlay);

        // Each piece points from its own position toward the previous one, which is the head for
        // the first, so the chain follows the body path.
        Vec3[] pts = e.segmentPositions(headC, 17);
        Vec3 prev = headC;
        for (int i = 0; i < pts.length; i++) {
            Vec3 dir = prev.subtract(pts[i]);
            // Two coincident points give no direction, so straight up is used and normalize never
            // sees a zero vector.
            if (dir.lengthSqr() < 1.0e-6) {
                dir = new Vec3(0, 1, 0);
            }
            // Only the last point uses the tail model and its textures.
            boolean isTail = (i == pts.length - 1);
            piece(ps, buf, level, isTail ? tail : segment, isTail ? TAIL_TEX : SEG_TEX,
                    isTail ? TAIL_GLOW : SEG_GLOW, pts[i], dir.normalize(), base, overlay);
            prev = pts[i];
        }
        super.render(e, yaw, pt, ps, buf, light);
    }

    private static void piece(PoseStack ps, MultiBufferSource buf, Level level, ModelPart model,
            ResourceLocation tex, ResourceLocation glow, Vec3 at, Vec3 dir, Vec3 base, int overlay) {
        ps.pushPose();
        // Points are in world space; subtracting base makes them relative to the pose stack, which
        // is at the entity's render position.
        ps.translate(at.x - base.x, at.y - base.y, at.z - base.z);
        // Yaw from atan2(-x, -z) and pitch from asin(y) turn the direction into two rotations; for
        // example dir (0, 0, -1) gives yaw 0 and pitch 0, and dir (0, 1, 0) gives pitch π/2.
        double a = Math.atan2(-dir.x, -dir.z);
        // The clamp keeps asin in range when rounding pushes y slightly past ±1.
        double b = Math.asin(Mth.clamp(dir.y, -1, 1));
        ps.mulPose(Axis.YP.rotation((float) a));
        ps.mulPose(Axis.XP.rotation((float) b));
        // The same X/Y flip that vanilla living-entity renderers apply to their models.
        ps.scale(-1f, -1f, 1f);

        // lit from the world; buried segments sample the light two blocks up,
        // and block light never drops below 6
        BlockPos bp = BlockPos.containing(at);
        // A piece inside an opaque block would read dark light, so light is sampled two blocks
        // higher instead.
        if (level.getBlockState(bp).isSolidRender(level, bp)) {
            bp = bp.above(2);
        }
        int raw = LevelRenderer.getLightColor(level, bp);
        // Block light is floored at 6 and sky light is kept; for example raw block 2 and sky 15
        // pack as block 6 and sky 15.
        int light = LightTexture.pack(Math.max(LightTexture.block(raw), 6), LightTexture.sky(raw));

        model.render(ps, buf.getBuffer(RenderType.entityCutoutNoCull(tex)), light, overlay);
        // The glow pass ignores world light and the hurt tint.
        model.render(ps, buf.getBuffer(RenderType.eyes(glow)), LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY);
        ps.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(GorMakhEntity e) {
        // Only the head texture is reported; piece binds each piece's textures directly.
        return HEAD_TEX;
    }
}
