// Stand-in for the engine (Minecraft/NeoForge), not its code: draws item stacks as flat tiles.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemRenderer {
    // One pixel thick, one block wide, centred on the origin.
    private static final ModelPart.Cube TILE = new ModelPart.Cube(0, 0, -8, -8, -0.5F, 16, 16, 1, 16, 16);
    private final Map<Item, BakedModel> models = new HashMap<>();

    // Host glue: made once by the client.
    public ItemRenderer() {}

    // No model files here: each item gets one plain model object of its own.
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        return models.computeIfAbsent(stack.getItem(), item -> new BakedModel());
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                             MultiBufferSource buffers, @Nullable Level level, int seed) {
        if (stack.isEmpty()) return;
        TILE.compile(poseStack.last(), buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
                light, overlay, -1);
    }
}
