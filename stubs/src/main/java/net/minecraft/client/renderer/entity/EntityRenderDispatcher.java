// Stand-in for the engine (Minecraft/NeoForge), not its code: holds one renderer per entity type and renders entities with it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final Quaternionf cameraOrientation = new Quaternionf();
    @Nullable private EntityRendererProvider.Context context;

    // Host glue: made once by the client.
    public EntityRenderDispatcher() {}

    // Host glue: the model layers renderers bake from (RegisterLayerDefinitions fills it first).
    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    // Host glue: builds the renderer of a type from its provider, as renderer registration does.
    public void register(EntityType<?> type, EntityRendererProvider<?> provider) {
        if (context == null) {
            Minecraft mc = Minecraft.getInstance();
            context = new EntityRendererProvider.Context(this, mc.getItemRenderer(), entityModels);
        }
        renderers.put(type, provider.create(context));
    }

    public void prepare(Level level, Camera camera, @Nullable Entity crosshairPickEntity) {
        // Keeps only the camera rotation and ignores the level and crosshair entity, unlike the
        // engine, which stores them too.
        this.cameraOrientation.set(camera.rotation());
    }

    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Looks a renderer up by entity type alone, players included, whereas the engine chooses a
        // player's renderer by skin model.
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        return renderer != null && renderer.shouldRender(entity, frustum, camX, camY, camZ);
    }

    public <E extends Entity> int getPackedLightCoords(E entity, float partialTick) {
        return rendererOf(entity).getPackedLightCoords(entity, partialTick);
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = rendererOf(entity);
        // Only translates and calls the renderer; the engine's version also applies the renderer's
        // offset and draws shadows and fire.
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }

    private <E extends Entity> EntityRenderer<? super E> rendererOf(E entity) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) throw new IllegalStateException("No renderer registered for " + entity.getType());
        return renderer;
    }
}
