// Stand-in for the engine (Minecraft/NeoForge), not its code: head, body, arms and legs posed like a biped.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.IArmPoseTransformer;

import org.jetbrains.annotations.Nullable;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        rightArm.xRot = -swing * limbSwingAmount;
        leftArm.xRot = swing * limbSwingAmount;
        rightArm.yRot = leftArm.yRot = 0.0F;
        rightArm.zRot = leftArm.zRot = 0.0F;
        rightLeg.xRot = swing * 1.4F * limbSwingAmount;
        leftLeg.xRot = -swing * 1.4F * limbSwingAmount;
        poseArm(rightArmPose, rightArm, entity, HumanoidArm.RIGHT);
        poseArm(leftArmPose, leftArm, entity, HumanoidArm.LEFT);
    }

    // No switch over ArmPose: constants added at run time have no slot in a switch table.
    private void poseArm(ArmPose pose, ModelPart arm, T entity, HumanoidArm side) {
        if (pose == ArmPose.ITEM) {
            arm.xRot = arm.xRot * 0.5F - (float) Math.PI / 10.0F;
        } else {
            pose.applyTransform(this, entity, side);
        }
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg)) {
            part.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }

    /**
     * There are only two constants here, whereas the engine's enum also has bow, crossbow, block,
     * spear, spyglass, horn and brush poses, each with its own arm transform.
     */
    public enum ArmPose {
        EMPTY(false),
        ITEM(false);

        private final boolean twoHanded;
        @Nullable private final IArmPoseTransformer transformer;

        ArmPose(boolean twoHanded) {
            this(twoHanded, null);
        }

        // The constructor enum extensions (META-INF/enumextensions.json) call: (ZLnet/neoforged/neoforge/client/IArmPoseTransformer;)V.
        ArmPose(boolean twoHanded, @Nullable IArmPoseTransformer transformer) {
            this.twoHanded = twoHanded;
            this.transformer = transformer;
        }


        public void applyTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
            if (transformer != null) transformer.applyTransform(model, entity, arm);
        }
    }
}
