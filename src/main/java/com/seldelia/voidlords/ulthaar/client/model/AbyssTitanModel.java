/*
 * Poses the titan's part tree each frame from the entity's state, its state time and its flight
 * amount. The constructor caches every part by walking the child tree: body to legs and torso,
 * torso to head, arms and wings, then hands to three-segment fingers and head to three-segment
 * teeth. setupAnim resets all parts and applies a slow idle sway. A per-state switch then
 * overrides that pose and sets shared scalars: finger curl, mouth opening, wing flutter, wing
 * spread and kneel. Those scalars are applied afterwards in a fixed order: kneel and flight, then
 * wings, fingers and teeth.
 */
package com.seldelia.voidlords.ulthaar.client.model;

import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

public class AbyssTitanModel extends HierarchicalModel<AbyssTitanEntity> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("void_lords", "ul_thaar"), "main");

    private final ModelPart root, body, legL, legR, torso, head, mantle;
    private final ModelPart armL, armR, forearmL, forearmR, handL, handR;
    private final ModelPart wingL, wingR, wingL2, wingR2;
    // [finger][segment 0..2]
    private final ModelPart[][] fingersL = new ModelPart[5][3];
    private final ModelPart[][] fingersR = new ModelPart[5][3];
    // [tooth][segment 0..2]
    private final ModelPart[][] teeth = new ModelPart[6][3];

    /**
     * Each getChild name must exist at that exact nesting in the layer definition, since
     * ModelPart.getChild throws when a child is missing; the traversal order follows the parent
     * chain, so a parent is always fetched before its children.
     */
    public AbyssTitanModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.legL = body.getChild("leg_l");
        this.legR = body.getChild("leg_r");
        this.torso = body.getChild("torso");
        this.head = torso.getChild("head");
        this.mantle = head.getChild("mantle");
        this.armL = torso.getChild("arm_l");
        this.armR = torso.getChild("arm_r");
        this.forearmL = armL.getChild("forearm_l");
        this.forearmR = armR.getChild("forearm_r");
        this.handL = forearmL.getChild("hand_l");
        this.handR = forearmR.getChild("hand_r");
        this.wingL = torso.getChild("wing_l");
        this.wingR = torso.getChild("wing_r");
        this.wingL2 = wingL.getChild("wing_l2");
        this.wingR2 = wingR.getChild("wing_r2");
        // Each finger is a chain of three nested parts, for example "fl2" then "fl2_1" then
        // "fl2_2", so the rotation of each segment is added on top of its parent's.
        for (int i = 0; i < 5; i++) {
            fingersL[i][0] = handL.getChild("fl" + i);
            fingersL[i][1] = fingersL[i][0].getChild("fl" + i + "_1");
            fingersL[i][2] = fingersL[i][1].getChild("fl" + i + "_2");
            fingersR[i][0] = handR.getChild("fr" + i);
            fingersR[i][1] = fingersR[i][0].getChild("fr" + i + "_1");
            fingersR[i][2] = fingersR[i][1].getChild("fr" + i + "_2");
        }
        for (int i = 0; i < 6; i++) {
            teeth[i][0] = head.getChild("ft" + i);
            teeth[i][1] = teeth[i][0].getChild("ft" + i + "_1");
            teeth[i][2] = teeth[i][1].getChild("ft" + i + "_2");
        }
    }

    public ModelPart root() {
        return root;
    }

    /**
     * Smoothstep on a clamped input, so phases can pass ratios outside 0..1 and get 0 before their
     * start and 1 after their end; for example x = 0.25 gives 0.0625 * 2.5 = 0.156, and x = 0.5
     * gives 0.5.
     */
    private static float ease(float x) {
        x = Mth.clamp(x, 0F, 1F);
        return x * x * (3 - 2 * x);
    }

    @Override
    public void setupAnim(AbyssTitanEntity e, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // The reset must come first because later lines use += on mantle, body.y, torso and legs,
        // which would otherwise pile up from frame to frame.
        root().getAllParts().forEach(ModelPart::resetPose);
        // ageInTicks is tickCount plus the partial tick, so pt is the sub-tick fraction used to
        // interpolate state time and fly amount.
        float pt = ageInTicks - e.tickCount;
        float t = ageInTicks;
        int st = e.getState();
        float k = e.getStateTime(pt);
        float fly = e.getFlyAmount(pt);

        // --- idle base ---
        mantle.xRot += Mth.sin(t * 0.05F) * 0.05F;
        // Opposite signs on zRot make the arms hang outward symmetrically; the phase offsets keep
        // the two arms from swaying in lockstep.
        armL.zRot = -0.12F + Mth.sin(t * 0.04F) * 0.03F;
        armR.zRot = 0.12F - Mth.sin(t * 0.04F + 1) * 0.03F;
        armL.xRot = Mth.sin(t * 0.03F) * 0.05F;
        armR.xRot = Mth.sin(t * 0.03F + 2) * 0.05F;
        head.xRot = Mth.sin(t * 0.035F) * 0.03F;

        // --- state-driven values ---
        float finger = 0.35F, mouth = 0F, flutter = 0F, wingSpread = fly, kneel = 0F;
        // Flap is scaled by fly, so grounded wings (fly 0) do not beat.
        float flap = Mth.sin(t * 0.22F) * 0.45F * fly;

        switch (st) {
            case AbyssTitanEntity.ST_EMERGE -> {
                float p = k / AbyssTitanEntity.EMERGE_TICKS;
                // Raise stays 0 until p = 0.45 and reaches 1 at p = 0.85, and the mouth opens only
                // in the last 15%; at p = 0.65 raise is 0.5, giving an arm xRot of -1.3.
                float raise = ease((p - 0.45F) / 0.4F);
                armL.xRot = -2.6F * raise;
                armR.xRot = -2.6F * raise;
                armL.zRot = -0.4F * raise;
                armR.zRot = 0.4F * raise;
                head.xRot = -0.5F * raise;
                mouth = ease((p - 0.85F) / 0.15F);
                finger = 0.35F + 0.5F * raise;
                wingSpread = Math.max(wingSpread, raise);
            }
            case AbyssTitanEntity.ST_ROOT -> {
                // Three phases: a wind-up eased over 18 ticks and held until tick 20, a 3-tick
                // slam held until 80, then a 15-tick return to zero that stays at zero past tick
                // 95 because ease clamps.
                if (k < 20) {
                    float s = ease(k / 18F);
                    armR.xRot = -2.5F * s;
                    armR.zRot = 0.3F * s;
                    torso.xRot = -0.1F * s;
                    head.xRot = -0.2F * s;
                } else if (k < 80) {
                    float s = ease((k - 20) / 3F);
                    armR.xRot = Mth.lerp(s, -2.5F, -1.1F);
                    armR.zRot = Mth.lerp(s, 0.3F, -0.15F);
                    forearmR.xRot = 0.9F * s;
                    torso.xRot = 0.28F * s;
                    head.xRot = 0.25F * s;
                    finger = 0.35F + 0.6F * s;
                } else {
                    float s = ease((k - 80) / 15F);
                    armR.xRot = Mth.lerp(s, -1.1F, 0F);
                    armR.zRot = Mth.lerp(s, -0.15F, 0.12F);
                    forearmR.xRot = Mth.lerp(s, 0.9F, 0F);
                    torso.xRot = Mth.lerp(s, 0.28F, 0F);
                    head.xRot = Mth.lerp(s, 0.25F, 0F);
                }
            }
            case AbyssTitanEntity.ST_SWEEP -> {
                // Wind-up swings the arm out to the side, then an 8-tick swing across moves yRot
                // from 0.4 to -1.6 as the torso twists, then a 20-tick return.
                if (k < 25) {
                    float s = ease(k / 22F);
                    armR.zRot = 1.5F * s;
                    armR.yRot = 0.4F * s;
                    torso.yRot = 0.35F * s;
                } else if (k < 40) {
                    float s = ease((k - 25) / 8F);
                    armR.zRot = Mth.lerp(s, 1.5F, 0.9F);
                    armR.yRot = Mth.lerp(s, 0.4F, -1.6F);
                    torso.yRot = Mth.lerp(s, 0.35F, -0.4F);
                    finger = 0.9F;
                } else {
                    float s = ease((k - 40) / 20F);
                    armR.zRot = Mth.lerp(s, 0.9F, 0.12F);
                    armR.yRot = Mth.lerp(s, -1.6F, 0F);
                    torso.yRot = Mth.lerp(s, -0.4F, 0F);
                }
            }
            case AbyssTitanEntity.ST_BEAM -> {
                float s = ease(k / 25F);
                // Mouth eases to 0.6 over 25 ticks, stays at 1 from tick 25 to 85, then closes
                // over 15 ticks.
                mouth = k < 25 ? s * 0.6F : k < 85 ? 1F : 1F - ease((k - 85) / 15F);
                if (e.isBeamOn()) {
                    Vector3f end = e.getBeamEnd();
                    // Pitch comes from the vector between the mouth height and the beam end; the
                    // horizontal distance is floored at 1 so a target almost straight overhead
                    // gives a finite tilt.
                    double mx = e.getX(), my = e.getY() + AbyssTitanEntity.MOUTH_HEIGHT, mz = e.getZ();
                    double dx = end.x - mx, dy = end.y - my, dz = end.z - mz;
                    double hd = Math.sqrt(dx * dx + dz * dz);
                    float pitch = (float) Math.atan2(dy, Math.max(1, hd));
                    // The angle is negated so a higher target tilts the head up; an end 10 above
                    // and 10 away gives atan2 ≈ 0.785, so xRot ≈ -0.785, within the clamp [-1.0,
                    // 0.9].
                    head.xRot = Mth.clamp(-pitch, -1.0F, 0.9F);
                }
                armL.zRot = -0.5F * s;
                armR.zRot = 0.5F * s;
            }
            case AbyssTitanEntity.ST_SPOUT -> {
                // For 20 ≤ k < 160 the second branch eases a negative value to 0, so s holds at 1;
                // it rises over ticks 0 to 20 and falls over ticks 160 to 180.
                float s = k < 20 ? ease(k / 20F) : 1F - ease((k - 160) / 20F);
                armL.xRot = -2.8F * s;
                armR.xRot = -2.8F * s;
                armL.zRot = -0.35F * s;
                armR.zRot = 0.35F * s;
                head.xRot = -0.4F * s;
                finger = 0.35F + 0.6F * s;
                mouth = 0.5F * s;
            }
            // Flutter draws the wings back to -0.9 over 25 ticks, whips them to +0.8 in 8 ticks,
            // then settles over 27; the mouth is fully open only for 25 < k < 45.
            case AbyssTitanEntity.ST_GUST -> {
                if (k < 25) {
                    float s = ease(k / 25F);
                    flutter = -0.9F * s;
                } else if (k < 33) {
                    float s = ease((k - 25) / 8F);
                    flutter = Mth.lerp(s, -0.9F, 0.8F);
                } else {
                    float s = ease((k - 33) / 27F);
                    flutter = 0.8F * (1 - s);
                }
                wingSpread = 1F;
                mouth = (k > 25 && k < 45) ? 1F : 0.3F;
            }
            case AbyssTitanEntity.ST_KNEEL -> {
                // Kneel eases in over 15 ticks; the arm pose for this state is set later, in the
                // kneel block.
                kneel = ease(k / 15F);
                head.xRot = 0.45F * kneel;
            }
            case AbyssTitanEntity.ST_POWER -> {
                kneel = 1F;
                // s is linear, not eased; the tremor amplitude is 0.012 at s = 0 and 0.036 at s =
                // 1.
                float s = k / AbyssTitanEntity.POWER_TICKS;
                torso.zRot = Mth.sin(t * 2.1F) * 0.012F * (1 + s * 2);
                head.xRot = Mth.lerp(s, 0.45F, -0.3F);
                armL.xRot = Mth.lerp(s, -0.5F, -1.4F);
                armR.xRot = Mth.lerp(s, -0.5F, -1.4F);
                armL.zRot = -0.6F * s;
                armR.zRot = 0.6F * s;
                finger = 0.35F + 0.7F * s;
                wingSpread = Math.max(wingSpread, s * 0.6F);
            }
            case AbyssTitanEntity.ST_SKYLASER -> {
                // Kneel fades over ticks 0 to 10 while the head and arms rise from tick 6 (ease
                // clamps earlier ticks to 0), so standing up and reaching overlap.
                kneel = 1F - ease(k / 10F);
                float s = ease((k - 6) / 10F);
                head.xRot = -1.15F * s;
                armL.zRot = -1.9F * s;
                armR.zRot = 1.9F * s;
                armL.xRot = -0.4F * s;
                armR.xRot = -0.4F * s;
                mouth = s;
                finger = 1.1F;
                wingSpread = 1F;
            }
            case AbyssTitanEntity.ST_RAIN -> {
                // a stays 1 until k = 190, then the pose releases over 30 ticks; arm zRot ends at
                // ±0.12, the idle hang.
                float s = ease((k - 190) / 30F);
                float a = (1 - s);
                head.xRot = -0.5F * a;
                armL.zRot = -1.3F * a - 0.12F * s;
                armR.zRot = 1.3F * a + 0.12F * s;
                mouth = 0.6F * a;
                wingSpread = Math.max(wingSpread, a);
            }
            case AbyssTitanEntity.ST_DEATH -> {
                float s = ease(k / 30F);
                head.xRot = 0.6F * s;
                armL.zRot = -0.8F * s;
                armR.zRot = 0.8F * s;
                armL.xRot = -1.2F * s;
                armR.xRot = -1.2F * s;
                mouth = 0.8F * s;
                wingSpread = Math.max(wingSpread, s * 0.7F);
            }
            default -> {
            }
        }

        // --- kneeling and flight modifiers ---
        if (kneel > 0) {
            // Positive y moves a model part down, so this lowers the whole body up to 9 units; the
            // legs fold by different amounts, left -1.35 and right 0.95.
            body.y += 9 * kneel;
            legL.xRot = -1.35F * kneel;
            legR.xRot = 0.95F * kneel;
            torso.xRot += 0.35F * kneel;
            // ST_POWER also has kneel 1 but keeps its own arm lerp, so only ST_KNEEL overwrites
            // the arms here.
            if (st == AbyssTitanEntity.ST_KNEEL) {
                armL.xRot = -0.5F * kneel;
                armR.xRot = -0.5F * kneel;
            }
        }
        // The flight tuck is added on top of any kneel values already written to the legs and
        // torso.
        if (fly > 0) {
            legL.xRot += (0.35F + Mth.sin(t * 0.1F) * 0.05F) * fly;
            legR.xRot += (0.2F + Mth.sin(t * 0.1F + 1.5F) * 0.05F) * fly;
            torso.xRot += 0.12F * fly;
        }

        // --- wings ---
        float ws = ease(wingSpread);
        // ws = 0 is the folded pose (zRot 1.45, inner segment -2.9) and ws = 1 is spread; flap and
        // flutter act only on zRot, with the inner segment taking 0.6 and 0.5 shares.
        wingL.xRot = Mth.lerp(ws, 0.3F, 0F);
        wingL.yRot = Mth.lerp(ws, -0.9F, -0.35F);
        wingL.zRot = Mth.lerp(ws, 1.45F, -0.4F) + flap + flutter;
        wingL2.yRot = Mth.lerp(ws, 0F, 0.3F);
        wingL2.zRot = Mth.lerp(ws, -2.9F, -0.35F) + flap * 0.6F + flutter * 0.5F;
        // The right wing mirrors the left: xRot is copied, and yRot and zRot are negated; the
        // inner right segment's xRot keeps its rest value.
        wingR.xRot = wingL.xRot;
        wingR.yRot = -wingL.yRot;
        wingR.zRot = -wingL.zRot;
        wingR2.yRot = -wingL2.yRot;
        wingR2.zRot = -wingL2.zRot;

        // --- finger animation: spread plus per-finger sway ---
        for (int i = 0; i < 5; i++) {
            // fan the fingers around the palm
            float a = i * 6.2831855F / 5.0F + 0.3F;
            // Five fingers sit 72° apart starting at 0.3 rad; sin and cos split the curl into xRot
            // and zRot so each bends from its own direction. Finger 0 has sp ≈ 0.296 and cp ≈
            // 0.955, so its curl goes mostly into zRot.
            float sp = Mth.sin(a), cp = Mth.cos(a);
            for (int s = 0; s < 3; s++) {
                // Only the base segment gets full curl and the rest get 85%; with finger 0.35 that
                // is 0.35, 0.2975, 0.2975, summed down the nested chain.
                float curl = finger * (s == 0 ? 1F : 0.85F);
                float sway = Mth.sin(t * 0.12F + i * 1.3F + s * 0.9F) * 0.12F;
                float pitch = -curl * sp + sway;
                float sideways = curl * cp + sway * 0.5F;
                fingersL[i][s].xRot = pitch;
                fingersL[i][s].zRot = sideways;
                // right hand sways opposite to the left
                fingersR[i][s].xRot = -curl * sp - sway;
                fingersR[i][s].zRot = curl * cp - sway * 0.5F;
            }
        }

        // --- mouth teeth ---
        for (int i = 0; i < 6; i++) {
            // side maps teeth 0 to 5 onto -1 to 1 (tooth 2 gets -0.2), so outer teeth splay most
            // as the mouth opens; ph staggers each tooth's wobble.
            float side = (i - 2.5F) / 2.5F;
            float ph = i * 1.1F;
            teeth[i][0].xRot = -0.15F + Mth.sin(t * 0.07F + ph) * 0.1F - 0.9F * mouth;
            teeth[i][0].zRot = 0.25F * side + side * 0.6F * mouth + Mth.sin(t * 0.05F + ph) * 0.05F;
            // Even teeth tilt their middle segment -0.2 and odd ones +0.2, giving an alternating
            // rest pattern.
            teeth[i][1].xRot = 0.2F * (i % 2 == 0 ? -1 : 1) + Mth.sin(t * 0.08F + ph + 0.8F) * 0.2F
                    + 0.4F * mouth;
            teeth[i][1].zRot = 0.15F * side;
            teeth[i][2].xRot = 0.25F + Mth.sin(t * 0.09F + ph + 1.6F) * 0.3F + 0.3F * mouth;
        }
    }

}
