// Stand-in for the engine (Minecraft/NeoForge), not its code: draws a block as a unit cube.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final ModelPart.Cube BLOCK = new ModelPart.Cube(0, 0, 0, 0, 0, 16, 16, 16, 64, 32);

    // Host glue: made once by the client.
    public BlockRenderDispatcher() {}

    // No block models here: every visible block is the full cube on the block atlas.
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        if (state.isAir()) return;
        BLOCK.compile(poseStack.last(), buffers.getBuffer(RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS)),
                light, overlay, -1);
    }
}
