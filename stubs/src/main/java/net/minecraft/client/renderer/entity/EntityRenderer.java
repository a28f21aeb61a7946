// Stand-in for the engine (Minecraft/NeoForge), not its code: base of entity renderers: culling and light.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public final int getPackedLightCoords(T entity, float partialTick) {
        Vec3 eye = entity.getEyePosition(partialTick);
        return LevelRenderer.getLightColor(entity.level(), BlockPos.containing(eye.x, eye.y, eye.z));
    }

    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        if (!entity.shouldRenderAtSqrDistance(entity.distanceToSqr(camX, camY, camZ))) return false;
        return frustum.isVisible(entity.getBoundingBoxForCulling().inflate(0.5));
    }

    // The base draws nothing of its own (name tags are not drawn here); subclasses draw the entity.
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
