/*
 * Draws every hazard variant in coordinates relative to the entity's own position, picking the
 * shape from the hazard type read in render. Each phase (warning, strike, fade) is a fraction
 * clamped to 0..1, made by comparing the tick clock with the entity's telegraph and life tick
 * counts. Beam-textured rings, beams and spheres go through a custom render type, while swirls and
 * opaque dark cores use entity-translucent buffers. Block shapes go through the game's block
 * render dispatcher. The earth wave copies real terrain blocks, and the orb follows positions the
 * entity computes.
 */
package com.seldelia.voidlords.nyx.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.entity.DragonHazardEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Renders every {@link DragonHazardEntity} type: pulsing telegraph rings (with a live
 * progress arc), beams, falling and rising blocks, funnels, spheres and orbs.
 */
public class DragonHazardRenderer extends EntityRenderer<DragonHazardEntity> {
    /**
     * Texture for rings, beams and spheres drawn through beamConsumer and for the dark translucent
     * cores; also the entity texture reported for every hazard type.
     */
    private static final ResourceLocation BEAM = ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");
    private static final ResourceLocation SWIRL = ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/swirl.png");

    public DragonHazardRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(DragonHazardEntity entity) {
        return BEAM;
    }

    @Override
    public void render(DragonHazardEntity e, float yaw, float pt, PoseStack poseStack, MultiBufferSource buffer, int light) {
        // Ticks plus the partial tick, so motion stays smooth between game ticks; telegraph and
        // life are tick counts compared directly against it.
        float time = e.tickCount + pt;
        int telegraph = e.getTelegraph();
        int life = e.getLife();
        float radius = e.getRadius();
        Element element = e.getElement();
        int type = e.getHazardType();

        switch (type) {
            case DragonHazardEntity.BOLT -> {
                telegraphRing(poseStack, beamConsumer(buffer), time, telegraph, radius, element.r, element.g, element.b);
                // The strike starts 4 ticks before the telegraph ends, and drop goes 0 to 1 over
                // those ticks so the tip lands at y 0 exactly at telegraph. With telegraph 20,
                // time 18 gives drop 0.5 and a tip at y 60. inten stays 1 until telegraph+3 and
                // reaches 0 at telegraph+11, leaving a 0.1-wide beam.
                float strikeStart = telegraph - 4;
                if (time >= strikeStart && time < life) {
                    float drop = Mth.clamp((time - strikeStart) / 4.0F, 0.0F, 1.0F);
                    float inten = 1.0F - Mth.clamp((time - telegraph - 3.0F) / 8.0F, 0.0F, 1.0F);
                    Vec3 top = new Vec3(0, 120, 0);
                    Vec3 hit = new Vec3(0, 120 - (120 * drop), 0);
                    float width = 0.8F * inten + 0.1F;
                    RenderHelper.beam(poseStack, beamConsumer(buffer), top, hit, width, element.r, element.g, element.b, 0.8F * inten, -time * 0.3F);
                    // A narrower white core inside the coloured beam, scrolling faster so the two
                    // layers visibly slide past each other.
                    RenderHelper.beam(poseStack, beamConsumer(buffer), top, hit, 0.3F * inten + 0.05F, 1, 1, 1, inten, -time * 0.5F);
                }
            }
            case DragonHazardEntity.METEOR -> {
                telegraphRing(poseStack, beamConsumer(buffer), time, telegraph, radius, 1.0F, 0.45F, 0.1F);
                // The meteor falls during the last 14 ticks of the telegraph: p goes 0 to 1 and
                // the height 1+(1-p)*90 drops from 91 to 1. For example, 7 ticks before telegraph
                // gives p 0.5 and y 46. Nothing is drawn once telegraph is reached.
                float fallStart = telegraph - 14;
                if (time >= fallStart && time < telegraph) {
                    float p = (time - fallStart) / 14.0F;
                    poseStack.pushPose();
                    poseStack.translate(0, 1 + (1 - p) * 90, 0);
                    poseStack.mulPose(Axis.YP.rotationDegrees(time * 12));
                    poseStack.mulPose(Axis.XP.rotationDegrees(time * 7));
                    // A 3-wide cluster without its corners, 19 blocks in magma and blackstone.
                    renderBlockCluster(poseStack, buffer, Blocks.MAGMA_BLOCK.defaultBlockState(), Blocks.BLACKSTONE.defaultBlockState(), 3);
                    poseStack.popPose();
                }
            }
            case DragonHazardEntity.PILLAR -> {
                if (time < telegraph) {
                    // The warning ring brightens linearly from transparent to 0.7 alpha across the
                    // telegraph.
                    float warn = time / telegraph;
                    RenderHelper.ring(poseStack, beamConsumer(buffer), 0.1F, radius * 0.6F, radius * 0.6F + 0.3F, 0.8F, 0.6F, 0.3F, 0.7F * warn, 0f);
                } else {
                    // A stone pillar rises out of the ground and then sinks back into it.
                    float raised = Mth.clamp((time - telegraph) / 3.0F, 0f, 1f);
                    // raised reaches 1 three ticks after telegraph, and settle climbs over the
                    // last 10 ticks of life. rise is 9 while fully up and 4.5 five ticks before
                    // life ends.
                    float settle = Mth.clamp((time - (life - 10)) / 10.0F, 0f, 1f);
                    float rise = 9.0F * (raised - settle);
                    // Skips drawing once the pillar has sunk almost entirely below ground.
                    if (rise > 0.05F) {
                        poseStack.pushPose();
                        // Starts 9 blocks down, so a full rise puts the base at ground level; the
                        // -1 offsets centre the 2x2 column on the entity.
                        poseStack.translate(-1, -9 + rise, -1);
                        BlockState body = Blocks.STONE.defaultBlockState();
                        BlockState core = Blocks.DEEPSLATE.defaultBlockState();
                        BlockRenderDispatcher disp = Minecraft.getInstance().getBlockRenderer();
                        for (int oy = 0; oy < 9; oy++) {
                            for (int ox = 0; ox < 2; ox++) {
                                for (int oz = 0; oz < 2; oz++) {
                                    // The top layer drops the two diagonal blocks where ox+oz is
                                    // odd, giving a stepped cap.
                                    if (oy == 8 && (ox + oz) % 2 == 1) continue;
                                    poseStack.pushPose();
                                    poseStack.translate(ox, oy, oz);
                                    // The lowest three layers use the core state. Unlike the
                                    // full-bright clusters, these blocks take the light passed in
                                    // for the entity.
                                    disp.renderSingleBlock(oy < 3 ? core : body, poseStack, buffer, light, OverlayTexture.NO_OVERLAY);
                                    poseStack.popPose();
                                }
                            }
                        }
                        poseStack.popPose();
                    }
                }
            }
            case DragonHazardEntity.LAVA -> {
                // Math.max(1, telegraph) avoids a zero divisor when there is no telegraph. fade
                // falls to 0 over the last 20 ticks of life. The green channel pulses between 0.7
                // and 1.0 of its base.
                float grow = Mth.clamp(time / Math.max(1, telegraph), 0f, 1f);
                float fade = 1.0F - Mth.clamp((time - (life - 20)) / 20.0F, 0f, 1f);
                float pulse = 0.85F + 0.15F * Mth.sin(time * 0.2F);
                RenderHelper.ring(poseStack, beamConsumer(buffer), 0.08F, 0, radius * grow, 1, 0.35F * pulse, 0.05F, 0.85F * fade, time * 0.02F);
                // A brighter rim drawn over the outer 15 percent of the filled pool disc.
                RenderHelper.ring(poseStack, beamConsumer(buffer), 0.1F, radius * grow * 0.85F, radius * grow, 1, 0.75F, 0.2F, 0.9F * fade, time * 0.02F);
            }
            case DragonHazardEntity.TORNADO -> {
                // The funnels grow from 0 to full height over the first 20 ticks and fade over the
                // last 20.
                float active = Mth.clamp(time / 20.0F, 0f, 1f);
                float fade = 1.0F - Mth.clamp((time - (life - 20)) / 20.0F, 0f, 1f);
                VertexConsumer sw = buffer.getBuffer(RenderType.entityTranslucent(SWIRL));
                // Fire adds an orange beam-textured inner funnel over its swirl; other elements
                // get a single pale swirl funnel.
                if (element == Element.FIRE) {
                    RenderHelper.funnel(poseStack, sw, 42.0F * active, time, 1.0F, 0.55F, 0.15F, 0.65F * fade, 1.5F, radius + 2, 0.2F);
                    RenderHelper.funnel(poseStack, beamConsumer(buffer), 30.0F * active, time + 4, 1.0F, 0.3F, 0.05F, 0.35F * fade, 1.0F, radius * 0.8F, 0.35F);
                } else {
                    RenderHelper.funnel(poseStack, sw, 42.0F * active, time, 0.85F, 1.0F, 0.95F, 0.6F * fade, 1.5F, radius + 2, 0.2F);
                }
                float core = 0.7F * fade;
                // Fetched again: the fire funnel's beam buffer ended the swirl batch.
                RenderHelper.funnel(poseStack, buffer.getBuffer(RenderType.entityTranslucent(SWIRL)), 42.0F * active, time + 9, element.r, element.g, element.b, core, 0.8F, radius * 0.6F, -0.3F);
            }
            case DragonHazardEntity.GRAVITY_WAVE -> {
                // The shell radius grows linearly with the fraction of life. fade = 1 - p*p stays
                // bright early and drops fast late; p 0.5 gives fade 0.75.
                float p = Mth.clamp(time / Math.max(1, life), 0f, 1f);
                float shellR = radius * p;
                // Stacked expanding shells, fainter the further a layer is from the centre one.
                float fade = 1.0F - p * p;
                int depths = 3;
                // Seven layers from d -3 to 3, spaced 7 blocks apart vertically. layerWeight is 1
                // at the centre layer and 0.25 at the outermost ones.
                for (int d = -depths; d <= depths; d++) {
                    float y = d * 7.0F;
                    float layerWeight = 1.0F - Math.abs(d) / (float) (depths + 1);
                    float shellInten = fade * layerWeight;
                    // Math.max keeps the inner radius at or above zero while the shell is still
                    // smaller than the band width.
                    RenderHelper.ring(poseStack, beamConsumer(buffer), y, Math.max(0f, shellR - 2.5F), shellR, 0.62F, 0.3F, 0.95F, 0.85F * shellInten, time * 0.08F);
                    RenderHelper.ring(poseStack, beamConsumer(buffer), y, Math.max(0f, shellR - 0.8F), shellR, 0.9F, 0.75F, 1.0F, 0.9F * shellInten, time * 0.08F);
                }
                // A funnel rising through the centre, as wide as the shell front.
                poseStack.pushPose();
                // Lowered 22 so the 44-tall funnel spans from 22 below the entity to 22 above.
                poseStack.translate(0, -22, 0);
                VertexConsumer sw = buffer.getBuffer(RenderType.entityTranslucent(SWIRL));
                RenderHelper.funnel(poseStack, sw, 44.0F, time, 0.55F, 0.25F, 0.9F, 0.35F * fade, shellR, shellR, 0.05F);
                poseStack.popPose();
                // An opening shockwave for the first 8 ticks, growing from radius 6 to 22 as its
                // alpha falls to 0.
                if (time < 8) {
                    RenderHelper.ring(poseStack, beamConsumer(buffer), 0, 0, 6 + time * 2.0F, 0.8F, 0.5F, 1.0F, 0.6F * (1 - time / 8.0F), 0f);
                }
            }
            case DragonHazardEntity.BLACKHOLE -> {
                // grow rises over the telegraph and implode falls from 1 to 0 over the last 10
                // ticks of life. size uses grow squared, so it starts slowly and peaks at 5.5.
                float grow = Mth.clamp(time / Math.max(1, telegraph), 0f, 1f);
                float implode = Mth.clamp((life - time) / 10.0F, 0f, 1f);
                float size = 5.5F * grow * grow * implode;
                if (size > 0.05F) {
                    // A dark sphere wrapped in glowing shells and tilted spinning rings.
                    VertexConsumer dark = buffer.getBuffer(RenderType.entityTranslucent(BEAM));
                    // The core is near-black at full alpha on the plain translucent layer, so it
                    // reads as a hole. Two larger glowing shells scroll in opposite directions
                    // around it.
                    RenderHelper.sphere(poseStack, dark, Vec3.ZERO, size, 0.02F, 0.0F, 0.05F, 1.0F, 0f);
                    RenderHelper.sphere(poseStack, beamConsumer(buffer), Vec3.ZERO, size * 1.15F, 0.55F, 0.2F, 0.95F, 0.35F, time * 0.02F);
                    RenderHelper.sphere(poseStack, beamConsumer(buffer), Vec3.ZERO, size * 1.45F, 0.4F, 0.1F, 0.8F, 0.15F, -time * 0.015F);
                    float spin = time * 4.0F;
                    // Three rings, each spinning faster (1, 1.35 and 1.7 times spin), offset 60
                    // degrees in yaw and tilted 68, 77 and 86 degrees. Each is wider and fainter
                    // than the one before.
                    for (int d = 0; d < 3; d++) {
                        poseStack.pushPose();
                        poseStack.mulPose(Axis.YP.rotationDegrees(spin * (1 + d * 0.35F) + d * 60));
                        poseStack.mulPose(Axis.XP.rotationDegrees(68 + d * 9));
                        float rb = size * (1.4F + d * 0.45F);
                        float rt = size * (2.1F + d * 0.6F);
                        RenderHelper.ring(poseStack, beamConsumer(buffer), 0f, rb, rt, 0.62F, 0.3F, 0.95F, 0.65F - d * 0.15F, time * 0.05F);
                        RenderHelper.ring(poseStack, beamConsumer(buffer), 0f, rb, rb + 0.35F, 0.95F, 0.85F, 1.0F, 0.9F - d * 0.2F, time * 0.05F);
                        poseStack.popPose();
                    }
                }
                // The telegraphed collapse radius.
                float pulse = 0.5F + 0.5F * Mth.sin(time * 0.15F);
                // Alpha pulses between 0.18 and 0.30 and is scaled by grow and implode, so the
                // ring fades in with the hole and vanishes at collapse.
                float ringInten = (0.18F + 0.12F * pulse) * grow * implode;
                RenderHelper.ring(poseStack, beamConsumer(buffer), 0f, radius - 0.6F, radius, 0.62F, 0.3F, 0.95F, ringInten, time * 0.01F);
                if (time > life - 10) {
                    // A flash sphere expands from radius 2 to 18 while fading out during the final
                    // 10 ticks.
                    float ph = (time - (life - 10)) / 10.0F;
                    RenderHelper.sphere(poseStack, beamConsumer(buffer), Vec3.ZERO, 2.0F + ph * 16.0F, 0.85F, 0.6F, 1.0F, 0.6F * (1 - ph), 0f);
                }
            }
            // These two read world blocks or target positions and so live in their own methods.
            case DragonHazardEntity.EARTH_WAVE -> renderEarthWave(e, time, poseStack, buffer, light);
            case DragonHazardEntity.ORB -> renderOrb(e, time, poseStack, buffer);
            // Unknown hazard types draw no geometry of their own.
            default -> {
            }
        }

        // The base renderer pass runs for every type, including unknown ones.
        super.render(e, yaw, pt, poseStack, buffer, light);
    }

