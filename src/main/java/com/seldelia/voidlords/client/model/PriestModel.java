/*
 * Poses the priest's baked part tree each frame. Every part is reset, then an idle chanting pose
 * is applied, and while the entity is sacrificing the pose blends toward the sacrifice stance.
 * Unlike the cultist model, all five parts are required children.
 */
package com.seldelia.voidlords.client.model;

import com.seldelia.voidlords.entity.PriestEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Two poses: idle chanting and the sacrifice (arms spread, body sinking). */
public class PriestModel extends HierarchicalModel<PriestEntity> {
    private final ModelPart root;
    private final ModelPart body, head, armL, armR, staff;

    public PriestModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.armL = body.getChild("arm_l");
        this.armR = body.getChild("arm_r");
        this.staff = armR.getChild("staff");
    }

    @Override
    public ModelPart root() { return root; }

    @Override
    public void setupAnim(PriestEntity e, float limbSwing, float limbAmount,
                          float age, float netHeadYaw, float headPitch) {
        // Resetting first keeps the += offsets from compounding across frames.
        root.getAllParts().forEach(ModelPart::resetPose);
        final float pt = Minecraft.getInstance().getTimer()
                .getGameTimeDeltaPartialTick(true);

        // Standing prayer posture
        float chant = Mth.sin(age * 0.08f + e.getId());
        body.y += chant * 0.5f;                // even breathing
        body.zRot = chant * 0.03f;
        head.xRot = 0.15f + Mth.sin(age * 0.05f) * 0.05f;
        armR.xRot = -0.6f;                     // raised a little bit 
        staff.xRot = 0.6f;
        armL.xRot = -1.5f + Mth.sin(age * 0.11f) * 0.15f;
        armL.yRot = -0.2f;

        if (e.isSacrificing()) {
            // Sacrifice: arms spread wide and tremble, head tilts back,
            // body sinks down.
            float s = Mth.clamp((e.sacrificeTicks + pt) / 30.0f, 0, 1);
            // Blend s runs from 0 to 1 over 30 ticks, and the partial tick smooths it between
            // ticks. At sacrificeTicks 15 and pt 0, s is 0.5, so the arms spread to about ±1.0 and
            // the body sinks 3.5. Tremble scales with s, so the pose starts still.
            float tremble = Mth.sin(age * 1.7f) * 0.04f * s;
            armL.xRot = Mth.lerp(s, armL.xRot, -0.3f);
            armL.zRot = Mth.lerp(s, 0, -2.0f) + tremble;
            armR.xRot = Mth.lerp(s, armR.xRot, -0.3f);
            armR.zRot = Mth.lerp(s, 0, 2.0f) - tremble;
            staff.xRot = Mth.lerp(s, staff.xRot, 0);
            head.xRot = Mth.lerp(s, head.xRot, -0.75f);
            body.y -= 7.0f * s;                // sinks down
            body.xRot = -0.12f * s;
        }
    }
}
