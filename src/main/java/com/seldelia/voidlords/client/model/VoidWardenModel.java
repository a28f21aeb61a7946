package com.seldelia.voidlords.client.model;

import com.seldelia.voidlords.entity.VoidWardenEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Procedural animation model for the Void Warden.
 *
 * Every part's pose is stored as a rotation triple ({@code float[3]}) per
 * pose table. Each frame all parts are reset, then blended between pose
 * tables and layered with per-state motion.
 *
 * States (see {@link VoidWardenEntity}):
 *   0 idle/binding · 1 awakening · 2 encounter roar · 3 mobility
 *   · 4 Horizontal Slash · 5 Reverse Slash · 6 Headfirst Dive
 *   · 7 Rapid Strikes · 8 Frag Grenade.
 *
 * Death is not a state: it is signalled by {@code deathTime > 0} and blends
 * from the fight pose into a kneel while the scythe shrinks away.
 */
public class VoidWardenModel extends HierarchicalModel<VoidWardenEntity> {

    // Part indices. Model tree:
    // root → hips(0) → { body(1) → { head(2), collar(3) → leash(4),
    //                                arm_r(5) → arm_r_fore(6) → { arm_r_chain(7), scythe(8) },
    //                                arm_l(9) → arm_l_fore(10) → arm_l_chain(11) },
    //                    leg_r(12) → shin(13), leg_l(14) → shin(15) }
    private static final int HIPS = 0, BODY = 1, HEAD = 2, COLLAR = 3, LEASH = 4;
    private static final int AR = 5, ARF = 6, ARC = 7, SCY = 8;
    private static final int AL = 9, ALF = 10, ALC = 11;
    private static final int LR = 12, LRS = 13, LL = 14, LLS = 15;
    /**
     * This is the size of every pose table and of boneRef, so the indices above must stay below
     * it.
     */
    private static final int N = 16;
    private static final String[] NAMES = {
            "hips", "body", "head", "collar", "leash", "arm_r", "arm_r_fore",
            "arm_r_chain", "scythe", "arm_l", "arm_l_fore", "arm_l_chain",
            "leg_r", "leg_r_shin", "leg_l", "leg_l_shin"
    };

    /** Neutral stance — held between specials and while chasing. */
    private static final float[][] FIGHT = new float[N][3];
    /** Kneeling bind pose. */
    private static final float[][] KNEEL = new float[N][3];
    /** Stood pose — end of the awakening rise. */
    private static final float[][] STAND = new float[N][3];

    /** Root height offset of the fighting stance, in model units. */
    private static final float FIGHT_Y = -3.6f;
    /** Seated/bound height. */
    private static final float KNEEL_Y = 2.6f;
    /**
     * Zero, so the stood pose adds nothing to the hips rest height.
     */
    private static final float STAND_Y = 0f;

    static {
        // Fight stance: torso leaning forward, arms raised and spread,
        // scythe held in the right hand.
        set(FIGHT, HIPS, 0.10f, 0f, 0f);
        set(FIGHT, BODY, 0.38f, 0f, 0f);
        set(FIGHT, HEAD, -0.30f, 0f, 0f);
        set(FIGHT, COLLAR, 0.2f, 0f, 0f);
        set(FIGHT, LEASH, -0.4f, 0f, 0f);
        set(FIGHT, AR, -0.9f, 0.2f, 0.35f);
        set(FIGHT, ARF, -0.7f, 0f, 0f);
        set(FIGHT, SCY, 1.35f, 0.2f, 0.2f);
        set(FIGHT, AL, -0.35f, 0f, -0.50f);
        set(FIGHT, ALF, -0.6f, 0f, 0f);
        set(FIGHT, LR, -0.45f, 0f, 0.08f);
        set(FIGHT, LRS, 0.60f, 0f, 0f);
        set(FIGHT, LL, 0.15f, 0f, -0.08f);
        set(FIGHT, LLS, 0.35f, 0f, 0f);

        // Kneeling (for awakening and for the start of death).
        set(KNEEL, BODY, 0.55f, 0f, 0f);
        set(KNEEL, HEAD, 0.35f, 0f, 0f);
        set(KNEEL, COLLAR, 0.3f, 0f, 0f);
        // Arms swung out to the sides, forearms angled slightly in,
        // chains tilted back toward the body; left side mirrors the right.
        set(KNEEL, LEASH, -0.75f, 0f, 0f);
        set(KNEEL, AR, -0.15f, 0f, 1.30f);
        set(KNEEL, ARF, -0.20f, 0f, 0.2f);
        set(KNEEL, AL, -0.15f, 0f, -1.30f);
        set(KNEEL, ALF, -0.20f, 0f, -0.2f);
        set(KNEEL, ARC, 0.0f, 0f, -0.55f);
        set(KNEEL, ALC, 0.0f, 0f, 0.55f);
        set(KNEEL, SCY, 1.35f, 0.2f, 0.2f);
        set(KNEEL, LR, -0.05f, 0f, 0.1f);
        set(KNEEL, LRS, 1.57f, 0f, 0f);
        set(KNEEL, LL, -0.05f, 0f, -0.1f);
        set(KNEEL, LLS, 1.57f, 0f, 0f);

        // Stood.
        set(STAND, BODY, 0.1f, 0f, 0f);
        set(STAND, AR, -0.1f, 0f, 0.15f);
        set(STAND, SCY, 1.35f, 0.2f, 0.2f);
        set(STAND, AL, -0.1f, 0f, -0.15f);
        set(STAND, LEASH, -0.1f, 0f, 0f);
    }