    /** Travelling ridge of ground blocks that rise up along the wave front as it sweeps forward. */
    private static void renderEarthWave(DragonHazardEntity e, float time, PoseStack poseStack, MultiBufferSource buffer, int light) {
        int telegraph = e.getTelegraph();
        // The distance is ticks since the telegraph times WAVE_SPEED. It is negative before the
        // telegraph and past the radius once the wave is done; both cases draw nothing.
        double travelled = (time - telegraph) * DragonHazardEntity.WAVE_SPEED;
        if (travelled < 0 || travelled > e.getRadius()) return;
        Level level = e.level();
        float rad = e.getYRot() * Mth.DEG_TO_RAD;
        // Forward from the entity's yaw as (-sin, 0, cos); side is that vector turned 90 degrees
        // in the horizontal plane.
        Vec3 fwd = new Vec3(-Mth.sin(rad), 0, Mth.cos(rad));
        Vec3 side = new Vec3(-fwd.z, 0, fwd.x);
        // Heights of the ridge rows, from the front row backwards.
        float[] heights = {1.3F, 2.1F, 1.5F, 0.8F, 0.3F};
        BlockRenderDispatcher disp = Minecraft.getInstance().getBlockRenderer();
        int half = 3;
        // Five rows trailing the front one block apart, each seven lanes wide (lat -3 to 3).
        for (int row = 0; row < heights.length; row++) {
            for (int lat = -half; lat <= half; lat++) {
                Vec3 tile = e.position().add(fwd.scale(travelled - row)).add(side.scale(lat));
                int tx = Mth.floor(tile.x);
                int tz = Mth.floor(tile.z);
                // The heightmap gives the first free height above the column, so the visible
                // ground block sits one below it.
                int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, tx, tz);
                // Columns with no ground near the bottom of the world are skipped, as are air
                // blocks, so only real terrain is lifted.
                if (groundY <= level.getMinBuildHeight() + 2) continue;
                BlockPos ground = new BlockPos(tx, groundY - 1, tz);
                BlockState state = level.getBlockState(ground);
                if (state.isAir()) continue;
                // Lift tapers sideways with a divisor of 4.5. At lat 0 it is the full row height;
                // at lat ±3 it keeps a third, so row 1's 2.1 becomes 0.7.
                float lift = heights[row] * (1.0F - Math.abs(lat) / (half + 1.5F));
                poseStack.pushPose();
                // World column coordinates are converted to offsets from the entity, because the
                // pose stack is rooted at the entity.
                poseStack.translate(tx - e.getX(), (groundY - 1 + lift) - e.getY(), tz - e.getZ());
                // Rotations happen around the block centre, and are undone afterwards by the
                // matching -0.5 translate.
                poseStack.translate(0.5, 0.5, 0.5);
                // A stable tilt per column keeps the ridge lumpy instead of spinning.
                poseStack.mulPose(Axis.YP.rotationDegrees(((tx * 31 + tz * 17) % 20) - 10));
                poseStack.mulPose(Axis.XP.rotationDegrees((((tx * 13 + tz * 7) % 16) - 8) * lift));
                poseStack.translate(-0.5, -0.5, -0.5);
                // Light from above the ground block rather than from inside it.
                disp.renderSingleBlock(state, poseStack, buffer, LevelRenderer.getLightColor(level, ground.above()), OverlayTexture.NO_OVERLAY);
                poseStack.popPose();
            }
        }
    }

    /** The travelling orb: a target ring until impact, then the element-themed orb and an impact burst. */
    private static void renderOrb(DragonHazardEntity e, float time, PoseStack poseStack, MultiBufferSource buffer) {
        Element element = e.getElement();
        // Impact is 12 ticks before the end of life, which leaves room for the burst after it.
        int impact = e.getLife() - 12;
        float radius = e.getRadius();
        Vec3 from = e.position();
        // The target marker stays until 2 ticks after impact, placed at the target relative to the
        // entity.
        if (time < impact + 2) {
            Vec3 target = e.getTargetPos().subtract(from);
            float progress = Mth.clamp(time / impact, 0f, 1f);
            // The inner disc fills as progress nears 1, and the pulse rate rises from 0.3 to 1.2.
            // With impact 48, time 24 gives progress 0.5 and a rate of 0.75.
            float pulse = 0.7F + 0.3F * Mth.sin(time * (0.3F + progress * 0.9F));
            poseStack.pushPose();
            poseStack.translate(target.x, target.y + 0.15, target.z);
            RenderHelper.ring(poseStack, beamConsumer(buffer), 0f, radius - 0.8F, radius, 1.0F, 0.25F, 0.15F, 0.9F * pulse, time * 0.02F);
            RenderHelper.ring(poseStack, beamConsumer(buffer), 0.02F, radius - 2.2F, radius - 1.6F, element.r, element.g, element.b, 0.6F, -time * 0.02F);
            RenderHelper.ring(poseStack, beamConsumer(buffer), 0.04F, 0f, radius * progress, 1.0F, 0.35F, 0.2F, 0.35F, time * 0.02F);
            poseStack.popPose();
        }

        // The entity supplies the orb size at this time; 0.05 or less counts as no orb.
        float size = e.orbSize(time);
        if (size <= 0.05F) {
            // Burst at the target right after impact.
            if (time > impact && time < impact + 10) {
                Vec3 target = e.getTargetPos().subtract(from);
                // Over 10 ticks after impact, the burst radius grows from 0.3 to 1.2 times radius
                // while alpha falls from 0.7 to 0.
                float burst = (time - impact) / 10.0F;
                RenderHelper.sphere(poseStack, beamConsumer(buffer), target, radius * (0.3F + burst * 0.9F), element.r, element.g, element.b, 0.7F * (1 - burst), 0f);
            }
            return;
        }

        // The orb position is converted to an offset from the entity, matching the pose stack
        // origin.
        Vec3 at = e.orbPos(time).subtract(from);
        float spin = time * 3.0F;
        switch (element) {
            case EARTH -> {
                poseStack.pushPose();
                poseStack.translate(at.x, at.y, at.z);
                poseStack.mulPose(Axis.YP.rotationDegrees(spin));
                poseStack.mulPose(Axis.XP.rotationDegrees(spin * 0.7F));
                // The 5-wide cluster has half-width 2.5, so scaling by size/2.5 makes its
                // half-width equal the orb size.
                float k = size / 2.5F;
                poseStack.scale(k, k, k);
                renderBlockCluster(poseStack, buffer, Blocks.DRIPSTONE_BLOCK.defaultBlockState(), Blocks.COARSE_DIRT.defaultBlockState(), 5);
                poseStack.popPose();
                // A faint dust shell around the block cluster.
                RenderHelper.sphere(poseStack, beamConsumer(buffer), at, size * 1.15F, 0.8F, 0.58F, 0.2F, 0.25F, time * 0.02F);
            }
            case VOID -> {
                // A fully opaque dark core at 0.75 of the size inside a translucent
                // element-coloured shell.
                VertexConsumer dark = buffer.getBuffer(RenderType.entityTranslucent(BEAM));
                RenderHelper.sphere(poseStack, dark, at, size * 0.75F, 0.03F, 0.0F, 0.06F, 1.0F, 0f);
                RenderHelper.sphere(poseStack, beamConsumer(buffer), at, size, element.r, element.g, element.b, 0.45F, time * 0.03F);
            }
            default -> {
                VertexConsumer sw = buffer.getBuffer(RenderType.entityTranslucent(SWIRL));
                // Two swirl shells; the inner one is lightened by 0.3 per channel, capped at 1.
                // Wind uses a more transparent outer shell.
                float r = element.r, g = element.g, b = element.b;
                RenderHelper.sphere(poseStack, sw, at, size, r, g, b, element == Element.WIND ? 0.55F : 0.7F, time * 0.03F);
                RenderHelper.sphere(poseStack, sw, at, size * 0.85F, Math.min(1, r + 0.3F), Math.min(1, g + 0.3F), Math.min(1, b + 0.3F), 0.5F, -time * 0.05F);
                // A bright core: white, or a warm yellow for fire.
                float coreG = element == Element.FIRE ? 0.85F : 1.0F;
                float coreB = element == Element.FIRE ? 0.5F : 1.0F;
                RenderHelper.sphere(poseStack, beamConsumer(buffer), at, size * 0.45F, 1.0F, coreG, coreB, 0.8F, time * 0.1F);
                // A faint oversized halo in the element colour.
                RenderHelper.sphere(poseStack, beamConsumer(buffer), at, size * 1.25F, r, g, b, 0.18F, time * 0.02F);
            }
        }
        // A tilted spinning ring around the orb.
        poseStack.pushPose();
        poseStack.translate(at.x, at.y, at.z);
        // The ring spins 1.5 times as fast as the orb, tilted 70 degrees, sitting just outside it
        // at 1.3 to 1.55 times the size.
        poseStack.mulPose(Axis.YP.rotationDegrees(spin * 1.5F));
        poseStack.mulPose(Axis.XP.rotationDegrees(70.0F));
        RenderHelper.ring(poseStack, beamConsumer(buffer), 0f, size * 1.3F, size * 1.55F, element.r, element.g, element.b, 0.6F, time * 0.05F);
        poseStack.popPose();
    }

    private static VertexConsumer beamConsumer(MultiBufferSource buffer) {
        // Fetched fresh at each use: requesting another render type can end the batch behind an
        // earlier consumer, as the tornado case shows.
        return buffer.getBuffer(VLRenderTypes.beam(BEAM));
    }

    private static void telegraphRing(PoseStack poseStack, VertexConsumer vc, float time, int telegraph, float radius, float r, float g, float b) {
        // The ring vanishes 2 ticks after the telegraph ends.
        if (time >= telegraph + 2) return;
        float p = Mth.clamp(time / telegraph, 0f, 1f);
        // The rim fades in over the first 4 ticks and its alpha factor pulses between 0.5 and 1.
        // The inner disc grows to the full radius as p reaches 1; with telegraph 20, time 10 gives
        // half the radius. The disc is tinted darker in red and green.
        float appear = Mth.clamp(time / 4.0F, 0f, 1f);
        float pulse = 0.75F + 0.25F * Mth.sin(time * 0.9F);
        RenderHelper.ring(poseStack, vc, 0.08F, radius - 0.35F, radius + 0.15F, r, g, b, 0.95F * appear * pulse, time * 0.05F);
        RenderHelper.ring(poseStack, vc, 0.06F, 0f, radius * p, r * 0.8F, g * 0.8F, b, 0.45F * appear, time * 0.05F);
    }

    private static void renderBlockCluster(PoseStack poseStack, MultiBufferSource buffer, BlockState a, BlockState b, int n) {
        BlockRenderDispatcher disp = Minecraft.getInstance().getBlockRenderer();
        // off = -n/2 centres the cube; n 3 spans -1.5 to 1.5.
        float off = -n / 2.0F;
        for (int x = 0; x < n; x++)
            for (int y = 0; y < n; y++)
                for (int z = 0; z < n; z++) {
                    // The eight corner cells are skipped, so n 3 draws 19 blocks and n 5 draws
                    // 117.
                    if ((x == 0 || x == n - 1) && (y == 0 || y == n - 1) && (z == 0 || z == n - 1)) continue;
                    poseStack.pushPose();
                    poseStack.translate(off + x, off + y, off + z);
                    // The two states alternate by parity of x+y+z. FULL_BRIGHT makes the cluster
                    // glow regardless of world light.
                    disp.renderSingleBlock(((x + y + z) % 2 == 0) ? a : b, poseStack, buffer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                    poseStack.popPose();
                }
    }
}
