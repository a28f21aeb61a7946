package com.seldelia.voidlords.client.model;

import com.seldelia.voidlords.entity.AbstractCultist;
import com.seldelia.voidlords.entity.PenitentEntity;
import com.seldelia.voidlords.entity.PreacherEntity;
import com.seldelia.voidlords.entity.ZealotEntity;

import java.util.NoSuchElementException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Shared model for the 4 common cultists (Acolyte, Preacher, Penitent, Zealot).
 *
 * <p>Optional parts are looked up with {@link #opt}, so a mesh that lacks them
 * still works.
 */
public class CultistModel<T extends AbstractCultist> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart armL;
    private final ModelPart armR;
    @Nullable private final ModelPart legL;
    @Nullable private final ModelPart legR;
    @Nullable private final ModelPart censer; // Penitent -> sways
    @Nullable private final ModelPart tome;

    public CultistModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.armL = body.getChild("arm_l");
        this.armR = body.getChild("arm_r");
        this.legL = opt(body, "leg_l");
        this.legR = opt(body, "leg_r");
        this.censer = opt(armR, "censer");
        this.tome = opt(armL, "tome");
    }

    /** Optional child: returns null if the mesh does not contain it. */
    @Nullable
    static ModelPart opt(ModelPart parent, String name) {
        try {
            return parent.getChild(name);
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(T e, float limbSwing, float limbAmount,
                          float age, float netHeadYaw, float headPitch) {
        // Resets every part first because many lines below add to the pose with += and -=. Without
        // the reset those offsets would pile up frame after frame.
        root.getAllParts().forEach(ModelPart::resetPose);

        // The partial tick between game ticks lets cast and fuse progress move smoothly at frame
        // rate.
        final float pt = Minecraft.getInstance().getTimer()
                .getGameTimeDeltaPartialTick(true);

        // Walking
        final float walk = limbSwing * 0.6662f;
        // 0.6662 is the limb swing frequency vanilla humanoid models use. The amount is capped at
        // 1 so fast movement cannot push limbs past the normal walk range.
        final float amt = Math.min(limbAmount, 1.0f);
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        final float swing = Mth.cos(walk) * amt;
        armR.xRot = -swing * 0.55f;
        armL.xRot =  swing * 0.55f;
        // Legs swing only when the mesh has both, moving opposite to the arm on the same side.
        if (legL != null && legR != null) {
            legL.xRot =  swing * 1.2f;
            legR.xRot = -swing * 1.2f;
        }
        // Slight sway and bob when walking + idle breathing.
        body.zRot = Mth.cos(walk) * 0.05f * amt;
        // abs(sin) peaks twice per walk cycle, giving one bob per step of up to 0.8 units at full
        // speed.
        body.y += Math.abs(Mth.sin(walk)) * -0.8f * amt;
        // Ranges from 0 to 0.08 radians and is never negative, so the arms only ever flare
        // outward.
        final float breath = Mth.cos(age * 0.09f) * 0.04f + 0.04f;
        armR.zRot += breath;
        armL.zRot -= breath;

        if (e instanceof PreacherEntity) {
            // Book pose (left arm forward, slightly to the side) + blessing cast.
            armL.xRot -= 0.85f;
            armL.yRot -= 0.35f;
            float cast = e.castProgress(pt);
            if (cast > 0) {
                // At cast 1 the right arm reaches -2.3 radians; smaller values blend from the
                // walking pose.
                armR.xRot = Mth.lerp(cast, armR.xRot, -2.3f);
                armR.zRot = Mth.lerp(cast, armR.zRot, 0.25f);
                head.xRot = Mth.lerp(cast, head.xRot, -0.3f);
            }
        } else if (e instanceof PenitentEntity) {
            // Censer gently sways.
            if (censer != null) censer.xRot = Mth.sin(age * 0.12f) * 0.35f;
            body.xRot += 0.08f; // bends forward slightly
        } else if (e instanceof ZealotEntity zealot) {
            // Leans forward with arms reaching out while moving.
            body.xRot += 0.35f * amt;
            armR.xRot += 0.7f * amt;
            armL.xRot += 0.7f * amt;
            final float fuse = zealot.fuseProgress(pt);
            // The lit pose sets these angles outright, replacing the lean and walking swing set
            // above.
            if (zealot.isLit()) {
                // Lit: arms spread outward and tremble, body shakes
                // (fuse progress widens the amplitude).
                armR.zRot =  1.25f + Mth.sin(age * 2.1f) * 0.1f;
                armL.zRot = -1.25f - Mth.sin(age * 2.3f) * 0.1f;
                armR.xRot = -0.4f;
                armL.xRot = -0.4f;
                head.xRot = -0.6f;
                body.xRot = -0.15f;
                // At fuse 0 the body stays still. At fuse 1 it shakes up to 0.35 units on x and z.
                body.x += Mth.sin(age * 3.1f) * 0.35f * fuse;
                body.z += Mth.cos(age * 2.7f) * 0.35f * fuse;
            }
        } else {
            // Other cultists: right arm held slightly forward.
            armR.xRot -= 0.35f;
        }

        // Attack swing (right arm + slight body twist); not used for the Zealot.
        float atk = attackTime;
        if (atk > 0 && !(e instanceof ZealotEntity)) {
            body.yRot = Mth.sin(Mth.sqrt(atk) * (Mth.PI * 2f)) * 0.22f;
            float eased = 1.0f - atk;
            // Quartic ease-out. At atk 0.5, eased is 1 - 0.5^4 = 0.9375, so the arm rises fast and
            // settles slowly.
            eased = 1.0f - eased * eased * eased * eased;
            float swingUp = Mth.sin(eased * Mth.PI);
            // Adds more swing the lower the head is pitched, scaled by the arc of the attack.
            float ward = Mth.sin(atk * Mth.PI) * -(head.xRot - 0.7f) * 0.75f;
            float power = (e instanceof PenitentEntity) ? 1.6f : 1.2f;
            armR.xRot -= swingUp * power + ward;
            armR.yRot += body.yRot * 2.0f;
            armR.zRot += Mth.sin(atk * Mth.PI) * -0.4f;
            if (censer != null) censer.xRot -= swingUp * 1.2f;
        }
    }
}
