package com.seldelia.voidlords.nyx.client.model;

import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Animated dragon model. This class holds the parts and the per-frame
 * animation logic (flight/perch/walk wing blend, neck pose presets, head aim,
 * state-specific transforms, tail cascade, leg walk-cycle).
 */
public class AbyssDragonModel extends HierarchicalModel<AbyssDragonEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("void_lords", "nyx_arrath"), "main");

    private final ModelPart root;
    private final ModelPart body;
    // All parts are reset to their rest pose at the start of every frame.
    private final ModelPart head, jaw;
    private final ModelPart[] neck = new ModelPart[6];
    private final ModelPart[] tail = new ModelPart[10];
    private final ModelPart wingL, wingR, wingL2, wingR2;
    private final ModelPart[] fingersL = new ModelPart[3];
    private final ModelPart[] fingersR = new ModelPart[3];
    private final ModelPart armL, armR, armLLow, armRLow;
    private final ModelPart legL, legR, legLShin, legRShin;

    public AbyssDragonModel(ModelPart root) {
        this.root = root;
        body = root.getChild("body");

        neck[0] = body.getChild("neck");
        // Each segment is a child of the one before, so the rotations compound along the chain.
        // The layer must nest the parts this way.
        for (int i = 1; i < 6; i++) neck[i] = neck[i - 1].getChild("neck_" + i);
        head = neck[5].getChild("head");
        jaw = head.getChild("jaw");

        tail[0] = body.getChild("tail");
        for (int i = 1; i < 10; i++) tail[i] = tail[i - 1].getChild("tail_" + i);

        wingL = body.getChild("wing_l");
        wingR = body.getChild("wing_r");
        wingL2 = wingL.getChild("wing_l2");
        wingR2 = wingR.getChild("wing_r2");
        for (int i = 0; i < 3; i++) {
            fingersL[i] = wingL2.getChild("wfl" + i);
            fingersR[i] = wingR2.getChild("wfr" + i);
        }

        armL = body.getChild("armf_l");
        armR = body.getChild("armf_r");
        armLLow = armL.getChild("armf_l_lower");
        armRLow = armR.getChild("armf_r_lower");

        legL = body.getChild("legh_l");
        legR = body.getChild("legh_r");
        legLShin = legL.getChild("legh_l_shin");
        legRShin = legR.getChild("legh_r_shin");
    }

    @Override
    public ModelPart root() { return root; }

    /**
     * Smoothstep on a clamped input: 0 maps to 0, 0.25 to 0.15625, 0.5 to 0.5 and 1 to 1. Because
     * inputs outside 0..1 clamp, callers can pass ramps like (tt - 12) / 6 that hold at 0 before
     * their start and at 1 after their end.
     */
    private static float ease(float x) {
        x = Mth.clamp(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    @Override
    public void setupAnim(AbyssDragonEntity e, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting every part first is required because many steps below add to the current value
        // (body.y, finger, leg and neck rotations). Without it those offsets would pile up from
        // frame to frame.
        root().getAllParts().forEach(ModelPart::resetPose);

        // Fraction of the current tick used for interpolation, e.g. ageInTicks 100.4 with
        // tickCount 100 gives 0.4.
        float pt = ageInTicks - e.tickCount;
        float t = ageInTicks;
        int s = e.getState();
        float st = e.getStateTime(pt);
        float perch = ease(e.getPerchAmount(pt));
        float fly = 1f - perch;
        // Negated so that looking up is positive. Looking level or down gives 0.
        float pitchUp = Math.max(0f, -e.getViewXRot(pt)); // degrees looking up
        // Rearing blend: driven by how far the view pitches up, only in
        // state 10 (full at 60 degrees) and on the ground (full at 45 degrees).
        boolean grounded = s == AbyssDragonEntity.ST_PERCH, rearing = s == AbyssDragonEntity.ST_REAR;
        // Example: pitchUp 30 gives 0.5 in state 10 and 0.667 on the ground.
        float rear = rearing ? Mth.clamp(pitchUp / 60f, 0f, 1f)
                : grounded ? Mth.clamp(pitchUp / 45f, 0f, 1f) : 0f;
        // -1 is never a ground act, so the act checks for 5, 6 and 7 below can only fire while
        // grounded.
        int gact = grounded ? e.getGroundAct() : -1;
        float gt = e.getGroundActTime(pt);

        // ---- wing flap: rate + amp + cruise pitch per state ----
        float rate = 0.13f, amp = 0.45f, cruise = -0.12f;
        // States not listed keep the default cruise flap.
        switch (s) {
            case AbyssDragonEntity.ST_DIVE -> { rate = 0.09f; amp = 0.18f; cruise = 0.05f; }
            case AbyssDragonEntity.ST_LAND, AbyssDragonEntity.ST_TAKEOFF -> { rate = 0.28f; amp = 0.75f; }
            case AbyssDragonEntity.ST_SPECIAL -> { rate = 0.20f; amp = 0.60f; }
            case AbyssDragonEntity.ST_TRANSFORM -> { rate = 0.10f; amp = 0.25f; cruise = -0.55f; }
            case AbyssDragonEntity.ST_DEATH -> { rate = 0.05f; amp = 0.10f; cruise = 0.35f; }
            case AbyssDragonEntity.ST_REAR -> { rate = 0.10f; amp = 0.70f; cruise = -0.25f; }
            case AbyssDragonEntity.ST_ASCEND -> { rate = 0.12f; amp = 0.50f; cruise = -0.60f; }
            case AbyssDragonEntity.ST_GRAVITY, AbyssDragonEntity.ST_BLACKHOLE -> { rate = 0.09f; amp = 0.35f; cruise = -0.50f; }
            case AbyssDragonEntity.ST_COMBO -> { rate = 0.16f; amp = 0.55f; cruise = -0.20f; }
            case AbyssDragonEntity.ST_ORB -> { rate = 0.11f; amp = 0.60f; cruise = -0.55f; }
        }
        float flap = Mth.sin(t * rate) * amp;
        // Lags the inner flap by 0.9 rad so the outer wing trails.
        float flap2 = Mth.sin(t * rate - 0.9f) * amp;
        float wZ = cruise - flap;
        float w2Z = 0.15f - flap2 * 0.7f;
        wingL.zRot = Mth.lerp(perch, wZ, -0.35f);
        wingL.yRot = Mth.lerp(perch, 0f, -1.15f);
        wingL2.zRot = Mth.lerp(perch, w2Z, 0.25f);
        wingL2.yRot = Mth.lerp(perch, 0f, 2.5f);
        // The right side always mirrors the left by negation, so it must be copied after every
        // write to the left wing.
        wingR.zRot = -wingL.zRot;
        wingR.yRot = -wingL.yRot;
        wingR2.zRot = -wingL2.zRot;
        wingR2.yRot = -wingL2.yRot;

        // ---- wing fingers: airborne spread (sequential lag), perched fold ----
        for (int i = 0; i < 3; i++) {
            float fold = -2.3f + i * 0.45f;
            // Added to the rest rotation restored by resetPose. The fold is -2.3, -1.85 and -1.4
            // for the three fingers.
            fingersL[i].yRot += perch * fold;
            fingersR[i].yRot -= perch * fold;
            // Scaled by fly so perched fingers stay still.
            fingersL[i].zRot = fly * Mth.sin(t * rate - 1.6f - i * 0.2f) * amp * 0.3f;
            fingersR[i].zRot = -fingersL[i].zRot;
        }

        // ---- neck: flight pose -> perched S-coil + gaze tracking ----
        float[] flightCurve = {-0.12f, -0.06f, 0.0f, 0.04f, 0.06f, 0.06f};
        float[] perchCurve = {-0.45f, -0.30f, -0.10f, 0.20f, 0.35f, 0.30f};
        float aim = e.getAim() * Mth.DEG_TO_RAD;
        for (int i = 0; i < 6; i++) {
            neck[i].xRot = Mth.lerp(perch, flightCurve[i], perchCurve[i]) + Mth.sin(t * 0.05f + i * 0.5f) * 0.02f;
            // Each segment takes a sixth of the aim, so the chain turns by the full aim in total.
            neck[i].yRot = aim / 6f + Mth.sin(t * 0.04f + i * 0.6f) * 0.015f;
        }
        head.xRot = Mth.lerp(perch, 0.05f, 0.3f);

        // ---- state spines ----
        if (s == AbyssDragonEntity.ST_DIVE) { // head dipped slightly
            for (ModelPart n : neck) n.xRot += 0.04f;
            head.xRot += 0.15f;
        }
        if (s == AbyssDragonEntity.ST_TRANSFORM || (s == AbyssDragonEntity.ST_EAT && st > 18 && st < 55)) { // neck and head raise over 12 ticks
            float k = ease(Mth.clamp((s == AbyssDragonEntity.ST_EAT ? st - 18 : st) / 12f, 0f, 1f));
            for (int i = 0; i < 6; i++) neck[i].xRot -= 0.12f * k;
            head.xRot -= 0.50f * k;
        }
        boolean roar = s == AbyssDragonEntity.ST_ASCEND
                || ((s == AbyssDragonEntity.ST_GRAVITY || s == AbyssDragonEntity.ST_BLACKHOLE) && st > 6 && st < 45);
        if (roar) {
            float k = ease(Mth.clamp(st / 10f, 0f, 1f));
            for (int i = 0; i < 6; i++) neck[i].xRot -= 0.10f * k;
            head.xRot -= 0.45f * k;
        }
        // orb casts (airborne + grounded) and the ground roar raise the neck
        // and head, easing in over 8 ticks and back out at the end
        boolean orbCast = (s == AbyssDragonEntity.ST_ORB && st < 20) || (gact == AbyssDragonEntity.G_ORB && gt < 18);
        boolean groundRoar = gact == AbyssDragonEntity.G_ROAR && gt < 45;
        if (orbCast || groundRoar) {
            // Airborne casts time off the state clock and grounded ones off the ground-act clock.
            float tt = s == AbyssDragonEntity.ST_ORB ? st : gt;
            // Orb cast ramps in over ticks 0..8 and out over 12..18, so at tt 15 k is 1 * (1 -
            // 0.5) = 0.5. The ground roar ramps out over 38..45 instead.
            float k = ease(tt / 8f) * (orbCast ? (1f - ease((tt - 12f) / 6f)) : (1f - ease((tt - 38f) / 7f)));
            for (ModelPart n : neck) n.xRot -= 0.13f * k;
            head.xRot -= 0.60f * k;
            // on the ground the wings blend into a raised side-spread with a slight flutter
            if (grounded) {
                float f = Mth.sin(t * 0.18f) * 0.2f;
                wingL.zRot = Mth.lerp(k, wingL.zRot, -1.0f - f);
                wingL.yRot = Mth.lerp(k, wingL.yRot, -0.3f);
                wingL2.zRot = Mth.lerp(k, wingL2.zRot, 0.4f);
                wingL2.yRot = Mth.lerp(k, wingL2.yRot, 0f);
                wingR.zRot = -wingL.zRot;
                wingR.yRot = -wingL.yRot;
                wingR2.zRot = -wingL2.zRot;
                wingR2.yRot = -wingL2.yRot;
            }
        }

        // ---- grounded: chest breathing, stand-up pop ----
        if (grounded) {
            float breathe = Mth.sin(t * 0.07f);
            // breathing eases off as the rear-up blend grows
            body.y += breathe * 0.18f * (1f - rear);
            neck[0].xRot += breathe * 0.02f;
            if (st < 14) { // first 14 ticks of the state: body bobs, shins flex
                // Half-sine that is 0 at ticks 0 and 14 and peaks at tick 7.
                float k = Mth.sin(st / 14f * Mth.PI);
                body.y += k * 1.6f;
                legLShin.xRot += k * 0.35f;
                legRShin.xRot += k * 0.35f;
                head.xRot += k * 0.20f;
            }
        }

        // ---- state 6 start: body dip and wing kick over the first 10 ticks ----
        if (s == AbyssDragonEntity.ST_TAKEOFF && st < 10) {
            float k = Mth.sin(st / 10f * Mth.PI);
            body.y += k * 1.2f;
            wingL.zRot -= k * 0.6f;
            wingR.zRot += k * 0.6f;
        }

        // ---- jaw ----
        jaw.xRot = e.getJawAmount(pt) * 0.8f;

        // ---- tail: cascading sway, stronger when perched ----
        float tailAmp = Mth.lerp(perch, 0.06f, 0.10f);
        for (int i = 0; i < 10; i++) {
            tail[i].yRot = Mth.sin(t * 0.06f - i * 0.55f) * tailAmp;
            tail[i].xRot = Mth.lerp(perch, 0.02f, 0.06f) + Mth.sin(t * 0.045f - i * 0.4f) * 0.02f;
        }
        // rear-up: on the ground the first three segments lift with the view
        // pitch; airborne the base curls one way and the tip the other. A
        // slow extra sway rides on top either way.
        if (rear > 0.001f) {
            for (int i = 0; i < 10; i++) {
                if (grounded) {
                    if (i < 3) tail[i].xRot += pitchUp * Mth.DEG_TO_RAD / 3f * rear;
                } else {
                    tail[i].xRot += rear * (i < 6 ? -0.06f : 0.07f);
                }
                tail[i].yRot += rear * Mth.sin(t * 0.08f - i * 0.5f) * 0.05f;
            }
        }
        if (grounded) {
            // body-yaw velocity drags the tail, growing toward the tip
            float yawVel = Mth.wrapDegrees(e.getYRot() - e.yRotO);
            // Example: a yaw change of 10 degrees gives -0.12. The result is capped at ±0.13.
            float lag = Mth.clamp(-yawVel * 0.012f, -0.13f, 0.13f);
            // The last segment gets 1 + 9 * 0.08 = 1.72 times the lag.
            for (int i = 0; i < 10; i++) tail[i].yRot += lag * (1f + i * 0.08f);
        }

        // ---- arms + legs: airborne tuck ----
        armL.xRot = fly * 1.0f;
        armR.xRot = fly * 1.0f;
        armLLow.xRot = fly * 0.7f;
        armRLow.xRot = fly * 0.7f;
        legL.xRot += fly * 0.55f;
        legR.xRot += fly * 0.55f;
        legLShin.xRot += fly * 0.3f;
        legRShin.xRot += fly * 0.3f;

        // ---- state-specific limbs ----
        if (s == AbyssDragonEntity.ST_DEATH) { // alternating arm swing
            armL.xRot += Mth.sin(t * 0.3f) * 0.3f;
            armR.xRot -= Mth.sin(t * 0.3f) * 0.3f;
        }
        if (gact == AbyssDragonEntity.G_BITE) { // neck and head wind up for 14 ticks, then strike and ease back
            float wind = gt < 14 ? ease(gt / 14f) : 1f - ease((gt - 14) / 4f);
            // Strike ramps in over ticks 14..19, holds until 22, then eases out until 44. The
            // wind-up ramps in over 0..14 and out over 14..18.
            float strike = gt < 14 ? 0 : (gt < 22 ? ease((gt - 14) / 5f) : 1f - ease((gt - 22) / 22f));
            for (ModelPart n : neck) n.xRot += -0.1f * wind + 0.12f * strike;
            head.xRot += -0.35f * wind + 0.5f * strike;
        }
        if (rear > 0.001f) { // rear-back pose
            // Example: grounded with pitchUp 30 gives rear 0.667. The aim pitch only counts in
            // proportion to rear.
            float bend = (pitchUp + e.getAimPitch() * rear) * Mth.DEG_TO_RAD;
            // graded extension: per-segment share of the bend
            float[] w = {-0.12f, 0.02f, 0.24f, 0.3f, 0.30f, 0.26f};
            for (int i = 0; i < 6; i++) {
                // This blends to the bend rather than adding to it, so the state offsets applied
                // earlier fade out as rear reaches 1.
                neck[i].xRot = Mth.lerp(rear, neck[i].xRot, 0f) + bend * w[i];
                neck[i].yRot *= (1f - rear); // clear neck yaw for a level tilt
            }
            // head blends toward a fixed slight tilt
            head.xRot = Mth.lerp(rear, head.xRot, 0.1f);
            // claw wobble
            float claw = Mth.sin(t * 0.08f) * 0.12f;
            float armTo = grounded ? -0.9f : -0.35f;
            armL.xRot = Mth.lerp(rear, armL.xRot, armTo + claw);
            armR.xRot = Mth.lerp(rear, armR.xRot, armTo - claw);
            armL.zRot = rear * -0.25f;
            armR.zRot = rear * 0.25f;
            armLLow.xRot = Mth.lerp(rear, armLLow.xRot, grounded ? -0.6f : -0.5f);
            armRLow.xRot = Mth.lerp(rear, armRLow.xRot, grounded ? -0.6f : -0.5f);
            // legs: on the ground they follow the view pitch; airborne they
            // tuck with a small alternating sway
            float legTo = grounded ? pitchUp * Mth.DEG_TO_RAD : 1.0f + Mth.sin(t * 0.05f) * 0.06f;
            legL.xRot = Mth.lerp(rear, legL.xRot, legTo);
            // The right leg sways in the opposite phase to the left while airborne.
            legR.xRot = Mth.lerp(rear, legR.xRot, grounded ? legTo : 1.0f - Mth.sin(t * 0.05f) * 0.06f);
            legLShin.xRot = Mth.lerp(rear, legLShin.xRot, grounded ? 0.3f : 0.25f);
            legRShin.xRot = Mth.lerp(rear, legRShin.xRot, grounded ? 0.3f : 0.25f);
            legL.zRot = rear * -0.12f;
            legR.zRot = rear * 0.12f;
            // grounded rear pose: wings spread sideways with a slow sway,
            // fingers unfold
            if (grounded) {
                float f = Mth.sin(t * 0.10f) * 0.30f;
                wingL.yRot = Mth.lerp(rear, wingL.yRot, -0.4f);
                wingL.zRot = Mth.lerp(rear, wingL.zRot, -0.9f - f);
                wingL2.yRot = Mth.lerp(rear, wingL2.yRot, 0f);
                wingL2.zRot = Mth.lerp(rear, wingL2.zRot, 0.5f - f * 0.6f);
                wingR.yRot = -wingL.yRot;
                wingR.zRot = -wingL.zRot;
                wingR2.yRot = -wingL2.yRot;
                wingR2.zRot = -wingL2.zRot;
                for (int i = 0; i < 3; i++) {
                    fingersL[i].yRot *= (1f - rear);
                    fingersR[i].yRot *= (1f - rear);
                }
            }
        }

        // ---- walk overlay: grounded stride ----
        float walk = e.getWalkAmount(pt) * perch * (1f - rear); // crossfade under rear-up
        if (walk > 0.01f) {
            float wp = e.getWalkPos(pt);
            float sw = Mth.sin(wp);
            legL.xRot += sw * 0.5f * walk;
            legR.xRot -= sw * 0.5f * walk;
            // Each shin flexes only on its own half of the cycle, opposite the other.
            legLShin.xRot += Math.max(0f, -sw) * 0.45f * walk;
            legRShin.xRot += Math.max(0f, sw) * 0.45f * walk;
            armL.xRot -= sw * 0.45f * walk;
            armR.xRot += sw * 0.45f * walk;
            armLLow.xRot += Math.max(0f, sw) * 0.4f * walk;
            armRLow.xRot += Math.max(0f, -sw) * 0.4f * walk;
            body.y -= Math.abs(Mth.cos(wp)) * 0.5f * walk; // stride bounce
            for (int i = 0; i < 6; i++) neck[i].yRot += Mth.sin(wp + i * 0.4f) * 0.03f * walk;
        }
    }
}
