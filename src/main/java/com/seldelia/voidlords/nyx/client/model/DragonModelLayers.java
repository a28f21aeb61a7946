/*
 * Builds, in one static method, a Minecraft entity model layer: a tree of named parts, each a list
 * of textured boxes plus a pivot pose relative to its parent. The root holds a single body part.
 * Off the body hang a neck chain (neck, neck_1 to neck_5, then head with jaw, horns and cheeks)
 * running toward negative z, a tail chain (tail, tail_1 to tail_9) running toward positive z, and
 * left/right pairs of wings, front limbs and hind limbs mirrored across x = 0. Most chained
 * children pivot on the far face of their parent's main box, so segments meet end to end, and a
 * pose set on any part carries down to everything below it. All boxes are cut from one 1024×64
 * texture whose UV offsets are packed side by side.
 */
package com.seldelia.voidlords.nyx.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Has no fields and only a static builder, so nothing is shared between calls.
 */
public final class DragonModelLayers {

    /**
     * Private and empty so the class cannot be instantiated.
     */
    private DragonModelLayers() {
    }

    /**
     * Parents must be created before their children, because each child is added through the
     * PartDefinition its parent's addOrReplaceChild returned. Box corners and sizes are in model
     * units and each offset is relative to the parent's pivot. Rotations are in radians. The part
     * names are the keys a baked ModelPart is searched by through getChild, level by level, so
     * renaming a part breaks any lookup that uses the old string.
     */
    public static LayerDefinition createDragonLayer() {
        // A new mesh is made on each call, so repeated calls return independent trees.
        MeshDefinition mesh = new MeshDefinition();
        // The body sits at the root origin with no rotation, so body coordinates are model
        // coordinates. Its main boxes span z -12..3 and 2..15. Its twenty dorsal plate boxes form
        // five groups of four tiers that narrow by 0.312 per step (1.3, 0.988, 0.676, 0.364). Each
        // tier overlaps the one beneath it by 0.05 so no gap shows, e.g. -8.7 + 1.75 = -6.95
        // against the body top at -7.
        PartDefinition root = mesh.getRoot();

        // ===== BODY =====
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-8.0F, -7.0F, -12.0F, 16.0F, 13.0F, 15.0F)
                        .texOffs(116, 0).addBox(-7.0F, -6.0F, 2.0F, 14.0F, 11.0F, 13.0F)
                        .texOffs(736, 0).addBox(-6.5F, 5.7F, -11.0F, 13.0F, 0.8F, 14.0F)
                        .texOffs(936, 0).addBox(-5.5F, 4.8F, 2.5F, 11.0F, 0.8F, 12.0F)
                        .texOffs(504, 0).addBox(-8.6F, -3.0F, -10.0F, 0.6F, 7.0F, 11.0F)
                        .texOffs(528, 0).addBox(8.0F, -3.0F, -10.0F, 0.6F, 7.0F, 11.0F)
                        .texOffs(62, 0).addBox(-0.4F, -7.3F, -11.5F, 0.8F, 0.3F, 26.0F)
                        .texOffs(318, 0).addBox(0.0F, -10.2F, -12.0F, 0.0F, 3.2F, 15.0F)
                        .texOffs(595, 0).addBox(0.0F, -9.2F, 3.0F, 0.0F, 3.2F, 12.0F)
                        // dorsal plates
                        .texOffs(664, 41).addBox(-0.65F, -8.7F, -11.5F, 1.3F, 1.75F, 3.6F)
                        .texOffs(110, 50).addBox(-0.494F, -10.1F, -10.42F, 0.988F, 1.45F, 2.736F)
                        .texOffs(367, 50).addBox(-0.338F, -11.2F, -9.34F, 0.676F, 1.15F, 1.872F)
                        .texOffs(810, 50).addBox(-0.182F, -12.0F, -8.26F, 0.364F, 0.85F, 1.008F)
                        .texOffs(228, 41).addBox(-0.65F, -9.108F, -6.5F, 1.3F, 2.158F, 4.0F)
                        .texOffs(118, 50).addBox(-0.494F, -10.844F, -5.3F, 0.988F, 1.786F, 3.04F)
                        .texOffs(373, 50).addBox(-0.338F, -12.208F, -4.1F, 0.676F, 1.414F, 2.08F)
                        .texOffs(609, 50).addBox(-0.182F, -13.2F, -2.9F, 0.364F, 1.042F, 1.12F)
                        .texOffs(674, 41).addBox(-0.65F, -8.904F, -1.0F, 1.3F, 1.954F, 4.0F)
                        .texOffs(127, 50).addBox(-0.494F, -10.472F, 0.2F, 0.988F, 1.618F, 3.04F)
                        .texOffs(379, 50).addBox(-0.338F, -11.704F, 1.4F, 0.676F, 1.282F, 2.08F)
                        .texOffs(612, 50).addBox(-0.182F, -12.6F, 2.6F, 0.364F, 0.946F, 1.12F)
                        .texOffs(685, 41).addBox(-0.65F, -7.564F, 4.5F, 1.3F, 1.614F, 3.6F)
                        .texOffs(136, 50).addBox(-0.494F, -8.852F, 5.58F, 0.988F, 1.338F, 2.736F)
                        .texOffs(615, 50).addBox(-0.338F, -9.864F, 6.66F, 0.676F, 1.062F, 1.872F)
                        .texOffs(813, 50).addBox(-0.182F, -10.6F, 7.74F, 0.364F, 0.786F, 1.008F)
                        .texOffs(144, 50).addBox(-0.65F, -7.224F, 9.5F, 1.3F, 1.274F, 3.2F)
                        .texOffs(385, 50).addBox(-0.494F, -8.232F, 10.46F, 0.988F, 1.058F, 2.432F)
                        .texOffs(621, 50).addBox(-0.338F, -9.024F, 11.42F, 0.676F, 0.842F, 1.664F)
                        .texOffs(816, 50).addBox(-0.182F, -9.6F, 12.38F, 0.364F, 0.626F, 0.896F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // ===== NECK =====
        PartDefinition neck = body.addOrReplaceChild("neck",
                CubeListBuilder.create()
                        .texOffs(982, 0).addBox(-4.25F, -4.0F, -5.0F, 8.5F, 8.0F, 5.0F)
                        .texOffs(695, 41).addBox(-2.975F, 3.7F, -4.8F, 5.95F, 0.6F, 4.6F)
                        .texOffs(392, 50).addBox(-0.4F, -4.9792F, -4.0F, 0.8F, 1.0292F, 2.0F)
                        .texOffs(626, 50).addBox(-0.304F, -5.7856F, -3.4F, 0.608F, 0.8564F, 1.52F)
                        .texOffs(819, 50).addBox(-0.208F, -6.4192F, -2.8F, 0.416F, 0.6836F, 1.04F)
                        .texOffs(822, 50).addBox(-0.112F, -6.88F, -2.2F, 0.224F, 0.5108F, 0.56F)
                        .texOffs(239, 41).addBox(0.0F, -5.584F, -5.0F, 0.0F, 1.584F, 5.0F)
                        .texOffs(153, 50).addBox(-0.3F, -4.2F, -4.9F, 0.6F, 0.2F, 4.8F)
                        .texOffs(91, 41).addBox(-4.5F, -2.0F, -4.25F, 0.3F, 3.6F, 3.5F)
                        .texOffs(99, 41).addBox(4.2F, -2.0F, -4.25F, 0.3F, 3.6F, 3.5F),
                PartPose.offset(0.0F, -2.5F, -11.0F));

        // neck_1 pivots at z -5, the front face of neck's 5-deep main box (z -5..0), so the two
        // boxes meet. Summed from the body origin, the pivots are neck -11, neck_1 -16, neck_2
        // -21, neck_3 -26, neck_4 -30.5, neck_5 -35 and head -38, all at y -2.5.
        PartDefinition neck1 = neck.addOrReplaceChild("neck_1",
                CubeListBuilder.create()
                        .texOffs(416, 28).addBox(-3.7F, -3.5F, -5.0F, 7.4F, 7.0F, 5.0F)
                        .texOffs(717, 41).addBox(-2.59F, 3.2F, -4.8F, 5.18F, 0.6F, 4.6F)
                        .texOffs(398, 50).addBox(-0.4F, -4.4792F, -4.0F, 0.8F, 1.0292F, 2.0F)
                        .texOffs(631, 50).addBox(-0.304F, -5.2856F, -3.4F, 0.608F, 0.8564F, 1.52F)
                        .texOffs(824, 50).addBox(-0.208F, -5.9192F, -2.8F, 0.416F, 0.6836F, 1.04F)
                        .texOffs(827, 50).addBox(-0.112F, -6.38F, -2.2F, 0.224F, 0.5108F, 0.56F)
                        .texOffs(249, 41).addBox(0.0F, -5.084F, -5.0F, 0.0F, 1.584F, 5.0F)
                        .texOffs(164, 50).addBox(-0.3F, -3.7F, -4.9F, 0.6F, 0.2F, 4.8F)
                        .texOffs(259, 41).addBox(-3.95F, -1.75F, -4.25F, 0.3F, 3.15F, 3.5F)
                        .texOffs(267, 41).addBox(3.65F, -1.75F, -4.25F, 0.3F, 3.15F, 3.5F),
                PartPose.offset(0.0F, 0.0F, -5.0F));

        // Each neck segment repeats one ten-box layout scaled from its main box. The belly plate
        // is 0.7 times the main width (6.6 × 0.7 = 4.62) and straddles the bottom face by 0.3
        // (2.8..3.4 around 3.1). The side plates are 0.45 times the main height (6.2 × 0.45 =
        // 2.79). The fin and ridge end exactly on the top face (-4.684 + 1.584 = -3.1).
        PartDefinition neck2 = neck1.addOrReplaceChild("neck_2",
                CubeListBuilder.create()
                        .texOffs(441, 28).addBox(-3.3F, -3.1F, -5.0F, 6.6F, 6.2F, 5.0F)
                        .texOffs(737, 41).addBox(-2.31F, 2.8F, -4.8F, 4.62F, 0.6F, 4.6F)
                        .texOffs(404, 50).addBox(-0.4F, -4.0792F, -4.0F, 0.8F, 1.0292F, 2.0F)
                        .texOffs(636, 50).addBox(-0.304F, -4.8856F, -3.4F, 0.608F, 0.8564F, 1.52F)
                        .texOffs(829, 50).addBox(-0.208F, -5.5192F, -2.8F, 0.416F, 0.6836F, 1.04F)
                        .texOffs(832, 50).addBox(-0.112F, -5.98F, -2.2F, 0.224F, 0.5108F, 0.56F)
                        .texOffs(275, 41).addBox(0.0F, -4.684F, -5.0F, 0.0F, 1.584F, 5.0F)
                        .texOffs(175, 50).addBox(-0.3F, -3.3F, -4.9F, 0.6F, 0.2F, 4.8F)
                        .texOffs(285, 41).addBox(-3.55F, -1.55F, -4.25F, 0.3F, 2.79F, 3.5F)
                        .texOffs(293, 41).addBox(3.25F, -1.55F, -4.25F, 0.3F, 2.79F, 3.5F),
                PartPose.offset(0.0F, 0.0F, -5.0F));

        // From neck_3 the main box is 4.5 deep instead of 5. The spike and plate depths shrink by
        // the same 0.9 factor (1.8 against 2.0, 1.368 against 1.52), so lengthening a segment
        // means changing its depths and the next child's offset together.
        PartDefinition neck3 = neck2.addOrReplaceChild("neck_3",
                CubeListBuilder.create()
                        .texOffs(707, 28).addBox(-3.0F, -2.8F, -4.5F, 6.0F, 5.6F, 4.5F)
                        .texOffs(186, 50).addBox(-2.1F, 2.5F, -4.3F, 4.2F, 0.6F, 4.1F)
                        .texOffs(641, 50).addBox(-0.4F, -3.7792F, -3.6F, 0.8F, 1.0292F, 1.8F)
                        .texOffs(647, 50).addBox(-0.304F, -4.5856F, -3.06F, 0.608F, 0.8564F, 1.368F)
                        .texOffs(834, 50).addBox(-0.208F, -5.2192F, -2.52F, 0.416F, 0.6836F, 0.936F)
                        .texOffs(837, 50).addBox(-0.112F, -5.68F, -1.98F, 0.224F, 0.5108F, 0.504F)
                        .texOffs(301, 41).addBox(0.0F, -4.384F, -4.5F, 0.0F, 1.584F, 4.5F)
                        .texOffs(203, 50).addBox(-0.3F, -3.0F, -4.4F, 0.6F, 0.2F, 4.3F)
                        .texOffs(756, 41).addBox(-3.25F, -1.4F, -3.825F, 0.3F, 2.52F, 3.15F)
                        .texOffs(763, 41).addBox(2.95F, -1.4F, -3.825F, 0.3F, 2.52F, 3.15F),
                PartPose.offset(0.0F, 0.0F, -5.0F));

        // The -4.5 offset matches neck_3's 4.5-deep box. The four spike heights stay 1.0292,
        // 0.8564, 0.6836 and 0.5108 (steps of 0.1728) in every neck segment; only their y
        // positions follow the shrinking top face.
        PartDefinition neck4 = neck3.addOrReplaceChild("neck_4",
                CubeListBuilder.create()
                        .texOffs(750, 28).addBox(-2.8F, -2.6F, -4.5F, 5.6F, 5.2F, 4.5F)
                        .texOffs(213, 50).addBox(-1.96F, 2.3F, -4.3F, 3.92F, 0.6F, 4.1F)
                        .texOffs(651, 50).addBox(-0.4F, -3.5792F, -3.6F, 0.8F, 1.0292F, 1.8F)
                        .texOffs(657, 50).addBox(-0.304F, -4.3856F, -3.06F, 0.608F, 0.8564F, 1.368F)
                        .texOffs(839, 50).addBox(-0.208F, -5.0192F, -2.52F, 0.416F, 0.6836F, 0.936F)
                        .texOffs(842, 50).addBox(-0.112F, -5.48F, -1.98F, 0.224F, 0.5108F, 0.504F)
                        .texOffs(310, 41).addBox(0.0F, -4.184F, -4.5F, 0.0F, 1.584F, 4.5F)
                        .texOffs(230, 50).addBox(-0.3F, -2.8F, -4.4F, 0.6F, 0.2F, 4.3F)
                        .texOffs(770, 41).addBox(-3.05F, -1.3F, -3.825F, 0.3F, 2.34F, 3.15F)
                        .texOffs(777, 41).addBox(2.75F, -1.3F, -3.825F, 0.3F, 2.34F, 3.15F),
                PartPose.offset(0.0F, 0.0F, -4.5F));

        // The head, added next, pivots at z -3 in neck_5 space, not at neck_5's front face at -4.
        // Its main box (z -7.8..1.3) therefore covers neck_5 z -10.8..-1.7 and overlaps the front
        // 2.3 of neck_5's 4-deep box.
        PartDefinition neck5 = neck4.addOrReplaceChild("neck_5",
                CubeListBuilder.create()
                        .texOffs(874, 28).addBox(-2.6F, -2.5F, -4.0F, 5.2F, 5.0F, 4.0F)
                        .texOffs(240, 50).addBox(-1.82F, 2.2F, -3.8F, 3.64F, 0.6F, 3.6F)
                        .texOffs(661, 50).addBox(-0.4F, -3.4792F, -3.2F, 0.8F, 1.0292F, 1.6F)
                        .texOffs(666, 50).addBox(-0.304F, -4.2856F, -2.72F, 0.608F, 0.8564F, 1.216F)
                        .texOffs(844, 50).addBox(-0.208F, -4.9192F, -2.24F, 0.416F, 0.6836F, 0.832F)
                        .texOffs(282, 56).addBox(-0.112F, -5.38F, -1.76F, 0.224F, 0.5108F, 0.448F)
                        .texOffs(784, 41).addBox(0.0F, -4.084F, -4.0F, 0.0F, 1.584F, 4.0F)
                        .texOffs(410, 50).addBox(-0.3F, -2.7F, -3.9F, 0.6F, 0.2F, 3.8F)
                        .texOffs(792, 41).addBox(-2.85F, -1.25F, -3.4F, 0.3F, 2.25F, 2.8F)
                        .texOffs(799, 41).addBox(2.55F, -1.25F, -3.4F, 0.3F, 2.25F, 2.8F),
                PartPose.offset(0.0F, 0.0F, -4.5F));

        // ===== HEAD =====
        PartDefinition head = neck5.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(619, 0).addBox(-4.68F, -4.42F, -7.8F, 9.36F, 6.5F, 9.1F)
                        .texOffs(822, 0).addBox(-3.77F, -3.12F, -16.25F, 7.54F, 4.42F, 8.84F)
                        .texOffs(319, 41).addBox(-5.07F, -5.07F, -8.45F, 2.08F, 1.3F, 5.2F)
                        .texOffs(334, 41).addBox(2.99F, -5.07F, -8.45F, 2.08F, 1.3F, 5.2F)
                        .texOffs(419, 50).addBox(-4.875F, -3.77F, -7.28F, 0.39F, 1.17F, 2.34F)
                        .texOffs(425, 50).addBox(4.485F, -3.77F, -7.28F, 0.39F, 1.17F, 2.34F)
                        .texOffs(893, 28).addBox(-0.65F, -4.68F, -15.6F, 1.3F, 1.56F, 7.15F)
                        .texOffs(847, 50).addBox(-2.34F, -3.38F, -16.77F, 1.3F, 0.78F, 0.65F)
                        .texOffs(851, 50).addBox(1.04F, -3.38F, -16.77F, 1.3F, 0.78F, 0.65F)
                        .texOffs(910, 28).addBox(-3.38F, 1.235F, -15.86F, 6.76F, 0.195F, 8.45F)
                        .texOffs(941, 28).addBox(-3.12F, 1.3F, -15.86F, 0.65F, 0.91F, 7.8F)
                        .texOffs(958, 28).addBox(2.47F, 1.3F, -15.86F, 0.65F, 0.91F, 7.8F)
                        .texOffs(670, 50).addBox(-2.6F, 1.3F, -16.9F, 0.78F, 1.43F, 0.78F)
                        .texOffs(674, 50).addBox(1.82F, 1.3F, -16.9F, 0.78F, 1.43F, 0.78F)
                        .texOffs(806, 41).addBox(-1.3F, -5.46F, -2.6F, 2.6F, 1.3F, 3.9F)
                        .texOffs(431, 50).addBox(-4.42F, -5.98F, -2.08F, 0.91F, 2.08F, 1.17F)
                        .texOffs(436, 50).addBox(3.51F, -5.98F, -2.08F, 0.91F, 2.08F, 1.17F)
                        .texOffs(441, 50).addBox(-4.94F, -4.68F, -0.52F, 0.78F, 1.56F, 1.82F)
                        .texOffs(447, 50).addBox(4.16F, -4.68F, -0.52F, 0.78F, 1.56F, 1.82F)
                        .texOffs(678, 50).addBox(-2.6F, -6.5F, -4.16F, 0.78F, 1.82F, 1.04F)
                        .texOffs(682, 50).addBox(1.82F, -6.5F, -4.16F, 0.78F, 1.82F, 1.04F),
                PartPose.offset(0.0F, 0.0F, -3.0F));

