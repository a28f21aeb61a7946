package com.seldelia.voidlords.weapon.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.seldelia.voidlords.compat.ArmPoses;
import com.seldelia.voidlords.weapon.BeamStaffItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * First-person / third-person weapon animation for our staffs and swords.
 *
 * Short named animations (thrust, sweep, raise) are tracked per entity, plus
 * a smoothed extension value per entity for held beams. Both drive the
 * first-person hand transform and the third-person arm pose.
 */
@EventBusSubscriber(modid = "void_lords", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class WeaponAnim {
    private WeaponAnim() {}

    public static final int NONE = 0, THRUST = 1, SWEEP = 2, RAISE = 3;

    /**
     * Duration in ticks, indexed by the animation constants above.
     */
    private static final int[] LENGTH = {0, 9, 11, 12};

    private static final Map<Integer, int[]> ANIMS = new HashMap<>(); // id -> {anim, startTick}
    private static final Map<Integer, float[]> EXTEND = new HashMap<>(); // id -> {prev, cur}
    private static int ticks;

    public static void start(int entity, int anim) {
        ANIMS.put(entity, new int[] {anim, ticks});
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        ticks++;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // With no level loaded, all per-entity state is discarded, while the tick counter
            // keeps running.
            ANIMS.clear();
            EXTEND.clear();
            return;
        }
        // Entries outlive their animation by one tick, because anim() already returns null once k
        // reaches 1. For example, a THRUST started at tick 100 (length 9) is removed at tick 111.
        ANIMS.values().removeIf(a -> ticks - a[1] > LENGTH[a[0]] + 1);

        // Beaming entities get an entry before the update, so their extension starts rising on
        // this same tick.
        for (int id : WeaponClient.beamingIds()) EXTEND.computeIfAbsent(id, k -> new float[2]);
        if (mc.player != null && WeaponClient.localFiring()) {
            EXTEND.computeIfAbsent(mc.player.getId(), k -> new float[2]);
        }
        EXTEND.entrySet().removeIf(en -> {
            float[] v = en.getValue();
            boolean on =
                WeaponClient.isBeaming(en.getKey()) || (mc.player != null && en.getKey() == mc.player.getId() && WeaponClient.localFiring());
            // The previous value is saved before stepping, so extend() can interpolate between the
            // last two ticks.
            v[0] = v[1];
            // Rises at 0.34 per tick, reaching full in 3 ticks, and falls at 0.2 per tick,
            // reaching zero in 5 ticks.
            v[1] = Mth.approach(v[1], on ? 1f : 0f, on ? 0.34f : 0.2f);
            // An entry is dropped only once both prev and cur are 0, so the last rendered frame
            // fades to exactly zero.
            return !on && v[1] <= 0f && v[0] <= 0f;
        });
    }

    public static float extend(int id, float pt) {
        float[] v = EXTEND.get(id);
        return v == null ? 0f : Mth.lerp(pt, v[0], v[1]);
    }

    public static float[] anim(int id, float pt) {
        int[] a = ANIMS.get(id);
        if (a == null) return null;
        float k = (ticks - a[1] + pt) / LENGTH[a[0]];
        if (k >= 1f) return null;
        return new float[] {a[0], Math.max(0f, k)};
    }

    private static float ease(float x) {
        x = Mth.clamp(x, 0f, 1f);
        // Smoothstep, 3x² − 2x³, so ease(0.5) = 0.5 with flat ends.
        return x * x * (3f - 2f * x);
    }

    /** Smooth 0→1→0 pulse peaking at {@code out}. */
    private static float punch(float k, float out) {
        // Requires out to lie strictly between 0 and 1. With out = 0.28, k = 0.14 gives 0.5, k =
        // 0.28 gives 1, and k = 1 gives 0.
        return k < out ? ease(k / out) : 1f - ease((k - out) / (1f - out));
    }

    // ==== staff tip, captured from the first-person item transform ===========

    /** Staff tip in camera space, captured while the first-person item is rendered. */
    private static final org.joml.Vector3f FP_TIP = new org.joml.Vector3f();
    /**
     * Starts far in the past, so firstPersonTip returns null until a tip has been captured.
     */
    private static long fpTipTime = -10L;

    /** FOVs, so the hand-rendered tip projects exactly like the world does. */
    private static float worldFov = 70f;
    private static float handFov = 70f;

    private static void captureTip(PoseStack ps, LocalPlayer player, ItemStack stack, boolean right) {
        Minecraft mc = Minecraft.getInstance();
        net.minecraft.client.resources.model.BakedModel model =
            mc.getItemRenderer().getModel(stack, player.level(), player, player.getId());
        ps.pushPose();
        model.applyTransform(
            right ? net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
            ps,
            !right);
        // Recentres the item model, whose geometry spans 0..1, before the tip point is taken in
        // those units.
        ps.translate(-0.5f, -0.5f, -0.5f);
        // tip point in model space (0.68, 0.68) on the centre plane, then into camera space
        ps.last().pose().transformPosition(0.68f, 0.68f, 0.5f, FP_TIP);
        ps.popPose();
        // Applied after popPose, so the tip ends up in camera space rather than in the hand's
        // local space.
        RenderSystem.getModelViewMatrix().transformPosition(FP_TIP);
        // Stamped with game time. firstPersonTip accepts a capture up to 2 ticks old.
        fpTipTime = mc.level != null ? mc.level.getGameTime() : 0L;
    }

    // ---- records the world FOV and the hand FOV separately ----
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOWEST)
    public static void onFov(net.neoforged.neoforge.client.event.ViewportEvent.ComputeFov event) {
        // The event fires for both the world and the hand projection, and usedConfiguredFov tells
        // them apart. The LOWEST priority records the value after other handlers have changed it.
        if (event.usedConfiguredFov()) worldFov = (float) event.getFOV();
        else handFov = (float) event.getFOV();
    }

    /**
     * The first-person staff tip in world space: the recently captured
     * camera-space tip, rescaled from the hand FOV to the world FOV and laid
     * out along the camera's basis vectors. Null if no tip was captured in
     * the last two game ticks.
     */
    public static net.minecraft.world.phys.Vec3 firstPersonTip(net.minecraft.client.Camera camera) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.level.getGameTime() - fpTipTime > 2) return null;
        // This is the ratio of half-FOV tangents. A point drawn with the hand FOV lands on the
        // same screen spot under the world FOV once x and y are scaled by it. With both FOVs at 70
        // the ratio is 1.
        float k = (float) (Math.tan(Math.toRadians(worldFov) / 2) / Math.tan(Math.toRadians(handFov) / 2));
        float x = FP_TIP.x * k, y = FP_TIP.y * k, z = FP_TIP.z;
        org.joml.Vector3f left = camera.getLeftVector(), up = camera.getUpVector(), look = camera.getLookVector();
        // Camera space has x to the right, y up and -z forward, so the left vector and z are
        // negated.
        return camera.getPosition()
            .add(-left.x() * x, -left.y() * x, -left.z() * x)
            .add(up.x() * y, up.y() * y, up.z() * y)
            .add(look.x() * -z, look.y() * -z, look.z() * -z);
    }

    /**
     * Approximate third-person staff tip: the main-arm shoulder, derived from
     * the interpolated body yaw, pushed 1.2 blocks along the look direction.
     */
    public static net.minecraft.world.phys.Vec3 thirdPersonTip(
        net.minecraft.world.entity.player.Player p, float pt, net.minecraft.world.phys.Vec3 look
    ) {
        // Body yaw in radians. (-cos, 0, -sin) points to the body's right and is flipped for a
        // left-handed player.
        float by = Mth.lerp(pt, p.yBodyRotO, p.yBodyRot) * Mth.DEG_TO_RAD;
        int side = p.getMainArm() == HumanoidArm.RIGHT ? 1 : -1;
        net.minecraft.world.phys.Vec3 right = new net.minecraft.world.phys.Vec3(-Mth.cos(by), 0, -Mth.sin(by)).scale(side);
        net.minecraft.world.phys.Vec3 shoulder = p.getPosition(pt).add(0, p.isCrouching() ? 1.15 : 1.38, 0).add(right.scale(0.34));
        return shoulder.add(look.scale(1.2));
    }

    /**
     * 1 while an arm animation is running or the held beam is more than a
     * quarter extended, otherwise 0.
     */
    public static float aiming(net.minecraft.world.entity.LivingEntity e) {
        if (e == null) return 0f;
        // Uses partial tick 0, so this changes value only at tick boundaries.
        return anim(e.getId(), 0f) != null || extend(e.getId(), 0f) > 0.25f ? 1f : 0f;
    }

    public static final net.neoforged.neoforge.client.extensions.common.IClientItemExtensions EXT =
        new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {

            /**
             * First-person hand transform for the main arm: the running
             * animation or the held-beam pose, mirrored for the left arm.
             */
            @Override
            public boolean applyForgeHandTransform(
                PoseStack ps, LocalPlayer player, HumanoidArm arm, ItemStack stack, float pt, float equip, float swing
            ) {
                // leave vanilla in charge while using the item, for the off arm and when idle
                if (player.getUsedItemHand() == InteractionHand.MAIN_HAND && player.isUsingItem()) return false;
                if (arm != player.getMainArm()) return false;
                int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                float e = extend(player.getId(), pt);
                float[] a = anim(player.getId(), pt);
                // A nearly retracted beam with no animation falls back to the vanilla transform.
                if (e <= 1.0e-3f && a == null) return false;
                float t = player.tickCount + pt;
                // base hand position, lowered by the equip progress
                ps.translate(side * 0.56f, -0.52f + equip * -0.6f, -0.72f);
                if (a != null) {
                    int kind = (int) a[0];
                    float k = a[1];
                    switch (kind) {
                        case THRUST -> {
                            float d = punch(k, 0.28f);
                            ps.translate(-side * 0.22f * d, 0.12f * d, -0.55f * d);
                            ps.mulPose(Axis.XP.rotationDegrees(-62f * d));
                            ps.mulPose(Axis.YP.rotationDegrees(side * 8f * d));
                        }
                        case SWEEP -> {
                            float lay = punch(k, 0.25f);
                            // The swing runs from k = 0.08 to k = 0.63, turning yaw from 55 to -85
                            // degrees, scaled by lay.
                            float s = ease(Mth.clamp((k - 0.08f) / 0.55f, 0f, 1f));
                            ps.translate(-side * 0.25f * lay, 0.18f * lay, -0.15f * lay);
                            ps.mulPose(Axis.YP.rotationDegrees(side * Mth.lerp(s, 55f, -85f) * lay));
                            ps.mulPose(Axis.ZP.rotationDegrees(side * -75f * lay));
                            ps.mulPose(Axis.XP.rotationDegrees(-35f * lay));
                        }
                        case RAISE -> {
                            float d = punch(k, 0.35f);
                            ps.translate(-side * 0.15f * d, 0.30f * d, -0.25f * d);
                            ps.mulPose(Axis.XP.rotationDegrees(-25f * d));
                            ps.mulPose(Axis.ZP.rotationDegrees(side * 12f * d));
                        }
                    }
                } else {
                    float d = ease(e);
                    // mana hum: gentle breathing
                    float shake = 0.012f * Mth.sin(t * 2.3f) * d;
                    ps.translate(-side * 0.30f * d, -0.02f * d + shake, -0.30f * d);
                    ps.mulPose(Axis.XP.rotationDegrees(-72f * d));
                    ps.mulPose(Axis.YP.rotationDegrees(side * 14f * d));
                }
                // record the staff tip in camera space
                if (stack.getItem() instanceof BeamStaffItem) captureTip(ps, player, stack, side == 1);
                // vanilla's own hand transform is skipped
                return true;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(net.minecraft.world.entity.LivingEntity entity, InteractionHand hand, ItemStack stack) {
                if (hand != InteractionHand.MAIN_HAND) return null;
                // The 0.01 threshold is lower than the 0.25 used in aiming(), so the arm pose
                // starts almost as soon as a beam extends.
                boolean active = anim(entity.getId(), Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true)) != null
                    || extend(entity.getId(), 0f) > 0.01f;
                return active ? POSE : null;
            }
        };

    /** Custom arm pose used while a weapon animation or held beam is active. */
    public static final HumanoidModel.ArmPose POSE = ArmPoses.WEAPON.getValue();

    /** Poses the main arm of a humanoid model to match the hand animation. */
    public static void transformArm(HumanoidModel<?> model, net.minecraft.world.entity.LivingEntity entity, HumanoidArm arm) {
        net.minecraft.client.model.geom.ModelPart part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        float pt = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
        float[] a = anim(entity.getId(), pt);
        if (a != null) {
            float k = a[1];
            switch ((int) a[0]) {
                case THRUST -> {
                    float d = punch(k, 0.28f);
                    // -HALF_PI points the arm straight forward, and adding the head pitch makes it
                    // follow the gaze.
                    part.xRot = Mth.lerp(d, part.xRot, -Mth.HALF_PI + model.head.xRot);
                    part.yRot = Mth.lerp(d, part.yRot, model.head.yRot);
                }
                case SWEEP -> {
                    float lay = punch(k, 0.25f);
                    float s = ease(Mth.clamp((k - 0.08f) / 0.55f, 0f, 1f));
                    part.xRot = Mth.lerp(lay, part.xRot, -Mth.HALF_PI + model.head.xRot * 0.5f);
                    part.yRot = Mth.lerp(lay, part.yRot, model.head.yRot + side * Mth.lerp(s, -0.9f, 1.1f));
                }
                case RAISE -> {
                    float d = punch(k, 0.35f);
                    // -2.7 rad raises the arm above the head.
                    part.xRot = Mth.lerp(d, part.xRot, -2.7f);
                    part.zRot = Mth.lerp(d, part.zRot, side * -0.15f);
                }
            }
        } else {
            float e = ease(extend(entity.getId(), pt));
            part.xRot = Mth.lerp(e, part.xRot, -Mth.HALF_PI + model.head.xRot);
            // Turns the arm slightly inward, by 0.08 rad, toward the body's centre.
            part.yRot = Mth.lerp(e, part.yRot, model.head.yRot - side * 0.08f);
        }
    }
}
