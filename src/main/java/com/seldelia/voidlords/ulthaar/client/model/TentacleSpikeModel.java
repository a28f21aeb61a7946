package com.seldelia.voidlords.ulthaar.client.model;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Five-segment spike tentacle, segments chained as ModelParts (base "s0" → "s0_1..4").
 * Posed from outside via {@link #pose}.
 */
public class TentacleSpikeModel extends HierarchicalModel<Entity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("void_lords", "tentacle_spike"), "main");

    public static final float MODEL_HEIGHT = 22.0F;

    private final ModelPart root;
    private final ModelPart[] segs = new ModelPart[5];

    /**
     * Segments are chained, so each segment's rotation carries every segment above it.
     */
    public TentacleSpikeModel(ModelPart root) {
        this.root = root;
        segs[0] = root.getChild("s0");
        for (int i = 1; i < 5; i++) segs[i] = segs[i - 1].getChild("s0_" + i);
    }

    public ModelPart root() { return root; }

    /**
     * Empty; all posing goes through pose.
     */
    @Override
    public void setupAnim(Entity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
    }

    /**
     * Sway pose. seed offsets the sway per tentacle; time is the animation clock.
     * curl bends the upper segments; lean (radians) tilts the base segment.
     */
    public void pose(float time, float seed, float curl, float lean) {
        // Start from rest so no rotation from an earlier pose call carries over.
        root().getAllParts().forEach(ModelPart::resetPose);

        segs[0].xRot = lean + Mth.sin(time * 0.15F + seed) * 0.08F;
        segs[0].zRot = Mth.cos(time * 0.13F + seed) * 0.08F;

        for (int i = 1; i < 5; i++) {
            // Sway amplitude grows toward the tip, from 0.16 rad at segment 1 to 0.28 at segment
            // 4. The per-segment phase shift makes the wave travel along the chain.
            float sw = Mth.sin(time * 0.2F + seed + i * 0.9F) * (0.12F + i * 0.04F);
            // curl adds 0.45 rad per upper segment, 1.8 rad in total at the tip for curl = 1.
            segs[i].xRot = curl * 0.45F + sw;
            segs[i].zRot = Mth.cos(time * 0.17F + seed + i * 0.7F) * (0.08F + i * 0.03F);
        }
    }
}
