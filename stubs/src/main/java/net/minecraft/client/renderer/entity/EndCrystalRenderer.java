// Stand-in for the engine (Minecraft/NeoForge), not its code: the end crystal's bob and model layer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;

public class EndCrystalRenderer {
    /**
     * Unlike the engine's end crystal renderer, which is built from a renderer context and draws
     * the crystal, this class cannot be made and only gives the bob height and the layer.
     */
    private EndCrystalRenderer() {}

    // Bob height below the crystal's anchor, from -1.4 up to -0.6 and back.
    public static float getY(EndCrystal crystal, float partialTick) {
        float s = (float) Math.sin((crystal.time + partialTick) * 0.2F) / 2.0F + 0.5F;
        return (s * s + s) * 0.4F - 1.4F;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("glass", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -4, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("cube", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -4, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("base", CubeListBuilder.create().texOffs(0, 16).addBox(-6, 0, -6, 12, 4, 12), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32);
    }
}
