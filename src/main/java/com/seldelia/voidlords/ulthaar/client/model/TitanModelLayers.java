/*
 * Builds two mesh definitions for Minecraft's client model system. The first is a jointed figure:
 * an empty hip pivot carries two legs and a torso, and the torso carries a head with six hanging
 * three-segment tendrils and a tilted mantle, two arms each ending in a hand with five
 * three-segment fingers, and two wings that fold at a second joint. The second is a separate spike
 * made of five stacked, tapering segments. Each method starts from an empty root and nests
 * children with addOrReplaceChild, so a child's PartPose offset is measured from its parent's
 * pivot and the child moves with its parent. Nothing is kept between calls, so each call returns a
 * new LayerDefinition.
 */
package com.seldelia.voidlords.ulthaar.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Ulthaar titan modelinin katman tanımı.
 * Spike şekli için {@link #createSpikeLayer()}.
 */
public final class TitanModelLayers {

    /**
     * Private so the class only serves as a holder for the two static factory methods.
     */
    private TitanModelLayers() {}

    /**
     * The part names given here are the keys used to fetch children from the baked ModelPart tree,
     * so renaming a part breaks any lookup that uses the old name.
     */
    public static LayerDefinition createTitanLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body has no cubes and serves only as a shared pivot for the legs and torso.
        // Model-space y points down, so the offset of 2 plus the 22-unit leg box puts the feet at
        // y 24, the usual ground line for entity models.
        PartDefinition body = root.addOrReplaceChild("body",
            CubeListBuilder.create(), PartPose.offset(0, 2, 0));

        // The legs sit at x +5 and -5 and each main box is 6 wide and centred on its pivot, so
        // they span 2..8 and -8..-2 with a 4-unit gap between them. The 7x3x7 box at y 9 is a
        // wider band around the leg. The bottom box runs from z -5.5 to 3, so it extends further
        // forward than back at the foot.
        body.addOrReplaceChild("leg_l", CubeListBuilder.create()
            .texOffs(66, 0).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 22.0F, 6.0F)
            .texOffs(168, 51).addBox(-3.5F, 9.0F, -3.5F, 7.0F, 3.0F, 7.0F)
            .texOffs(98, 51).addBox(-3.5F, 20.0F, -5.5F, 7.0F, 2.0F, 8.5F),
            PartPose.offset(5.0F, 0.0F, 0.0F));

        // Same geometry as leg_l, mirrored to x -5; only the texOffs differ, so each leg reads its
        // own texture region.
        body.addOrReplaceChild("leg_r", CubeListBuilder.create()
            .texOffs(90, 0).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 22.0F, 6.0F)
            .texOffs(196, 51).addBox(-3.5F, 9.0F, -3.5F, 7.0F, 3.0F, 7.0F)
            .texOffs(129, 51).addBox(-3.5F, 20.0F, -5.5F, 7.0F, 2.0F, 8.5F),
            PartPose.offset(-5.0F, 0.0F, 0.0F));

        // The torso pivot coincides with the body pivot, and the main box runs from y -18 up to 0,
        // so it rises from the hips. The three 2x3x2 boxes at z 5 sit on the back face at y -17,
        // -12 and -7, so each is 3 tall with a 2-unit gap to the next.
        PartDefinition torso = body.addOrReplaceChild("torso", CubeListBuilder.create()
            .texOffs(114, 0).addBox(-9.0F, -18.0F, -5.0F, 18.0F, 18.0F, 10.0F)
            .texOffs(194, 64).addBox(-2.5F, -5.5F, -6.0F, 5.0F, 5.0F, 1.0F)
            .texOffs(0, 51).addBox(-7.0F, -2.0F, -4.5F, 14.0F, 4.0F, 9.0F)
            .texOffs(95, 74).addBox(-1.0F, -17.0F, 5.0F, 2.0F, 3.0F, 2.0F)
            .texOffs(103, 74).addBox(-1.0F, -12.0F, 5.0F, 2.0F, 3.0F, 2.0F)
            .texOffs(111, 74).addBox(-1.0F, -7.0F, 5.0F, 2.0F, 3.0F, 2.0F)
            .texOffs(164, 80).addBox(-7.0F, -16.0F, -5.6F, 1.5F, 1.0F, 1.5F)
            .texOffs(170, 80).addBox(5.5F, -14.0F, -5.6F, 1.5F, 1.0F, 1.5F)
            .texOffs(176, 80).addBox(6.0F, -4.0F, 4.6F, 2.0F, 1.5F, 1.5F),
            PartPose.offset(0, 0, 0));

        // The head pivot at y -18 is the top of the torso box, and the head box extends upward
        // from it, so rotating the head turns it about the neck. The two 2x4x4 boxes at x -9 and 7
        // stick out 2 units past each side of the 14-wide head.
        PartDefinition head = torso.addOrReplaceChild("head", CubeListBuilder.create()
            .texOffs(170, 0).addBox(-7.0F, -10.0F, -7.0F, 14.0F, 10.0F, 12.0F)
            .texOffs(66, 64).addBox(-9.0F, -8.5F, -6.0F, 2.0F, 4.0F, 4.0F)
            .texOffs(78, 64).addBox(7.0F, -8.5F, -6.0F, 2.0F, 4.0F, 4.0F),
            PartPose.offset(0, -18, 0));

        // Six tendrils, ft0 to ft5, sit at x -5, -3, -1, 1, 3 and 5 under the head. The outer two
        // are placed at z -5.4 and the inner four at z -6. Each segment's box starts at its own
        // pivot and grows downward. The next segment's pivot is placed at the previous segment's
        // length: 4 for the first and 3.5 for the second. The whole chain is therefore 4 + 3.5 + 3
        // = 10.5 long and bends at each joint.
        PartDefinition ft0 = head.addOrReplaceChild("ft0",
            CubeListBuilder.create().texOffs(206, 64).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
            PartPose.offset(-5.0F, -0.5F, -5.4F));
        // The widths taper from 2 to 1.6 to 1.2. Each box's x/z minimum is minus half its width,
        // which keeps the segment centred on the pivot so it swings about its own axis.
        PartDefinition ft0_1 = ft0.addOrReplaceChild("ft0_1",
            CubeListBuilder.create().texOffs(214, 64).addBox(-0.8F, 0.0F, -0.8F, 1.6F, 3.5F, 1.6F),
            PartPose.offset(0, 4.0F, 0));
        ft0_1.addOrReplaceChild("ft0_2",
            CubeListBuilder.create().texOffs(119, 74).addBox(-0.6F, 0.0F, -0.6F, 1.2F, 3.0F, 1.2F),
            PartPose.offset(0, 3.5F, 0));

        PartDefinition ft1 = head.addOrReplaceChild("ft1",
            CubeListBuilder.create().texOffs(221, 64).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
            PartPose.offset(-3.0F, -0.5F, -6.0F));
        PartDefinition ft1_1 = ft1.addOrReplaceChild("ft1_1",
            CubeListBuilder.create().texOffs(229, 64).addBox(-0.8F, 0.0F, -0.8F, 1.6F, 3.5F, 1.6F),
            PartPose.offset(0, 4.0F, 0));
        ft1_1.addOrReplaceChild("ft1_2",
            CubeListBuilder.create().texOffs(124, 74).addBox(-0.6F, 0.0F, -0.6F, 1.2F, 3.0F, 1.2F),
            PartPose.offset(0, 3.5F, 0));

        PartDefinition ft2 = head.addOrReplaceChild("ft2",
            CubeListBuilder.create().texOffs(236, 64).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
            PartPose.offset(-1.0F, -0.5F, -6.0F));
        PartDefinition ft2_1 = ft2.addOrReplaceChild("ft2_1",
            CubeListBuilder.create().texOffs(244, 64).addBox(-0.8F, 0.0F, -0.8F, 1.6F, 3.5F, 1.6F),
            PartPose.offset(0, 4.0F, 0));
        ft2_1.addOrReplaceChild("ft2_2",
            CubeListBuilder.create().texOffs(129, 74).addBox(-0.6F, 0.0F, -0.6F, 1.2F, 3.0F, 1.2F),
            PartPose.offset(0, 3.5F, 0));

        PartDefinition ft3 = head.addOrReplaceChild("ft3",
            CubeListBuilder.create().texOffs(0, 74).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
            PartPose.offset(1.0F, -0.5F, -6.0F));
        PartDefinition ft3_1 = ft3.addOrReplaceChild("ft3_1",
            CubeListBuilder.create().texOffs(8, 74).addBox(-0.8F, 0.0F, -0.8F, 1.6F, 3.5F, 1.6F),
            PartPose.offset(0, 4.0F, 0));
        ft3_1.addOrReplaceChild("ft3_2",
            CubeListBuilder.create().texOffs(134, 74).addBox(-0.6F, 0.0F, -0.6F, 1.2F, 3.0F, 1.2F),
            PartPose.offset(0, 3.5F, 0));

        PartDefinition ft4 = head.addOrReplaceChild("ft4",
            CubeListBuilder.create().texOffs(15, 74).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
            PartPose.offset(3.0F, -0.5F, -6.0F));
        PartDefinition ft4_1 = ft4.addOrReplaceChild("ft4_1",
            CubeListBuilder.create().texOffs(23, 74).addBox(-0.8F, 0.0F, -0.8F, 1.6F, 3.5F, 1.6F),
            PartPose.offset(0, 4.0F, 0));
        ft4_1.addOrReplaceChild("ft4_2",
            CubeListBuilder.create().texOffs(139, 74).addBox(-0.6F, 0.0F, -0.6F, 1.2F, 3.0F, 1.2F),
            PartPose.offset(0, 3.5F, 0));

        PartDefinition ft5 = head.addOrReplaceChild("ft5",
            CubeListBuilder.create().texOffs(30, 74).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 4.0F, 2.0F),
            PartPose.offset(5.0F, -0.5F, -5.4F));
        PartDefinition ft5_1 = ft5.addOrReplaceChild("ft5_1",
            CubeListBuilder.create().texOffs(38, 74).addBox(-0.8F, 0.0F, -0.8F, 1.6F, 3.5F, 1.6F),
            PartPose.offset(0, 4.0F, 0));
        ft5_1.addOrReplaceChild("ft5_2",
            CubeListBuilder.create().texOffs(144, 74).addBox(-0.6F, 0.0F, -0.6F, 1.2F, 3.0F, 1.2F),
            PartPose.offset(0, 3.5F, 0));

        // The mantle is a child of the head and follows it. Its pivot sits 9 up and 1 back, and it
        // is rotated -0.38 rad, about 21.8 degrees, around x. Its three boxes narrow as they rise:
        // 17, then 14, then 9 wide.
        head.addOrReplaceChild("mantle", CubeListBuilder.create()
            .texOffs(0, 0).addBox(-8.5F, -13.0F, -6.0F, 17.0F, 13.0F, 16.0F)
            .texOffs(102, 29).addBox(-7.0F, -17.0F, -3.5F, 14.0F, 4.0F, 13.0F)
            .texOffs(0, 64).addBox(-4.5F, -19.0F, -0.5F, 9.0F, 2.0F, 8.0F),
            PartPose.offsetAndRotation(0, -9, 1, -0.38f, 0, 0));

        // The pivot at x 11.5 with a 5-wide box puts the upper arm at x 9..14, just outside the
        // torso's half-width of 9. The pivot is 1.5 below the torso top at -18. Only the last box
        // is placed on the outer side at x 2.5..3.5.
        PartDefinition armL = torso.addOrReplaceChild("arm_l", CubeListBuilder.create()
            .texOffs(18, 29).addBox(-2.5F, -1.5F, -2.5F, 5.0F, 14.5F, 5.0F)
            .texOffs(46, 51).addBox(-3.2F, -2.6F, -3.2F, 6.4F, 5.0F, 6.4F)
            .texOffs(183, 80).addBox(-1.2F, -3.6F, -1.6F, 2.0F, 1.0F, 2.0F)
            .texOffs(191, 80).addBox(0.9F, -3.3F, 0.6F, 1.6F, 0.8F, 1.6F)
            .texOffs(205, 74).addBox(2.5F, 1.0F, -1.0F, 1.0F, 1.6F, 1.6F),
            PartPose.offset(11.5F, -16.5F, 0));
        // The forearm pivot at y 13 is the bottom of the upper-arm box, which runs from -1.5 to
        // 13. Its 11-long box puts the hand pivot at 11, so rotating the upper arm carries the
        // forearm, the hand and all the fingers.
        PartDefinition forearmL = armL.addOrReplaceChild("forearm_l", CubeListBuilder.create()
            .texOffs(156, 29).addBox(-2.25F, 0.0F, -2.25F, 4.5F, 11.0F, 4.5F),
            PartPose.offset(0, 13.0F, 0));

        // The hand is a 1.6-thick plate. The fingers start at y 1.2, so they overlap its underside
        // by 0.4. The five finger offsets lie on a circle of radius 1.45, 72 degrees apart. For
        // example, (1.3852, 0.4285) is at about 17 degrees and (0.0205, 1.4499) is at about 89
        // degrees.
        PartDefinition handL = forearmL.addOrReplaceChild("hand_l", CubeListBuilder.create()
            .texOffs(90, 64).addBox(-2.7F, 0.0F, -2.7F, 5.4F, 1.6F, 5.4F),
            PartPose.offset(0, 11.0F, 0));

        // Sol el parmakları: fl0-fl4, her biri üç boğumlu.
        PartDefinition fl0 = handL.addOrReplaceChild("fl0",
            CubeListBuilder.create().texOffs(112, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(1.3852F, 1.2F, 0.4285F));
        // The finger segments are 5, 4.5 and 4 long, and each child pivot equals its parent's
        // length, so a finger reaches 13.5 below the hand. Widths taper from 1.4 to 1.1 to 0.8.
        PartDefinition fl0_1 = fl0.addOrReplaceChild("fl0_1",
            CubeListBuilder.create().texOffs(45, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fl0_1.addOrReplaceChild("fl0_2",
            CubeListBuilder.create().texOffs(149, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fl1 = handL.addOrReplaceChild("fl1",
            CubeListBuilder.create().texOffs(118, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(0.0205F, 1.2F, 1.4499F));
        PartDefinition fl1_1 = fl1.addOrReplaceChild("fl1_1",
            CubeListBuilder.create().texOffs(50, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fl1_1.addOrReplaceChild("fl1_2",
            CubeListBuilder.create().texOffs(153, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fl2 = handL.addOrReplaceChild("fl2",
            CubeListBuilder.create().texOffs(124, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(-1.3725F, 1.2F, 0.4676F));
        PartDefinition fl2_1 = fl2.addOrReplaceChild("fl2_1",
            CubeListBuilder.create().texOffs(55, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fl2_1.addOrReplaceChild("fl2_2",
            CubeListBuilder.create().texOffs(157, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fl3 = handL.addOrReplaceChild("fl3",
            CubeListBuilder.create().texOffs(130, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(-0.8688F, 1.2F, -1.1609F));
        PartDefinition fl3_1 = fl3.addOrReplaceChild("fl3_1",
            CubeListBuilder.create().texOffs(60, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fl3_1.addOrReplaceChild("fl3_2",
            CubeListBuilder.create().texOffs(161, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fl4 = handL.addOrReplaceChild("fl4",
            CubeListBuilder.create().texOffs(136, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(0.8356F, 1.2F, -1.185F));
        PartDefinition fl4_1 = fl4.addOrReplaceChild("fl4_1",
            CubeListBuilder.create().texOffs(65, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fl4_1.addOrReplaceChild("fl4_2",
            CubeListBuilder.create().texOffs(165, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        // The right arm mirrors the left to x -11.5. Its outer side box moves to x -3.5..-2.5,
        // while the two small top boxes keep the same coordinates as on arm_l.
        PartDefinition armR = torso.addOrReplaceChild("arm_r", CubeListBuilder.create()
            .texOffs(38, 29).addBox(-2.5F, -1.5F, -2.5F, 5.0F, 14.5F, 5.0F)
            .texOffs(72, 51).addBox(-3.2F, -2.6F, -3.2F, 6.4F, 5.0F, 6.4F)
            .texOffs(198, 80).addBox(-1.2F, -3.6F, -1.6F, 2.0F, 1.0F, 2.0F)
            .texOffs(206, 80).addBox(0.9F, -3.3F, 0.6F, 1.6F, 0.8F, 1.6F)
            .texOffs(211, 74).addBox(-3.5F, 1.0F, -1.0F, 1.0F, 1.6F, 1.6F),
            PartPose.offset(-11.5F, -16.5F, 0));
        PartDefinition forearmR = armR.addOrReplaceChild("forearm_r", CubeListBuilder.create()
            .texOffs(174, 29).addBox(-2.25F, 0.0F, -2.25F, 4.5F, 11.0F, 4.5F),
            PartPose.offset(0, 13.0F, 0));

        // The right hand repeats the left hand's plate and the same five finger offsets, so its
        // finger ring has the same layout as the left one.
        PartDefinition handR = forearmR.addOrReplaceChild("hand_r", CubeListBuilder.create()
            .texOffs(142, 64).addBox(-2.7F, 0.0F, -2.7F, 5.4F, 1.6F, 5.4F),
            PartPose.offset(0, 11.0F, 0));

        // Sağ el parmakları: fr0-fr4, her biri üç boğumlu.
        PartDefinition fr0 = handR.addOrReplaceChild("fr0",
            CubeListBuilder.create().texOffs(164, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(1.3852F, 1.2F, 0.4285F));
        // As with the left fingers, the segments are 5, 4.5 and 4 long, and each pivot equals the
        // parent's length.
        PartDefinition fr0_1 = fr0.addOrReplaceChild("fr0_1",
            CubeListBuilder.create().texOffs(70, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fr0_1.addOrReplaceChild("fr0_2",
            CubeListBuilder.create().texOffs(169, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fr1 = handR.addOrReplaceChild("fr1",
            CubeListBuilder.create().texOffs(170, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(0.0205F, 1.2F, 1.4499F));
        PartDefinition fr1_1 = fr1.addOrReplaceChild("fr1_1",
            CubeListBuilder.create().texOffs(75, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fr1_1.addOrReplaceChild("fr1_2",
            CubeListBuilder.create().texOffs(173, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fr2 = handR.addOrReplaceChild("fr2",
            CubeListBuilder.create().texOffs(176, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(-1.3725F, 1.2F, 0.4676F));
        PartDefinition fr2_1 = fr2.addOrReplaceChild("fr2_1",
            CubeListBuilder.create().texOffs(80, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fr2_1.addOrReplaceChild("fr2_2",
            CubeListBuilder.create().texOffs(177, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fr3 = handR.addOrReplaceChild("fr3",
            CubeListBuilder.create().texOffs(182, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(-0.8688F, 1.2F, -1.1609F));
        PartDefinition fr3_1 = fr3.addOrReplaceChild("fr3_1",
            CubeListBuilder.create().texOffs(85, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fr3_1.addOrReplaceChild("fr3_2",
            CubeListBuilder.create().texOffs(181, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        PartDefinition fr4 = handR.addOrReplaceChild("fr4",
            CubeListBuilder.create().texOffs(188, 64).addBox(-0.7F, 0.0F, -0.7F, 1.4F, 5.0F, 1.4F),
            PartPose.offset(0.8356F, 1.2F, -1.185F));
        PartDefinition fr4_1 = fr4.addOrReplaceChild("fr4_1",
            CubeListBuilder.create().texOffs(90, 74).addBox(-0.55F, 0.0F, -0.55F, 1.1F, 4.5F, 1.1F),
            PartPose.offset(0, 5.0F, 0));
        fr4_1.addOrReplaceChild("fr4_2",
            CubeListBuilder.create().texOffs(185, 74).addBox(-0.4F, 0.0F, -0.4F, 0.8F, 4.0F, 0.8F),
            PartPose.offset(0, 4.5F, 0));

        // The wing pivot at z 5 lies on the torso's back face, since the torso box spans z -5..5.
        // The 18-long spar runs along +x. The two membrane boxes have zero depth, so they are flat
        // planes that are 22 and 18 tall. The 2x3x2 box at the pivot rises 3 units above the spar.
        PartDefinition wingL = torso.addOrReplaceChild("wing_l", CubeListBuilder.create()
            .texOffs(0, 80).addBox(0F, -1F, -1F, 18F, 2F, 2F)
            .texOffs(222, 0).addBox(0F, 0F, 0F, 9F, 22F, 0F)
            .texOffs(66, 29).addBox(9F, 0F, 0F, 9F, 18F, 0F)
            .texOffs(58, 29).addBox(9F, 0F, -0.5F, 1F, 18F, 1F)
            .texOffs(189, 74).addBox(-1F, -3F, -1F, 2F, 3F, 2F),
            PartPose.offset(4.0F, -15.0F, 5.0F));
        // The outer section's pivot at x 18 is the tip of the inner spar, so rotating wing_l2
        // folds only the outer half. Its spar is 16 long, with 15- and 9-tall membranes and a
        // small box rising at the tip.
        wingL.addOrReplaceChild("wing_l2", CubeListBuilder.create()
            .texOffs(40, 80).addBox(0F, -1F, -1F, 16F, 2F, 2F)
            .texOffs(200, 29).addBox(0F, 0F, 0F, 8F, 15F, 0F)
            .texOffs(34, 64).addBox(8F, 0F, 0F, 8F, 9F, 0F)
            .texOffs(192, 29).addBox(0F, 0F, -0.5F, 1F, 15F, 1F)
            .texOffs(160, 51).addBox(8F, 0F, -0.5F, 1F, 10F, 1F)
            .texOffs(76, 80).addBox(15F, -3F, -0.5F, 2F, 3F, 1F),
            PartPose.offset(18.0F, 0.0F, 0.0F));

        // Mirrors wing_l into negative x. Each box's x minimum is negated and reduced by its
        // width, so the spar spans -18..0.
        PartDefinition wingR = torso.addOrReplaceChild("wing_r", CubeListBuilder.create()
            .texOffs(82, 80).addBox(-18F, -1F, -1F, 18F, 2F, 2F)
            .texOffs(0, 29).addBox(-9F, 0F, 0F, 9F, 22F, 0F)
            .texOffs(84, 29).addBox(-18F, 0F, 0F, 9F, 18F, 0F)
            .texOffs(62, 29).addBox(-10F, 0F, -0.5F, 1F, 18F, 1F)
            .texOffs(197, 74).addBox(-1F, -3F, -1F, 2F, 3F, 2F),
            PartPose.offset(-4.0F, -15.0F, 5.0F));
        // The pivot at x -18 is the tip of the right inner spar, matching wing_l2 on the other
        // side.
        wingR.addOrReplaceChild("wing_r2", CubeListBuilder.create()
            .texOffs(122, 80).addBox(-16F, -1F, -1F, 16F, 2F, 2F)
            .texOffs(216, 29).addBox(-8F, 0F, 0F, 8F, 15F, 0F)
            .texOffs(50, 64).addBox(-16F, 0F, 0F, 8F, 9F, 0F)
            .texOffs(196, 29).addBox(-1F, 0F, -0.5F, 1F, 15F, 1F)
            .texOffs(164, 51).addBox(-9F, 0F, -0.5F, 1F, 10F, 1F)
            .texOffs(158, 80).addBox(-17F, -3F, -0.5F, 2F, 3F, 1F),
            PartPose.offset(-18.0F, 0.0F, 0.0F));

        // UVs are scaled against this 256x128 sheet. For example, texOffs(222, 0) on a 9x22x0 box
        // uses a strip 2*(9+0) = 18 wide, ending at 240. A texture of a different size would map
        // every face to the wrong pixels.
        return LayerDefinition.create(mesh, 256, 128);
    }

    /**
     * The spike is independent of the titan mesh and has its own small texture.
     */
    public static LayerDefinition createSpikeLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The base pivot sits at y 24, the ground line, and every box grows toward negative y, so
        // the spike rises upward. Each child pivot equals its parent's height (-5, -5, -5, -4).
        // The heights 5+5+5+4+3 = 22 put the tip at y 2. Widths taper as 3, 2.4, 1.8, 1.2, 0.7.
        PartDefinition s0 = root.addOrReplaceChild("s0",
            CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -5.0F, -1.5F, 3.0F, 5.0F, 3.0F),
            PartPose.offset(0, 24, 0));
        PartDefinition s0_1 = s0.addOrReplaceChild("s0_1",
            CubeListBuilder.create().texOffs(12, 0).addBox(-1.2F, -5.0F, -1.2F, 2.4F, 5.0F, 2.4F),
            PartPose.offset(0, -5, 0));
        PartDefinition s0_2 = s0_1.addOrReplaceChild("s0_2",
            CubeListBuilder.create().texOffs(22, 0).addBox(-0.9F, -5.0F, -0.9F, 1.8F, 5.0F, 1.8F),
            PartPose.offset(0, -5, 0));
        PartDefinition s0_3 = s0_2.addOrReplaceChild("s0_3",
            CubeListBuilder.create().texOffs(30, 0).addBox(-0.6F, -4.0F, -0.6F, 1.2F, 4.0F, 1.2F),
            PartPose.offset(0, -5, 0));
        s0_3.addOrReplaceChild("s0_4",
            CubeListBuilder.create().texOffs(35, 0).addBox(-0.35F, -3.0F, -0.35F, 0.7F, 3.0F, 0.7F),
            PartPose.offset(0, -4, 0));
        // The 64x8 sheet holds the five UV strips side by side. The base uses 2*(3+3) = 12 columns
        // at 0..12 and 3+5 = 8 rows, which fills the height. The next strips start at 12, 22, 30
        // and 35, so they do not overlap.
        return LayerDefinition.create(mesh, 64, 8);
    }
}
