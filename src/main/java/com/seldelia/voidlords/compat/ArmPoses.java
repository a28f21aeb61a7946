/*
 * Adds a WEAPON arm pose to HumanoidModel.ArmPose through NeoForge's enum extension proxy, with
 * WeaponAnim.transformArm posing the arm as the IArmPoseTransformer.
 */
package com.seldelia.voidlords.compat;

import com.seldelia.voidlords.weapon.client.WeaponAnim;

import net.minecraft.client.model.HumanoidModel;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

public final class ArmPoses {
    private ArmPoses() {}

    /** Held weapon: the arm is posed by WeaponAnim. */
    public static final EnumProxy<HumanoidModel.ArmPose> WEAPON =
            new EnumProxy<>(HumanoidModel.ArmPose.class, false, (IArmPoseTransformer) WeaponAnim::transformArm);
}