        // Every size and offset inside the head, jaw, horns and cheeks is 1.3 times a short
        // decimal (9.36 = 7.2 × 1.3, 16.25 = 12.5 × 1.3), while the head's own offset and all
        // rotations are not. The jaw pivot at y 2.08 is the bottom face of the head's main box
        // (-4.42..2.08). Its box runs 14.3 back toward -z from the pivot, so its front lines up
        // with the snout front at head z -16.25, and any x rotation swings it about its rear top
        // edge.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(552, 0).addBox(-3.38F, 0.0F, -14.3F, 6.76F, 2.34F, 14.3F)
                        .texOffs(855, 0).addBox(-2.86F, -0.78F, -13.78F, 0.65F, 0.78F, 12.35F)
                        .texOffs(881, 0).addBox(2.21F, -0.78F, -13.78F, 0.65F, 0.78F, 12.35F)
                        .texOffs(465, 28).addBox(-2.47F, -0.13F, -13.0F, 4.94F, 0.26F, 11.7F)
                        .texOffs(819, 41).addBox(-3.9F, 0.52F, -3.9F, 0.65F, 1.3F, 3.9F)
                        .texOffs(829, 41).addBox(3.25F, 0.52F, -3.9F, 0.65F, 1.3F, 3.9F)
                        .texOffs(255, 50).addBox(-0.52F, 2.08F, -11.7F, 1.04F, 1.04F, 3.9F),
                PartPose.offset(0.0F, 2.08F, -1.95F));

        // Horns
        PartDefinition hornL = head.addOrReplaceChild("horn_l",
                CubeListBuilder.create().texOffs(499, 28).addBox(-1.56F, -1.56F, 0.0F, 3.12F, 3.12F, 8.45F),
                PartPose.offsetAndRotation(3.12F, -4.16F, 0.0F, 0.3F, 0.3F, 0.0F));
        // horn_l2 pivots at z 8.45, the far end of horn_l's box. Each horn box is centred on the
        // pivot axis (cross-sections 3.12, 2.08, 1.17), so the three stay coaxial.
        PartDefinition hornL2 = hornL.addOrReplaceChild("horn_l2",
                CubeListBuilder.create().texOffs(771, 28).addBox(-1.04F, -1.04F, 0.0F, 2.08F, 2.08F, 7.15F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 8.45F, 0.4F, 0.0F, 0.0F));
        // The children rotate only about x, so their bends add up: 0.4 + 0.45 = 0.85 rad (about
        // 49°) of extra bend by the tip, on top of horn_l's own pose.
        hornL2.addOrReplaceChild("horn_l3",
                CubeListBuilder.create().texOffs(107, 41).addBox(-0.585F, -0.585F, 0.0F, 1.17F, 1.17F, 5.85F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 7.15F, 0.45F, 0.0F, 0.0F));

        // Mirrors horn_l across x = 0: the x offset and the y rotation flip sign, while the x
        // rotation keeps its sign, as mirroring left to right leaves pitch unchanged.
        PartDefinition hornR = head.addOrReplaceChild("horn_r",
                CubeListBuilder.create().texOffs(523, 28).addBox(-1.56F, -1.56F, 0.0F, 3.12F, 3.12F, 8.45F),
                PartPose.offsetAndRotation(-3.12F, -4.16F, 0.0F, 0.3F, -0.3F, 0.0F));
        // Same pose as horn_l2, because the mirror is already carried by horn_r and the children
        // only pitch about x.
        PartDefinition hornR2 = hornR.addOrReplaceChild("horn_r2",
                CubeListBuilder.create().texOffs(790, 28).addBox(-1.04F, -1.04F, 0.0F, 2.08F, 2.08F, 7.15F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 8.45F, 0.4F, 0.0F, 0.0F));
        // The box spans -0.585..0.585 in x and y, so the tip stays centred on the chain.
        hornR2.addOrReplaceChild("horn_r3",
                CubeListBuilder.create().texOffs(122, 41).addBox(-0.585F, -0.585F, 0.0F, 1.17F, 1.17F, 5.85F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 7.15F, 0.45F, 0.0F, 0.0F));

        // Cheeks
        head.addOrReplaceChild("cheek_l",
                CubeListBuilder.create().texOffs(839, 41).addBox(0.0F, -0.52F, 0.0F, 1.04F, 1.04F, 4.55F),
                PartPose.offsetAndRotation(4.16F, -0.65F, -1.3F, 0.1F, 0.6F, 0.0F));
        // The box starts at -1.04 and grows toward -x, while cheek_l's starts at 0 and grows
        // toward +x. Both run 4.55 toward +z from a pivot at z -1.3, with the x offset and y
        // rotation flipped in sign.
        head.addOrReplaceChild("cheek_r",
                CubeListBuilder.create().texOffs(851, 41).addBox(-1.04F, -0.52F, 0.0F, 1.04F, 1.04F, 4.55F),
                PartPose.offsetAndRotation(-4.16F, -0.65F, -1.3F, 0.1F, -0.6F, 0.0F));

        // ===== TAIL =====
        PartDefinition tail = body.addOrReplaceChild("tail",
                CubeListBuilder.create()
                        .texOffs(656, 0).addBox(-5.5F, -5.0F, 0.0F, 11.0F, 10.0F, 6.0F)
                        .texOffs(349, 41).addBox(-3.85F, 4.7F, 0.2F, 7.7F, 0.6F, 5.6F)
                        .texOffs(453, 50).addBox(-0.4F, -6.53F, 1.2F, 0.8F, 1.58F, 2.4F)
                        .texOffs(460, 50).addBox(-0.304F, -7.79F, 1.92F, 0.608F, 1.31F, 1.824F)
                        .texOffs(686, 50).addBox(-0.208F, -8.78F, 2.64F, 0.416F, 1.04F, 1.248F)
                        .texOffs(855, 50).addBox(-0.112F, -9.5F, 3.36F, 0.224F, 0.77F, 0.672F)
                        .texOffs(975, 28).addBox(0.0F, -7.475F, 0.0F, 0.0F, 2.475F, 6.0F)
                        .texOffs(863, 41).addBox(-0.3F, -5.2F, 0.1F, 0.6F, 0.2F, 5.8F)
                        .texOffs(987, 28).addBox(-5.75F, -2.5F, 0.9F, 0.3F, 4.5F, 4.2F)
                        .texOffs(996, 28).addBox(5.45F, -2.5F, 0.9F, 0.3F, 4.5F, 4.2F),
                PartPose.offset(0.0F, -0.5F, 14.0F));

        // The tail pivots at body z 14, one unit inside the rear body box that ends at 15. Each
        // later offset equals its parent's depth, so the pivots sum to 14, 20, 26, 32, 38, 44, 50,
        // 55.5, 61 and 66, all at y -0.5.
        PartDefinition tail1 = tail.addOrReplaceChild("tail_1",
                CubeListBuilder.create()
                        .texOffs(790, 0).addBox(-4.8F, -4.4F, 0.0F, 9.6F, 8.8F, 6.0F)
                        .texOffs(376, 41).addBox(-3.36F, 4.1F, 0.2F, 6.72F, 0.6F, 5.6F)
                        .texOffs(465, 50).addBox(-0.4F, -5.93F, 1.2F, 0.8F, 1.58F, 2.4F)
                        .texOffs(472, 50).addBox(-0.304F, -7.19F, 1.92F, 0.608F, 1.31F, 1.824F)
                        .texOffs(690, 50).addBox(-0.208F, -8.18F, 2.64F, 0.416F, 1.04F, 1.248F)
                        .texOffs(857, 50).addBox(-0.112F, -8.9F, 3.36F, 0.224F, 0.77F, 0.672F)
                        .texOffs(1005, 28).addBox(0.0F, -6.875F, 0.0F, 0.0F, 2.475F, 6.0F)
                        .texOffs(876, 41).addBox(-0.3F, -4.6F, 0.1F, 0.6F, 0.2F, 5.8F)
                        .texOffs(0, 41).addBox(-5.05F, -2.2F, 0.9F, 0.3F, 3.96F, 4.2F)
                        .texOffs(9, 41).addBox(4.75F, -2.2F, 0.9F, 0.3F, 3.96F, 4.2F),
                PartPose.offset(0.0F, 0.0F, 6.0F));

        // Built like the neck segments: the belly plate is 0.7 of the width (8.2 × 0.7 = 5.74) and
        // the side plates are 0.45 of the height (7.6 × 0.45 = 3.42). The side plates sit 0.25
        // outside and 0.05 inside each side face (-4.35..-4.05 around -4.1).
        PartDefinition tail2 = tail1.addOrReplaceChild("tail_2",
                CubeListBuilder.create()
                        .texOffs(907, 0).addBox(-4.1F, -3.8F, 0.0F, 8.2F, 7.6F, 6.0F)
                        .texOffs(401, 41).addBox(-2.87F, 3.5F, 0.2F, 5.74F, 0.6F, 5.6F)
                        .texOffs(477, 50).addBox(-0.4F, -5.33F, 1.2F, 0.8F, 1.58F, 2.4F)
                        .texOffs(484, 50).addBox(-0.304F, -6.59F, 1.92F, 0.608F, 1.31F, 1.824F)
                        .texOffs(694, 50).addBox(-0.208F, -7.58F, 2.64F, 0.416F, 1.04F, 1.248F)
                        .texOffs(859, 50).addBox(-0.112F, -8.3F, 3.36F, 0.224F, 0.77F, 0.672F)
                        .texOffs(18, 41).addBox(0.0F, -6.275F, 0.0F, 0.0F, 2.475F, 6.0F)
                        .texOffs(889, 41).addBox(-0.3F, -4.0F, 0.1F, 0.6F, 0.2F, 5.8F)
                        .texOffs(137, 41).addBox(-4.35F, -1.9F, 0.9F, 0.3F, 3.42F, 4.2F)
                        .texOffs(146, 41).addBox(4.05F, -1.9F, 0.9F, 0.3F, 3.42F, 4.2F),
                PartPose.offset(0.0F, 0.0F, 6.0F));

        // The spike tiers start 0.72 farther back each step (z 1.2, 1.92, 2.64, 3.36) while their
        // depths drop by 0.576, so the back edges move only 0.144 per tier and the stack leans
        // back. The first tier overlaps the top face by 0.05 (-4.73 + 1.58 = -3.15 against -3.2).
        PartDefinition tail3 = tail2.addOrReplaceChild("tail_3",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox(-3.5F, -3.2F, 0.0F, 7.0F, 6.4F, 6.0F)
                        .texOffs(424, 41).addBox(-2.45F, 2.9F, 0.2F, 4.9F, 0.6F, 5.6F)
                        .texOffs(489, 50).addBox(-0.4F, -4.73F, 1.2F, 0.8F, 1.58F, 2.4F)
                        .texOffs(496, 50).addBox(-0.304F, -5.99F, 1.92F, 0.608F, 1.31F, 1.824F)
                        .texOffs(698, 50).addBox(-0.208F, -6.98F, 2.64F, 0.416F, 1.04F, 1.248F)
                        .texOffs(861, 50).addBox(-0.112F, -7.7F, 3.36F, 0.224F, 0.77F, 0.672F)
                        .texOffs(30, 41).addBox(0.0F, -5.675F, 0.0F, 0.0F, 2.475F, 6.0F)
                        .texOffs(902, 41).addBox(-0.3F, -3.4F, 0.1F, 0.6F, 0.2F, 5.8F)
                        .texOffs(155, 41).addBox(-3.75F, -1.6F, 0.9F, 0.3F, 2.88F, 4.2F)
                        .texOffs(164, 41).addBox(3.45F, -1.6F, 0.9F, 0.3F, 2.88F, 4.2F),
                PartPose.offset(0.0F, 0.0F, 6.0F));

        // From here the spike and fin heights shrink segment by segment instead of staying at
        // 1.58, 1.31, 1.04, 0.77 and 2.475. The bases still fit the top face: -4.0219 + 1.3719 =
        // -2.65 overlaps -2.7 by 0.05, and the fin ends at -4.8384 + 2.1384 = -2.7.
        PartDefinition tail4 = tail3.addOrReplaceChild("tail_4",
                CubeListBuilder.create()
                        .texOffs(547, 28).addBox(-2.9F, -2.7F, 0.0F, 5.8F, 5.4F, 6.0F)
                        .texOffs(445, 41).addBox(-2.03F, 2.4F, 0.2F, 4.06F, 0.6F, 5.6F)
                        .texOffs(501, 50).addBox(-0.4F, -4.0219F, 1.2F, 0.8F, 1.3719F, 2.4F)
                        .texOffs(702, 50).addBox(-0.304F, -5.1106F, 1.92F, 0.608F, 1.1386F, 1.824F)
                        .texOffs(707, 50).addBox(-0.208F, -5.9659F, 2.64F, 0.416F, 0.9054F, 1.248F)
                        .texOffs(863, 50).addBox(-0.112F, -6.588F, 3.36F, 0.224F, 0.6721F, 0.672F)
                        .texOffs(42, 41).addBox(0.0F, -4.8384F, 0.0F, 0.0F, 2.1384F, 6.0F)
                        .texOffs(915, 41).addBox(-0.3F, -2.9F, 0.1F, 0.6F, 0.2F, 5.8F)
                        .texOffs(465, 41).addBox(-3.15F, -1.35F, 0.9F, 0.3F, 2.43F, 4.2F)
                        .texOffs(474, 41).addBox(2.85F, -1.35F, 0.9F, 0.3F, 2.43F, 4.2F),
                PartPose.offset(0.0F, 0.0F, 6.0F));

        // The same fit holds: the fin ends at -3.9424 + 1.7424 = -2.2, the top face, and the first
        // spike at -2.15.
        PartDefinition tail5 = tail4.addOrReplaceChild("tail_5",
                CubeListBuilder.create()
                        .texOffs(728, 28).addBox(-2.4F, -2.2F, 0.0F, 4.8F, 4.4F, 6.0F)
                        .texOffs(483, 41).addBox(-1.68F, 1.9F, 0.2F, 3.36F, 0.6F, 5.6F)
                        .texOffs(508, 50).addBox(-0.4F, -3.2771F, 1.2F, 0.8F, 1.1271F, 2.4F)
                        .texOffs(711, 50).addBox(-0.304F, -4.1642F, 1.92F, 0.608F, 0.937F, 1.824F)
                        .texOffs(865, 50).addBox(-0.208F, -4.8611F, 2.64F, 0.416F, 0.747F, 1.248F)
                        .texOffs(869, 50).addBox(-0.112F, -5.368F, 3.36F, 0.224F, 0.5569F, 0.672F)
                        .texOffs(173, 41).addBox(0.0F, -3.9424F, 0.0F, 0.0F, 1.7424F, 6.0F)
                        .texOffs(928, 41).addBox(-0.3F, -2.4F, 0.1F, 0.6F, 0.2F, 5.8F)
                        .texOffs(501, 41).addBox(-2.65F, -1.1F, 0.9F, 0.3F, 1.98F, 4.2F)
                        .texOffs(510, 41).addBox(2.35F, -1.1F, 0.9F, 0.3F, 1.98F, 4.2F),
                PartPose.offset(0.0F, 0.0F, 6.0F));

        // Only 5.5 deep, so the z positions inside scale by 5.5/6 (spikes from 1.1 instead of 1.2,
        // side plates from 0.825 instead of 0.9). The offset stays 6 because tail_5 is 6 deep.
        PartDefinition tail6 = tail5.addOrReplaceChild("tail_6",
                CubeListBuilder.create()
                        .texOffs(809, 28).addBox(-1.9F, -1.8F, 0.0F, 3.8F, 3.6F, 5.5F)
                        .texOffs(941, 41).addBox(-1.33F, 1.5F, 0.2F, 2.66F, 0.6F, 5.1F)
                        .texOffs(515, 50).addBox(-0.4F, -2.6813F, 1.1F, 0.8F, 0.9313F, 2.2F)
                        .texOffs(716, 50).addBox(-0.304F, -3.407F, 1.76F, 0.608F, 0.7758F, 1.672F)
                        .texOffs(871, 50).addBox(-0.208F, -3.9773F, 2.42F, 0.416F, 0.6202F, 1.144F)
                        .texOffs(875, 50).addBox(-0.112F, -4.392F, 3.08F, 0.224F, 0.4647F, 0.616F)
                        .texOffs(519, 41).addBox(0.0F, -3.2256F, 0.0F, 0.0F, 1.4256F, 5.5F)
                        .texOffs(957, 41).addBox(-0.3F, -2.0F, 0.1F, 0.6F, 0.2F, 5.3F)
                        .texOffs(969, 41).addBox(-2.15F, -0.9F, 0.825F, 0.3F, 1.62F, 3.85F)
                        .texOffs(978, 41).addBox(1.85F, -0.9F, 0.825F, 0.3F, 1.62F, 3.85F),
                PartPose.offset(0.0F, 0.0F, 6.0F));

        // The 5.5 offset matches tail_6's 5.5-deep box.
        PartDefinition tail7 = tail6.addOrReplaceChild("tail_7",
                CubeListBuilder.create()
                        .texOffs(54, 41).addBox(-1.5F, -1.4F, 0.0F, 3.0F, 2.8F, 5.5F)
                        .texOffs(987, 41).addBox(-1.05F, 1.1F, 0.2F, 2.1F, 0.6F, 5.1F)
                        .texOffs(721, 50).addBox(-0.4F, -2.0854F, 1.1F, 0.8F, 0.7354F, 2.2F)
                        .texOffs(727, 50).addBox(-0.304F, -2.6499F, 1.76F, 0.608F, 0.6145F, 1.672F)
                        .texOffs(877, 50).addBox(-0.208F, -3.0934F, 2.42F, 0.416F, 0.4935F, 1.144F)
                        .texOffs(284, 56).addBox(-0.112F, -3.416F, 3.08F, 0.224F, 0.3726F, 0.616F)
                        .texOffs(530, 41).addBox(0.0F, -2.5088F, 0.0F, 0.0F, 1.1088F, 5.5F)
                        .texOffs(1002, 41).addBox(-0.3F, -1.6F, 0.1F, 0.6F, 0.2F, 5.3F)
                        .texOffs(1014, 41).addBox(-1.75F, -0.7F, 0.825F, 0.3F, 1.26F, 3.85F)
                        .texOffs(0, 50).addBox(1.45F, -0.7F, 0.825F, 0.3F, 1.26F, 3.85F),
                PartPose.offset(0.0F, 0.0F, 5.5F));

        // 5 deep, with z positions scaled again (first spike at 1.0). The 5.5 offset matches
        // tail_7's depth.
        PartDefinition tail8 = tail7.addOrReplaceChild("tail_8",
                CubeListBuilder.create()
                        .texOffs(185, 41).addBox(-1.15F, -1.05F, 0.0F, 2.3F, 2.1F, 5.0F)
                        .texOffs(9, 50).addBox(-0.805F, 0.75F, 0.2F, 1.61F, 0.6F, 4.6F)
                        .texOffs(732, 50).addBox(-0.4F, -1.5641F, 1.0F, 0.8F, 0.5641F, 2.0F)
                        .texOffs(881, 50).addBox(-0.304F, -1.9874F, 1.6F, 0.608F, 0.4734F, 1.52F)
                        .texOffs(886, 50).addBox(-0.208F, -2.3201F, 2.2F, 0.416F, 0.3826F, 1.04F)
                        .texOffs(286, 56).addBox(-0.112F, -2.562F, 2.8F, 0.224F, 0.2919F, 0.56F)
                        .texOffs(22, 50).addBox(0.0F, -1.8816F, 0.0F, 0.0F, 0.8316F, 5.0F)
                        .texOffs(265, 50).addBox(-0.3F, -1.25F, 0.1F, 0.6F, 0.2F, 4.8F)
                        .texOffs(276, 50).addBox(-1.4F, -0.525F, 0.75F, 0.3F, 0.945F, 3.5F)
                        .texOffs(284, 50).addBox(1.1F, -0.525F, 0.75F, 0.3F, 0.945F, 3.5F),
                PartPose.offset(0.0F, 0.0F, 5.5F));

        // The last segment, pivoting at tail_8's 5-deep end, holds twelve boxes instead of ten.
        // The extra flat plate is 5.6 wide against a 1.7-wide main box and runs to z 6, past the
        // main box's end at 5. The extra upright blade spans y -3.2..-1.0.
        tail8.addOrReplaceChild("tail_9",
                CubeListBuilder.create()
                        .texOffs(541, 41).addBox(-0.85F, -0.8F, 0.0F, 1.7F, 1.6F, 5.0F)
                        .texOffs(32, 50).addBox(-0.595F, 0.5F, 0.2F, 1.19F, 0.6F, 4.6F)
                        .texOffs(738, 50).addBox(-0.4F, -1.2896F, 1.0F, 0.8F, 0.5396F, 2.0F)
                        .texOffs(889, 50).addBox(-0.304F, -1.6928F, 1.6F, 0.608F, 0.4532F, 1.52F)
                        .texOffs(894, 50).addBox(-0.208F, -2.0096F, 2.2F, 0.416F, 0.3668F, 1.04F)
                        .texOffs(288, 56).addBox(-0.112F, -2.24F, 2.8F, 0.224F, 0.2804F, 0.56F)
                        .texOffs(44, 50).addBox(0.0F, -1.592F, 0.0F, 0.0F, 0.792F, 5.0F)
                        .texOffs(292, 50).addBox(-0.3F, -1.0F, 0.1F, 0.6F, 0.2F, 4.8F)
                        .texOffs(303, 50).addBox(-1.1F, -0.4F, 0.75F, 0.3F, 0.72F, 3.5F)
                        .texOffs(311, 50).addBox(0.8F, -0.4F, 0.75F, 0.3F, 0.72F, 3.5F)
                        // tail tip
                        .texOffs(319, 50).addBox(-2.8F, -1.8F, 2.0F, 5.6F, 0.5F, 4.0F)
                        .texOffs(555, 41).addBox(-0.25F, -3.2F, 1.5F, 0.5F, 2.2F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 5.0F));

        // ===== WINGS =====
        PartDefinition wingL = body.addOrReplaceChild("wing_l",
                CubeListBuilder.create()
                        .texOffs(564, 41).addBox(0.0F, -1.6F, -1.6F, 15.0F, 3.2F, 3.2F)
                        .texOffs(170, 0).addBox(0.0F, 0.0F, 0.0F, 15.0F, 0.0F, 22.0F)
                        .texOffs(200, 41).addBox(-1.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F),
                PartPose.offset(6.0F, -6.5F, -9.0F));
        // wing_l pivots at body (6, -6.5, -9) and its spar runs 15 toward +x. Its membrane has
        // zero height, so it is a flat 15×22 sheet. wing_l2 sits at x 15, the spar's end, or x 21
        // from the body origin, with a 20×19 sheet and a knuckle box at 19..21.6.
        PartDefinition wingL2 = wingL.addOrReplaceChild("wing_l2",
                CubeListBuilder.create()
                        .texOffs(521, 50).addBox(0.0F, -1.0F, -1.0F, 20.0F, 2.0F, 2.0F)
                        .texOffs(348, 0).addBox(0.0F, 0.0F, 0.0F, 20.0F, 0.0F, 19.0F)
                        .texOffs(54, 50).addBox(19.0F, -1.8F, -2.6F, 2.6F, 2.6F, 2.6F),
                PartPose.offset(15.0F, 0.0F, 0.0F));
        // The three wfl parts share one pivot at x 19.5 in wing_l2, or 40.5 from the body origin.
        // They differ only in length and y rotation (-0.2, -0.65, -1.15 rad, about 11°, 37° and
        // 66°), so they fan out. This 34-long spar still reaches 34 × cos 0.2 ≈ 33.3 along x.
        wingL2.addOrReplaceChild("wfl0",
                CubeListBuilder.create()
                        .texOffs(897, 50).addBox(0.0F, -0.45F, -0.45F, 34.0F, 0.9F, 0.9F)
                        .texOffs(26, 28).addBox(0.0F, 0.0F, 0.0F, 34.0F, 0.0F, 13.0F),
                PartPose.offsetAndRotation(19.5F, 0.0F, 0.0F, 0.0F, -0.2F, 0.0F));
        // 29 long at -0.65 rad, so it reaches about 23.1 along x and 17.5 across.
        wingL2.addOrReplaceChild("wfl1",
                CubeListBuilder.create()
                        .texOffs(0, 56).addBox(0.0F, -0.45F, -0.45F, 29.0F, 0.9F, 0.9F)
                        .texOffs(120, 28).addBox(0.0F, 0.0F, 0.0F, 29.0F, 0.0F, 13.0F),
                PartPose.offsetAndRotation(19.5F, 0.0F, 0.0F, 0.0F, -0.65F, 0.0F));
        // The shortest, with a 12-deep sheet: at -1.15 rad it reaches only 22 × cos 1.15 ≈ 9.0
        // along x.
        wingL2.addOrReplaceChild("wfl2",
                CubeListBuilder.create()
                        .texOffs(60, 56).addBox(0.0F, -0.45F, -0.45F, 22.0F, 0.9F, 0.9F)
                        .texOffs(571, 28).addBox(0.0F, 0.0F, 0.0F, 22.0F, 0.0F, 12.0F),
                PartPose.offsetAndRotation(19.5F, 0.0F, 0.0F, 0.0F, -1.15F, 0.0F));

        // Mirrors wing_l: the pivot x is -6 and boxes start at -15 with width 15, so they span
        // -15..0 toward -x. The hub spans -2..1 against the left's -1..2.
        PartDefinition wingR = body.addOrReplaceChild("wing_r",
                CubeListBuilder.create()
                        .texOffs(601, 41).addBox(-15.0F, -1.6F, -1.6F, 15.0F, 3.2F, 3.2F)
                        .texOffs(244, 0).addBox(-15.0F, 0.0F, 0.0F, 15.0F, 0.0F, 22.0F)
                        .texOffs(214, 41).addBox(-2.0F, -2.0F, -2.0F, 3.0F, 4.0F, 4.0F),
                PartPose.offset(-6.0F, -6.5F, -9.0F));
        // The -15 offset reaches the end of wing_r's spar. The boxes span -20..0 and the knuckle
        // -21.6..-19, mirroring the left.
        PartDefinition wingR2 = wingR.addOrReplaceChild("wing_r2",
                CubeListBuilder.create()
                        .texOffs(565, 50).addBox(-20.0F, -1.0F, -1.0F, 20.0F, 2.0F, 2.0F)
                        .texOffs(426, 0).addBox(-20.0F, 0.0F, 0.0F, 20.0F, 0.0F, 19.0F)
                        .texOffs(65, 50).addBox(-21.6F, -1.8F, -2.6F, 2.6F, 2.6F, 2.6F),
                PartPose.offset(-15.0F, 0.0F, 0.0F));
        // The y rotation flips sign against wfl0 because mirroring across x reverses y and z
        // rotations. The spar starts at -34 so it grows toward -x.
        wingR2.addOrReplaceChild("wfr0",
                CubeListBuilder.create()
                        .texOffs(106, 56).addBox(-34.0F, -0.45F, -0.45F, 34.0F, 0.9F, 0.9F)
                        .texOffs(204, 28).addBox(-34.0F, 0.0F, 0.0F, 34.0F, 0.0F, 13.0F),
                PartPose.offsetAndRotation(-19.5F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F));
        // +0.65 mirrors wfl1's -0.65.
        wingR2.addOrReplaceChild("wfr1",
                CubeListBuilder.create()
                        .texOffs(176, 56).addBox(-29.0F, -0.45F, -0.45F, 29.0F, 0.9F, 0.9F)
                        .texOffs(298, 28).addBox(-29.0F, 0.0F, 0.0F, 29.0F, 0.0F, 13.0F),
                PartPose.offsetAndRotation(-19.5F, 0.0F, 0.0F, 0.0F, 0.65F, 0.0F));
        // +1.15 mirrors wfl2. The left and right finger values must change together or the wings
        // stop matching.
        wingR2.addOrReplaceChild("wfr2",
                CubeListBuilder.create()
                        .texOffs(236, 56).addBox(-22.0F, -0.45F, -0.45F, 22.0F, 0.9F, 0.9F)
                        .texOffs(639, 28).addBox(-22.0F, 0.0F, 0.0F, 22.0F, 0.0F, 12.0F),
                PartPose.offsetAndRotation(-19.5F, 0.0F, 0.0F, 0.0F, 1.15F, 0.0F));

        // ===== FRONT ARMS =====
        PartDefinition armfL = body.addOrReplaceChild("armf_l",
                CubeListBuilder.create()
                        .texOffs(382, 28).addBox(-2.0F, -1.0F, -2.2F, 4.0F, 8.0F, 4.4F)
                        .texOffs(638, 41).addBox(-2.1F, -1.5F, -2.0F, 2.2F, 3.0F, 4.0F),
                PartPose.offset(6.5F, 4.0F, -7.5F));
        // armf_l pivots at body (6.5, 4, -7.5) with its upper box spanning y -1..7. The lower part
        // pivots at y 7, that box's bottom, and its own box runs 6.8 down.
        PartDefinition armfLLower = armfL.addOrReplaceChild("armf_l_lower",
                CubeListBuilder.create().texOffs(828, 28).addBox(-1.3F, 0.0F, -1.3F, 2.6F, 6.8F, 2.6F),
                PartPose.offset(0.0F, 7.0F, 0.0F));
        // The paw pivots at 6.5, overlapping the lower box by 0.3. The outer claws run 1.5 from z
        // -4 and the middle one 1.7 from -4.2, so it reaches 0.2 farther. Each claw overlaps the
        // paw base (front at -2.8) by 0.3.
        armfLLower.addOrReplaceChild("armf_l_paw",
                CubeListBuilder.create()
                        .texOffs(339, 50).addBox(-1.6F, 0.0F, -2.8F, 3.2F, 1.2F, 3.6F)
                        .texOffs(744, 50).addBox(-1.6F, 0.5F, -4.0F, 0.7F, 0.7F, 1.5F)
                        .texOffs(749, 50).addBox(-0.35F, 0.5F, -4.2F, 0.7F, 0.7F, 1.7F)
                        .texOffs(754, 50).addBox(0.9F, 0.5F, -4.0F, 0.7F, 0.7F, 1.5F),
                PartPose.offset(0.0F, 6.5F, 0.0F));

        // The main box (-2..2) is symmetric, so only the second box flips, to -0.1..2.1 against
        // the left's -2.1..0.1.
        PartDefinition armfR = body.addOrReplaceChild("armf_r",
                CubeListBuilder.create()
                        .texOffs(399, 28).addBox(-2.0F, -1.0F, -2.2F, 4.0F, 8.0F, 4.4F)
                        .texOffs(651, 41).addBox(-0.1F, -1.5F, -2.0F, 2.2F, 3.0F, 4.0F),
                PartPose.offset(-6.5F, 4.0F, -7.5F));
        // Identical to the left, as the box is symmetric about x = 0.
        PartDefinition armfRLower = armfR.addOrReplaceChild("armf_r_lower",
                CubeListBuilder.create().texOffs(839, 28).addBox(-1.3F, 0.0F, -1.3F, 2.6F, 6.8F, 2.6F),
                PartPose.offset(0.0F, 7.0F, 0.0F));
        // Identical to the left paw, since the claws are placed symmetrically (-1.6..-0.9,
        // -0.35..0.35, 0.9..1.6).
        armfRLower.addOrReplaceChild("armf_r_paw",
                CubeListBuilder.create()
                        .texOffs(353, 50).addBox(-1.6F, 0.0F, -2.8F, 3.2F, 1.2F, 3.6F)
                        .texOffs(759, 50).addBox(-1.6F, 0.5F, -4.0F, 0.7F, 0.7F, 1.5F)
                        .texOffs(764, 50).addBox(-0.35F, 0.5F, -4.2F, 0.7F, 0.7F, 1.7F)
                        .texOffs(769, 50).addBox(0.9F, 0.5F, -4.0F, 0.7F, 0.7F, 1.5F),
                PartPose.offset(0.0F, 6.5F, 0.0F));

        // ===== HIND LEGS =====
        PartDefinition leghL = body.addOrReplaceChild("legh_l",
                CubeListBuilder.create().texOffs(690, 0).addBox(-2.6F, -1.5F, -3.0F, 5.2F, 9.5F, 6.0F),
                PartPose.offsetAndRotation(6.0F, 3.0F, 9.0F, -0.45F, 0.0F, 0.0F));
        // legh_l pivots at body (6, 3, 9), pitched -0.45 rad, with its box spanning y -1.5..8. The
        // shin pivots at y 7.5, half a unit above that bottom and one unit forward, and pitches
        // +0.9.
        PartDefinition leghLShin = leghL.addOrReplaceChild("legh_l_shin",
                CubeListBuilder.create().texOffs(850, 28).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 7.5F, -1.0F, 0.9F, 0.0F, 0.0F));
        // The pivot at y 6.5 lies inside the 7-long shin box. Summed down the leg, the pitch is
        // -0.45 + 0.9 - 0.6 = -0.15 rad, so the metatarsal and the foot end up tilted 0.15 rad
        // from the body, not level; changing any of the three angles moves the foot.
        PartDefinition leghLMeta = leghLShin.addOrReplaceChild("legh_l_meta",
                CubeListBuilder.create().texOffs(71, 41).addBox(-1.2F, 0.0F, -1.2F, 2.4F, 5.8F, 2.4F),
                PartPose.offsetAndRotation(0.0F, 6.5F, 1.0F, -0.6F, 0.0F, 0.0F));
        // Unrotated, pivoting 0.3 inside the 5.8-long box above. The claws follow the front paw
        // layout at 0.8 thickness, with the middle one 0.2 longer.
        leghLMeta.addOrReplaceChild("legh_l_foot",
                CubeListBuilder.create()
                        .texOffs(76, 50).addBox(-1.8F, 0.0F, -3.6F, 3.6F, 1.3F, 4.6F)
                        .texOffs(774, 50).addBox(-1.8F, 0.5F, -5.0F, 0.8F, 0.8F, 1.8F)
                        .texOffs(780, 50).addBox(-0.4F, 0.5F, -5.2F, 0.8F, 0.8F, 2.0F)
                        .texOffs(786, 50).addBox(1.0F, 0.5F, -5.0F, 0.8F, 0.8F, 1.8F),
                PartPose.offset(0.0F, 5.5F, 0.0F));

        // Only the x offset flips; the x rotation keeps its sign and the box is symmetric.
        PartDefinition leghR = body.addOrReplaceChild("legh_r",
                CubeListBuilder.create().texOffs(713, 0).addBox(-2.6F, -1.5F, -3.0F, 5.2F, 9.5F, 6.0F),
                PartPose.offsetAndRotation(-6.0F, 3.0F, 9.0F, -0.45F, 0.0F, 0.0F));
        // Same as legh_l_shin.
        PartDefinition leghRShin = leghR.addOrReplaceChild("legh_r_shin",
                CubeListBuilder.create().texOffs(862, 28).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 7.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 7.5F, -1.0F, 0.9F, 0.0F, 0.0F));
        // Same as legh_l_meta, so this leg also ends at -0.15 rad.
        PartDefinition leghRMeta = leghRShin.addOrReplaceChild("legh_r_meta",
                CubeListBuilder.create().texOffs(81, 41).addBox(-1.2F, 0.0F, -1.2F, 2.4F, 5.8F, 2.4F),
                PartPose.offsetAndRotation(0.0F, 6.5F, 1.0F, -0.6F, 0.0F, 0.0F));
        // Same as legh_l_foot.
        leghRMeta.addOrReplaceChild("legh_r_foot",
                CubeListBuilder.create()
                        .texOffs(93, 50).addBox(-1.8F, 0.0F, -3.6F, 3.6F, 1.3F, 4.6F)
                        .texOffs(792, 50).addBox(-1.8F, 0.5F, -5.0F, 0.8F, 0.8F, 1.8F)
                        .texOffs(798, 50).addBox(-0.4F, 0.5F, -5.2F, 0.8F, 0.8F, 2.0F)
                        .texOffs(804, 50).addBox(1.0F, 0.5F, -5.0F, 0.8F, 0.8F, 1.8F),
                PartPose.offset(0.0F, 5.5F, 0.0F));

        // Fixes the texture at 1024×64, which the UV offsets are packed for. Under the box layout,
        // a box takes 2×(w+d) by d+h texels. The 16×13×15 body box at (0,0) therefore fills 62×28,
        // which is why the next box starts at u 62 and a row starts at v 28. Resizing a box can
        // push its region into its neighbour's.
        return LayerDefinition.create(mesh, 1024, 64);
    }
}