    private final ModelPart root;
    private final ModelPart[] boneRef = new ModelPart[N];
    /** The long (bind) forearm chains, toggled per frame against the short ones. */
    private final ModelPart longR, longL;

    /**
     * Child names must match the layer definition, and each lookup walks the tree shown in the
     * index comment.
     */
    public VoidWardenModel(final ModelPart root) {
        this.root = root;
        final ModelPart hips = root.getChild("hips");
        boneRef[HIPS] = hips;
        boneRef[BODY] = hips.getChild("body");
        boneRef[HEAD] = boneRef[BODY].getChild("head");
        boneRef[COLLAR] = boneRef[BODY].getChild("collar");
        boneRef[LEASH] = boneRef[COLLAR].getChild("leash");
        boneRef[AR] = boneRef[BODY].getChild("arm_r");
        boneRef[ARF] = boneRef[AR].getChild("arm_r_fore");
        boneRef[ARC] = boneRef[ARF].getChild("arm_r_chain");
        boneRef[SCY] = boneRef[ARF].getChild("scythe");
        boneRef[AL] = boneRef[BODY].getChild("arm_l");
        boneRef[ALF] = boneRef[AL].getChild("arm_l_fore");
        boneRef[ALC] = boneRef[ALF].getChild("arm_l_chain");
        boneRef[LR] = hips.getChild("leg_r");
        boneRef[LRS] = boneRef[LR].getChild("leg_r_shin");
        boneRef[LL] = hips.getChild("leg_l");
        boneRef[LLS] = boneRef[LL].getChild("leg_l_shin");
        longR = boneRef[ARF].getChild("arm_r_chain_long");
        longL = boneRef[ALF].getChild("arm_l_chain_long");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /** Smoothstep eased in over the segment [a, b]. */
    private static float smooth(float tt, float a, float b) {
        // Requires b > a, since equal ends divide by zero. Example: smooth(11, 8, 12) gives x =
        // 0.75 and 0.5625 * 1.5 = 0.84375. Outside the segment it holds at 0 or 1.
        float x = Mth.clamp((tt - a) / (b - a), 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /** Poses every part = lerp(pre, post, w); root height likewise. */
    private void blend(float[][] pre, float preY, float[][] post, float postY, float w) {
        // Rotations are assigned outright, so blend must run before any per-state offsets. Parts a
        // table never sets keep rotation 0, not their rest rotation. Calling it with the same
        // table and w = 0 just copies that pose.
        for (int i = 0; i < N; i++) {
            boneRef[i].xRot = Mth.lerp(w, pre[i][0], post[i][0]);
            boneRef[i].yRot = Mth.lerp(w, pre[i][1], post[i][1]);
            boneRef[i].zRot = Mth.lerp(w, pre[i][2], post[i][2]);
        }
        // Added onto the rest height that resetPose restores each frame.
        boneRef[HIPS].y += Mth.lerp(w, preY, postY);
    }

    @Override
    public void setupAnim(final VoidWardenEntity e, final float limbSwing, final float limbSwingAmount,
            final float ageInTicks, final float netHeadYaw, final float headPitch) {

        // Every part goes back to its rest pose first because the hips height and the body's x
        // offset are added with +=, not assigned. Without this reset those offsets would pile up
        // frame after frame.
        root.getAllParts().forEach(ModelPart::resetPose);

        final float pt = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
        final int state = e.getState();
        // tt is the time into the current state, in ticks. The leash flag below depends on state
        // only, so it still holds during death.
        final float tt = e.animTime(pt);

        // The long forearm chains are only drawn while bound and during the
        // first 16 ticks of the awakening.
        final boolean leashed = state == VoidWardenEntity.CHAINED
                || (state == VoidWardenEntity.BREAK && tt < VoidWardenEntity.SNAP_AT);

        // States that don't set this show the scythe at full size.
        float scytheScale = 1f;   // how drawn the scythe is (scale)

        if (e.deathTime > 0) {
            // ---- DEATH ---------------------------------------------------
            // Blend from the fight stance into a kneel, head drooping, arms
            // lowering, scythe shrinking away.
            final float dt = e.deathTime + pt;
            // deathTime counts whole ticks, and adding the partial tick keeps the blend continuous
            // between ticks. The kneel is complete at tick 22.
            blend(FIGHT, FIGHT_Y, KNEEL, KNEEL_Y, smooth(dt, 0f, 22f));
            boneRef[HEAD].xRot += 0.5f * smooth(dt, 10f, 30f);
            // Overrides the kneel's upper-arm roll (±1.30) with ±0.5, so the dying arms lower
            // instead of swinging out like the bind pose.
            boneRef[AR].zRot = Mth.lerp(smooth(dt, 0f, 22f), FIGHT[AR][2], 0.5f);
            boneRef[AL].zRot = Mth.lerp(smooth(dt, 0f, 22f), FIGHT[AL][2], -0.5f);
            // The scythe's scale runs from 1 to 0 over ticks 25 to 65. At tick 45 it is 0.5, and
            // below 0.01 it is hidden.
            scytheScale = 1f - smooth(dt, 25f, 65f);

        } else {
            switch (state) {
                case VoidWardenEntity.CHAINED -> {
                    // ---- kneeling bind ---------------------------------------
                    blend(KNEEL, KNEEL_Y, KNEEL, KNEEL_Y, 0f);
                    // a breath and a shiver
                    boneRef[AR].zRot += Mth.sin(ageInTicks * 0.5f) * 0.05f;
                    // A slightly different rate from the right arm lets the two drift apart.
                    boneRef[AL].zRot -= Mth.sin(ageInTicks * 0.47f) * 0.05f;
                    boneRef[BODY].xRot += Mth.sin(ageInTicks * 0.11f) * 0.04f;
                    boneRef[HEAD].yRot = Mth.sin(ageInTicks * 0.07f) * 0.3f;
                    boneRef[HIPS].y += Mth.sin(ageInTicks * 0.09f) * 0.4f;
                    scytheScale = 0f;
                }

                case VoidWardenEntity.BREAK -> {
                    // ---- the leash snaps, he rises ---------------------------
                    // Phase 1 (0-16): strain against the leash, which holds.
                    // Phase 2 (16-.): the binding breaks and he stands.
                    final float snap = VoidWardenEntity.SNAP_AT;
                    final float hold = smooth(tt, 0f, snap);               // strain builds
                    // The rise starts 2 ticks after the snap, so ticks 16 to 18 show the kneel
                    // with the burst at its widest. DURATION[BREAK] must be above 18, or smooth
                    // divides by zero or runs backwards.
                    final float stand = smooth(tt, snap + 2f, VoidWardenEntity.DURATION[VoidWardenEntity.BREAK]);

                    blend(KNEEL, KNEEL_Y, STAND, STAND_Y, stand);
                    if (tt < snap) {
                        // the chains go taut and drag at his wrists
                        final float pull = Mth.lerp(hold, 1.3f, 0.85f);
                        final float tremor = Mth.sin(ageInTicks * 2.3f) * 0.07f * hold;
                        // This is assigned, not added, so before the snap the strain replaces the
                        // kneel's arm angles. Pull runs from the kneel's 1.3 down to 0.85.
                        boneRef[AR].zRot = pull + tremor;
                        boneRef[AL].zRot = -pull - tremor;
                        boneRef[BODY].xRot -= 0.25f * hold;
                        boneRef[HEAD].xRot = Mth.lerp(hold, 0.35f, -0.45f);   // lifts
                    } else {
                        // …and breaks: the arms fly wide on release
                        final float burst = 1f - smooth(tt, snap, snap + 12f);
                        // At tick 16 burst is 1, so the right arm's zRot goes from the strained
                        // 0.85 to 1.30 + 1.6 = 2.9. It falls back over 12 ticks.
                        boneRef[AR].zRot += 1.6f * burst;
                        boneRef[AL].zRot -= 1.6f * burst;
                        boneRef[AR].xRot -= 0.6f * burst;
                        boneRef[AL].xRot -= 0.6f * burst;
                        boneRef[HEAD].xRot -= 0.7f * burst;              // roars free
                        boneRef[BODY].xRot -= 0.3f * burst;
                    }
                    scytheScale = 0f;
                }

                case VoidWardenEntity.FORGE -> {
                    // ---- encounter roar --------------------------------------
                    // Settles from the stood pose into the fight stance at the end.
                    final float settle = smooth(tt, 42f, VoidWardenEntity.DURATION[VoidWardenEntity.FORGE]);
                    // Settle only begins at tick 42, so DURATION[FORGE] must exceed 42.
                    blend(STAND, STAND_Y, FIGHT, FIGHT_Y, settle);

                    // right arm raised overhead, head tipped back, then the roar
                    final float drop = smooth(tt, 0f, 10f) * (1f - settle);
                    // Lerping from the blended value, scaled by (1 - settle), hands the arm and
                    // head back to the fight stance as the roar settles.
                    boneRef[AR].xRot = Mth.lerp(drop, boneRef[AR].xRot, -2.9f);
                    boneRef[AR].zRot = Mth.lerp(drop, boneRef[AR].zRot, 0.1f);
                    boneRef[ARF].xRot = Mth.lerp(drop, boneRef[ARF].xRot, 0.0f);
                    boneRef[HEAD].xRot = Mth.lerp(drop, boneRef[HEAD].xRot, -0.55f);
                    // Rises over ticks 40 to 44, holds through 48, and is gone by 56.
                    final float roar = smooth(tt, 40f, 44f) * (1f - smooth(tt, 48f, 56f));
                    boneRef[HEAD].xRot -= 0.3f * roar;
                    boneRef[BODY].xRot -= 0.2f * roar;

                    // the scythe grows into the hand
                    scytheScale = smooth(tt, 10f, 42f);
                }

                case VoidWardenEntity.CHASE -> {
                    // ---- the long stride: a giant in motion --------------------
                    blend(FIGHT, FIGHT_Y, FIGHT, FIGHT_Y, 0f);
                    final float ph = limbSwing * 0.55f;       // long legs, slow heavy steps
                    // Caps the stride at full amplitude however fast the entity moves.
                    final float amt = Math.min(limbSwingAmount, 1f);
                    boneRef[LR].xRot += Mth.cos(ph) * 0.7f * amt;
                    boneRef[LL].xRot -= Mth.cos(ph) * 0.7f * amt;
                    // Clamping at zero means each shin only bends during its own half of the
                    // stride.
                    boneRef[LRS].xRot += Math.max(0f, Mth.sin(ph)) * 0.6f * amt;
                    boneRef[LLS].xRot += Math.max(0f, -Mth.sin(ph)) * 0.6f * amt;
                    // hips bob with each step
                    boneRef[HIPS].y += Math.abs(Mth.sin(ph)) * -1.5f * amt;
                    boneRef[BODY].zRot += Mth.cos(ph) * 0.05f * amt;
                    boneRef[AL].xRot -= Mth.cos(ph) * 0.35f * amt;
                    // a living head, following the look direction
                    boneRef[BODY].xRot += Mth.sin(ageInTicks * 0.08f) * 0.03f;
                    // Head angles arrive in degrees, and the factors let the head follow only part
                    // of the look.
                    boneRef[HEAD].yRot = netHeadYaw * Mth.DEG_TO_RAD * 0.6f;
                    boneRef[HEAD].xRot += headPitch * Mth.DEG_TO_RAD * 0.5f;
                }

                case VoidWardenEntity.SWING_R -> {
                    // ---- Horizontal Slash --------------------------------------
                    blend(FIGHT, FIGHT_Y, FIGHT, FIGHT_Y, 0f);
                    final float wind = smooth(tt, 0f, 8f);
                    final float cut = smooth(tt, 8f, 12f);
                    final float recover = smooth(tt, 14f, 22f);
                    // The coefficients sum to zero (0.75 - 1.6 + 0.85), so once recover reaches 1
                    // the torso is back in the fight stance. The (1 - recover) factors fade the
                    // other offsets out the same way.
                    boneRef[BODY].yRot += 0.75f * wind - 1.6f * cut
                            + 0.85f * recover;     // unwind + overshoot
                    boneRef[AR].zRot += 0.7f * wind * (1f - recover);
                    boneRef[AR].xRot += 0.3f * wind * (1f - recover);
                    boneRef[SCY].zRot -= 0.6f * cut * (1f - recover);
                    boneRef[BODY].xRot += 0.15f * cut * (1f - recover);
                    boneRef[HIPS].y += 1.5f * cut * (1f - recover);
                }

                case VoidWardenEntity.SWING_L -> {
                    // ---- Reverse Slash -----------------------------------------
                    blend(FIGHT, FIGHT_Y, FIGHT, FIGHT_Y, 0f);
                    final float wind = smooth(tt, 0f, 8f);
                    final float cut = smooth(tt, 8f, 12f);
                    final float recover = smooth(tt, 14f, 22f);
                    // These also sum to zero (-0.8 + 1.7 - 0.9), so the slash ends in the fight
                    // stance.
                    boneRef[BODY].yRot += -0.8f * wind + 1.7f * cut - 0.9f * recover;
                    boneRef[AR].zRot -= 0.5f * wind * (1f - cut);
                    boneRef[AR].xRot -= 0.5f * wind * (1f - recover);
                    boneRef[AR].yRot -= 0.6f * wind * (1f - cut);
                    boneRef[AR].zRot += 0.8f * cut * (1f - recover);
                    boneRef[BODY].xRot += 0.15f * cut * (1f - recover);
                    boneRef[HIPS].y += 1.5f * cut * (1f - recover);
                }

                case VoidWardenEntity.OVERHEAD -> {
                    // ---- Headfirst Dive: both arms lead ------------------------
                    blend(FIGHT, FIGHT_Y, FIGHT, FIGHT_Y, 0f);
                    final float wind = smooth(tt, 0f, 13f);
                    final float dive = smooth(tt, 13f, 17f);
                    final float land = smooth(tt, 20f, 30f);
                    // Each arm's and the body's terms sum to zero from tick 30 (-2.1 + 2.6 - 0.5,
                    // -2.4 + 2.6 - 0.2, -0.35 + 0.9 - 0.55), so the dive ends in the fight stance.
                    boneRef[AR].xRot += -2.1f * wind + 2.6f * dive - 0.5f * land;
                    boneRef[AR].zRot -= 0.25f * wind * (1f - land);
                    boneRef[ARF].xRot += 0.5f * wind * (1f - dive);
                    boneRef[AL].xRot += -2.4f * wind + 2.6f * dive - 0.2f * land;
                    boneRef[AL].zRot += 0.4f * wind * (1f - land);
                    boneRef[BODY].xRot += -0.35f * wind + 0.9f * dive - 0.55f * land;
                    boneRef[HIPS].y += 3.0f * dive * (1f - land);
                    boneRef[HEAD].xRot -= 0.3f * wind * (1f - dive);
                }

                case VoidWardenEntity.WAVE -> {
                    // ---- Rapid Strikes -----------------------------------------
                    blend(FIGHT, FIGHT_Y, FIGHT, FIGHT_Y, 0f);
                    final float c1 = smooth(tt, 0f, 28f);
                    final float c2 = smooth(tt, 30f, 35f);
                    final float c3 = smooth(tt, 37f, 46f);
                    // long charge, fast sweep, recovery, with the torso behind it
                    boneRef[BODY].yRot += 0.9f * c1 - 1.9f * c2 + 1.0f * c3;
                    // The hips offset and arm roll hold until the recovery (c3), while the
                    // shoulder lift drops at the sweep (c2).
                    boneRef[HIPS].y += 3.0f * c1 * (1f - c3);
                    boneRef[AR].zRot += 0.9f * c1 * (1f - c3);
                    boneRef[AR].xRot += 0.4f * c1 * (1f - c2);
                    boneRef[SCY].zRot -= 0.5f * c2 * (1f - c3);
                    // body shakes while charging
                    boneRef[BODY].x += Mth.sin(ageInTicks * 2f) * 0.25f * c1 * (1f - c2);
                    boneRef[HEAD].xRot -= 0.2f * c1 * (1f - c2);
                }

                case VoidWardenEntity.SLAM -> {
                    // ---- Frag Grenade ------------------------------------------
                    blend(FIGHT, FIGHT_Y, FIGHT, FIGHT_Y, 0f);
                    final float raise = smooth(tt, 0f, 17f);
                    final float throwSnap = smooth(tt, 17f, 21f);
                    final float settle = smooth(tt, 26f, 40f);
                    // right arm cocks the scythe high, then drives it down
                    boneRef[AR].xRot += -2.3f * raise + 2.6f * throwSnap - 0.3f * settle;
                    boneRef[AL].xRot += -2.6f * raise + 2.6f * throwSnap;             // counter-brace
                    boneRef[AL].zRot += 0.4f * raise * (1f - settle);
                    boneRef[BODY].xRot += -0.3f * raise + 1.0f * throwSnap - 0.7f * settle;
                    boneRef[HIPS].y += 6.0f * throwSnap * (1f - settle);
                    // both legs brace
                    boneRef[LR].xRot -= 0.5f * throwSnap * (1f - settle);
                    boneRef[LL].xRot -= 0.5f * throwSnap * (1f - settle);
                    boneRef[LRS].xRot += 0.8f * throwSnap * (1f - settle);
                    boneRef[LLS].xRot += 0.8f * throwSnap * (1f - settle);
                    boneRef[HEAD].xRot -= 0.4f * raise * (1f - throwSnap);
                }

                // Unknown states fall back to the plain fight stance.
                default -> blend(FIGHT, FIGHT_Y, FIGHT, FIGHT_Y, 0f);
            }
        }

        // ---- global secondary motion ----------------------------------------
        // The leash sways gently.
        boneRef[LEASH].xRot += Mth.sin(ageInTicks * 0.1f) * 0.08f;
        // Runs at a different rate from the x sway, so the two axes wander against each other.
        boneRef[LEASH].zRot += Mth.cos(ageInTicks * 0.083f) * 0.06f;
        // The short chains only swing while they are the ones drawn.
        if (!leashed) {
            // dangling chains swing, each slightly out of phase
            boneRef[ARC].xRot += Mth.sin(ageInTicks * 0.13f) * 0.12f;
            boneRef[ALC].xRot += Mth.sin(ageInTicks * 0.12f + 1f) * 0.12f;
        }

        // ---- chains in hand vs hanging away ---------------------------------
        longR.visible = leashed;
        longL.visible = leashed;
        boneRef[ARC].visible = !leashed;
        boneRef[ALC].visible = !leashed;

        // The scythe is hidden once it has shrunk away, otherwise scaled.
        boneRef[SCY].visible = scytheScale > 0.01F;
        // Scale is written even while hidden, so in the bind the part sits at zero size.
        boneRef[SCY].xScale = boneRef[SCY].yScale = boneRef[SCY].zScale = scytheScale;
    }

    /**
     * Overwrites all three angles. It is only called from the static initialiser, so the tables
     * are fixed after class load.
     */
    private static void set(final float[][] pose, final int part, final float x, final float y, final float z) {
        pose[part][0] = x;
        pose[part][1] = y;
        pose[part][2] = z;
    }
}
