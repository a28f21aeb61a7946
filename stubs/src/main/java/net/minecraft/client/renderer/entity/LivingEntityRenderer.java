// Stand-in for the engine (Minecraft/NeoForge), not its code: poses and draws a living entity's model, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Unlike the engine, which also sets riding and baby state, handles sitting and
        // invisibility and speeds up baby limbs, this stub poses and draws every living entity the
        // same way.
        poseStack.pushPose();
        model.attackTime = entity.getAttackAnim(partialTick);
        float bodyRot = rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = wrapDegrees(headRot - bodyRot);
        float headPitch = entity.xRotO + (entity.getXRot() - entity.xRotO) * partialTick;
        float bob = getBob(entity, partialTick);
        setupRotations(entity, poseStack, bob, bodyRot, partialTick, entity.getScale());
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, poseStack, partialTick);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        float limbSpeed = 0.0F;
        float limbPos = 0.0F;
        if (entity.isAlive()) {
            limbSpeed = Math.min(1.0F, entity.walkAnimation.speed(partialTick));
            limbPos = entity.walkAnimation.position(partialTick);
        }
        model.prepareMobModel(entity, limbPos, limbSpeed, partialTick);
        model.setupAnim(entity, limbPos, limbSpeed, bob, netHeadYaw, headPitch);
        int overlay = getOverlayCoords(entity, getWhiteOverlayProgress(entity, partialTick));
        model.renderToBuffer(poseStack, buffers.getBuffer(model.renderType(getTextureLocation(entity))), packedLight, overlay, -1);
        if (!entity.isSpectator()) {
            for (RenderLayer<T, M> layer : layers) {
                layer.render(poseStack, buffers, packedLight, entity, limbPos, limbSpeed, partialTick, bob, netHeadYaw, headPitch);
            }
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress),
                OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
    }

    protected float getBob(T entity, float partialTick) {
        return entity.tickCount + partialTick;
    }

    protected void setupRotations(T entity, PoseStack poseStack, float bob, float yBodyRot, float partialTick, float scale) {
        // Unlike the engine, there is no sleeping pose, spin-attack spin or upside-down flip here,
        // only the death tip-over.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yBodyRot));
        if (entity.deathTime > 0) {
            // Tips over during the first 20 ticks of dying.
            float fall = (float) Math.sqrt(Math.max(0.0F, (entity.deathTime + partialTick - 1.0F) / 20.0F * 1.6F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(Math.min(1.0F, fall) * getFlipDegrees(entity)));
        }
    }

    protected float getFlipDegrees(T entity) {
        return 90.0F;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    protected float getWhiteOverlayProgress(T entity, float partialTick) {
        return 0.0F;
    }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    private static float rotLerp(float t, float from, float to) {
        return from + t * wrapDegrees(to - from);
    }
}
