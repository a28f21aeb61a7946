/*
 * Builds the geometry of several mob models through static factories, each creating a fresh
 * MeshDefinition, hanging a tree of named cuboid parts from its root and wrapping it in a
 * LayerDefinition with a texture size. PartPose.offset places a part's pivot relative to its
 * parent's pivot, and addBox places boxes relative to that pivot, with positive y pointing down.
 * Absolute positions therefore sum along the chain, and children follow their ancestors'
 * rotations. Each texOffs sets the texture corner for the next box, and every patch must fit the
 * size given to LayerDefinition.create. The factories share no state; within one, a parent must
 * exist before children are added through it.
 */
package com.seldelia.voidlords.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Model layer definitions for VoidLords mobs. */
public final class VLModelLayers {

  /**
   * Empty and private, so the class is never instantiated; every factory is static and builds what
   * it needs from scratch on each call.
   */
  private VLModelLayers() {}

  // ========================================================================
  // Acolyte — hooded cultist with a dagger
  // Parts: body, head, arm_l, arm_r, dagger (on arm_r)
  // Texture: 128x64
  // ========================================================================
  public static LayerDefinition createAcolyte() {
    // A new mesh on every call; nothing is cached, so each call returns an independent definition
    // built only from the literals below.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Parts added straight to the root pivot at the model origin. With y growing downward, the
    // robe is laid out to end on y 24: the skirt reaches 6 + 16.5 = 22.5 and the hem 21.5 + 2.5 =
    // 24, the lowest point of this mesh.
    PartDefinition root = meshdefinition.getRoot();

    // Kept in a variable because head and both arms are added to it, so any rotation on body turns
    // the whole figure. UV example: the torso patch at (34, 0) for a 9 × 12 × 5.2 box spans about
    // 2 × (9 + 5.2) = 28.4 by 5.2 + 12 = 17.2 texels. It ends near u 62.4, just before the head's
    // side panel at u 63. Enlarging a box means checking that neighbouring patches still do not
    // overlap.
    PartDefinition body =
        root.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                // 0: torso — 9.0 wide
                .texOffs(34, 0)
                .addBox(-4.5F, -6.0F, -2.6F, 9.0F, 12.0F, 5.2F)
                // 1: robe skirt — 10.4 wide
                .texOffs(0, 0)
                .addBox(-5.2F, 6.0F, -3.2F, 10.4F, 16.5F, 6.4F)
                // 2: hem trim — 10.8 wide
                .texOffs(48, 23)
                .addBox(-5.4F, 21.5F, -3.4F, 10.8F, 2.5F, 6.8F)
                // 3: sash (horizontal band) — 9.4 wide
                .texOffs(21, 39)
                .addBox(-4.7F, 5.0F, -2.9F, 9.4F, 1.6F, 5.8F)
                // 4: chest ornament
                .texOffs(32, 49)
                .addBox(-1.0F, -2.5F, -3.2F, 2.0F, 2.0F, 0.6F)
                // 5: ornament cord
                .texOffs(38, 49)
                .addBox(-0.3F, -4.5F, -3.0F, 0.6F, 2.0F, 0.3F)
                // 6: front robe strip
                .texOffs(103, 0)
                .addBox(-1.2F, 6.5F, -3.3F, 2.4F, 15.0F, 0.2F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

    // Hooded head
    body.addOrReplaceChild(
        "head",
        CubeListBuilder.create()
            .texOffs(19, 23)
            .addBox(-3.6F, -7.6F, -3.6F, 7.2F, 7.2F, 7.2F)
            .texOffs(84, 23)
            .addBox(-4.6F, -8.8F, -4.2F, 9.2F, 1.0F, 8.8F)
            .texOffs(63, 0)
            .addBox(-4.6F, -8.0F, -4.2F, 0.9F, 8.6F, 8.8F)
            .texOffs(83, 0)
            .addBox(3.7F, -8.0F, -4.2F, 0.9F, 8.6F, 8.8F)
            .texOffs(0, 39)
            .addBox(-4.6F, -8.0F, 3.8F, 9.2F, 8.6F, 1.0F)
            .texOffs(40, 49)
            .addBox(-4.6F, -8.8F, -4.6F, 9.2F, 1.6F, 0.5F)
            .texOffs(64, 49)
            .addBox(-2.6F, -4.4F, -3.75F, 1.6F, 1.0F, 0.3F)
            .texOffs(68, 49)
            .addBox(1.0F, -4.4F, -3.75F, 1.6F, 1.0F, 0.3F)
            .texOffs(52, 39)
            .addBox(-1.6F, -7.5F, 4.6F, 3.2F, 4.5F, 3.0F),
        PartPose.offset(0.0F, -6.0F, 0.0F));

    // Arms — sleeve, cuff, hand
    body.addOrReplaceChild(
        "arm_l",
        CubeListBuilder.create().texOffs(109, 0).addBox(-1.8F, -1.2F, -2.5F, 4.4F, 11.0F, 5.0F)
            .texOffs(65, 39).addBox(-2.0F, 8.4F, -2.7F, 4.8F, 2.0F, 5.4F)
            .texOffs(0, 49).addBox(-1.1F, 10.0F, -1.5F, 3.0F, 2.6F, 3.0F),
        PartPose.offset(6.2F, -5.0F, 0.0F));
    // Held in a variable because the dagger is attached to it, so the blade follows this arm.
    // Mirror check: arm_l's sleeve spans -1.8 to 2.6 around pivot x 6.2, giving 4.4 to 8.8, and
    // this one spans -2.6 to 1.8 around -6.2, giving -8.8 to -4.4. Both sit 0.1 inside the torso
    // edge at ±4.5. The dagger pivot at y 10.5 lies inside the hand box (10.0 to 12.6), and its
    // blade runs to z -8, toward the negative-z face side where the eye boxes sit.
    PartDefinition arm_r =
        body.addOrReplaceChild(
            "arm_r",
            CubeListBuilder.create().texOffs(0, 23).addBox(-2.6F, -1.2F, -2.5F, 4.4F, 11.0F, 5.0F)
                .texOffs(86, 39).addBox(-2.8F, 8.4F, -2.7F, 4.8F, 2.0F, 5.4F)
                .texOffs(12, 49).addBox(-1.9F, 10.0F, -1.5F, 3.0F, 2.6F, 3.0F),
            PartPose.offset(-6.2F, -5.0F, 0.0F));

    // Dagger held in the right hand
    arm_r.addOrReplaceChild(
        "dagger",
        CubeListBuilder.create().texOffs(24, 49).addBox(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 3.0F)
            .texOffs(72, 49).addBox(-1.5F, -0.4F, -2.2F, 3.0F, 0.8F, 0.8F)
            .texOffs(107, 39).addBox(-0.4F, -0.3F, -8.0F, 0.8F, 0.6F, 5.8F)
            .texOffs(60, 49).addBox(-0.4F, -1.3F, -9.0F, 0.8F, 1.2F, 1.2F),
        PartPose.offset(-0.2F, 10.5F, 0.0F));

    // The 128 × 64 size must cover every patch. The widest is arm_l's sleeve at u 109 with 4.4 ×
    // 11 × 5, which spans 2 × (4.4 + 5) = 18.8 and ends at u 127.8, just inside 128. The lowest
    // rows used are the hands at v 49 plus 3 + 2.6, ending near v 54.6.
    return LayerDefinition.create(meshdefinition, 128, 64);
  }

  // ========================================================================
  // Preacher — hooded preacher with a tome and an orb
  // Parts: body, head, arm_l, tome (on arm_l), arm_r, orb (on arm_r)
  // Texture: 128x128
  // ========================================================================
  public static LayerDefinition createPreacher() {
    // Fresh mesh per call, as in the other factories. The texture is 128 × 128 rather than 128 ×
    // 64, because some patches here start below row 64.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Root holds only body; head, arms, tome and orb hang beneath it. The tome pivot (0.6, 10.5,
    // -1) and the orb pivot (0, 12.5, -2) are in their arms' space. The tome sits inside the hand,
    // which spans y 9.5 to 12.1. The orb's centre lies 0.4 below the hand's bottom, its 3.6 cube
    // spanning 10.7 to 14.3, and the 5.2-wide ring at y -0.3 to 0.3 circles its middle.
    PartDefinition root = meshdefinition.getRoot();

    // Kept for head and arms. The UV patches pack edge to edge along row 0: each 1.6 × 30 × 0.4
    // stole strip needs 2 × (1.6 + 0.4) = 4 texels across. So the strip at u 0 ends where the one
    // at u 4 begins, and that one ends at u 8 where the skirt patch starts; widening a strip would
    // bleed into its neighbour. The stole runs y -6 to 24, ending on the hem's bottom line, and
    // the head pivot at -6.6 matches the collar band's top, putting the crown at -6.6 - 7.6 =
    // -14.2.
    PartDefinition body =
        root.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                // 0: torso — 9.0 wide, 5.2 deep
                .texOffs(44, 0)
                .addBox(-4.5F, -6.0F, -2.6F, 9.0F, 12.0F, 5.2F)
                // 1: robe skirt — 11.2 wide, flared
                .texOffs(8, 0)
                .addBox(-5.6F, 6.0F, -3.4F, 11.2F, 18.0F, 6.8F)
                // 2: front stole strip
                .texOffs(0, 0)
                .addBox(-2.6F, -6.0F, -2.9F, 1.6F, 30.0F, 0.4F)
                // 3: front stole strip
                .texOffs(4, 0)
                .addBox(1.0F, -6.0F, -2.9F, 1.6F, 30.0F, 0.4F)
                // 4: shoulder collar band
                .texOffs(57, 47)
                .addBox(-5.0F, -6.6F, -3.0F, 10.0F, 2.2F, 6.0F)
                // 5: robe hem — 11.6 wide
                .texOffs(84, 31)
                .addBox(-5.8F, 22.0F, -3.6F, 11.6F, 2.0F, 7.2F)
                // 6: side pouch — 3.0 wide
                .texOffs(42, 57)
                .addBox(3.4F, 4.5F, -3.6F, 3.0F, 4.0F, 1.2F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

    // Hooded head
    body.addOrReplaceChild(
        "head",
        CubeListBuilder.create()
            // 0: head — 7.2×7.2×7.2
            .texOffs(42, 31)
            .addBox(-3.6F, -7.6F, -3.6F, 7.2F, 7.2F, 7.2F)
            // 1: hood top — 9.2 wide
            .texOffs(0, 47)
            .addBox(-4.6F, -8.8F, -4.2F, 9.2F, 1.0F, 8.8F)
            // 2: hood side drape
            .texOffs(73, 0)
            .addBox(-4.6F, -8.0F, -4.2F, 0.9F, 8.6F, 8.8F)
            // 3: hood side drape
            .texOffs(93, 0)
            .addBox(3.7F, -8.0F, -4.2F, 0.9F, 8.6F, 8.8F)
            // 4: hood back drape
            .texOffs(36, 47)
            .addBox(-4.6F, -8.0F, 3.8F, 9.2F, 8.6F, 1.0F)
            // 5: hood front brim — covers forehead
            .texOffs(98, 57)
            .addBox(-4.6F, -8.8F, -4.6F, 9.2F, 1.6F, 0.5F)
            // 6: eye opening
            .texOffs(124, 57)
            .addBox(-2.6F, -4.4F, -3.75F, 1.6F, 1.0F, 0.3F)
            // 7: eye opening
            .texOffs(0, 65)
            .addBox(1.0F, -4.4F, -3.75F, 1.6F, 1.0F, 0.3F)
            // 8: hood tip — hangs at back
            .texOffs(89, 47)
            .addBox(-1.6F, -7.5F, 4.6F, 3.2F, 4.5F, 3.0F)
            // 9: emblem above the hood brim
            .texOffs(118, 57)
            .addBox(-1.2F, -9.4F, -4.9F, 2.4F, 2.4F, 0.4F),
        PartPose.offset(0.0F, -6.6F, 0.0F));

    // Left arm
    PartDefinition arm_l =
        body.addOrReplaceChild(
            "arm_l",
            CubeListBuilder.create()
                // 0: robe sleeve
                .texOffs(0, 31)
                .addBox(-2.0F, -1.2F, -2.7F, 4.8F, 10.5F, 5.4F)
                // 1: cuff band
                .texOffs(102, 47)
                .addBox(-2.2F, 7.9F, -2.9F, 5.2F, 2.0F, 5.8F)
                // 2: hand
                .texOffs(51, 57)
                .addBox(-1.3F, 9.5F, -1.5F, 3.4F, 2.6F, 3.0F),
            PartPose.offset(6.3F, -5.0F, 0.0F));

    // Tome held in the left hand
    arm_l.addOrReplaceChild(
        "tome",
        CubeListBuilder.create()
            // 0: book body — 1.4 wide
            .texOffs(71, 31)
            .addBox(-0.5F, -1.0F, -4.0F, 1.4F, 6.0F, 5.0F)
            // 1: front cover
            .texOffs(37, 57)
            .addBox(-0.7F, -1.2F, -4.2F, 1.8F, 6.4F, 0.6F),
        PartPose.offset(0.6F, 10.5F, -1.0F));

    // Right arm
    PartDefinition arm_r =
        body.addOrReplaceChild(
            "arm_r",
            CubeListBuilder.create()
                // 0: robe sleeve
                .texOffs(21, 31)
                .addBox(-2.8F, -1.2F, -2.7F, 4.8F, 10.5F, 5.4F)
                // 1: cuff band
                .texOffs(0, 57)
                .addBox(-3.0F, 7.9F, -2.9F, 5.2F, 2.0F, 5.8F)
                // 2: hand
                .texOffs(64, 57)
                .addBox(-2.1F, 9.5F, -1.5F, 3.4F, 2.6F, 3.0F),
            PartPose.offset(-6.3F, -5.0F, 0.0F));

    // Orb held below the right hand
    arm_r.addOrReplaceChild(
        "orb",
        CubeListBuilder.create()
            // 0: void orb — 3.6 across
            .texOffs(22, 57)
            .addBox(-1.8F, -1.8F, -1.8F, 3.6F, 3.6F, 3.6F)
            // 1: orb equator ring
            .texOffs(77, 57)
            .addBox(-2.6F, -0.3F, -2.6F, 5.2F, 0.6F, 5.2F),
        PartPose.offset(0.0F, 12.5F, -2.0F));

    // Rows past 64 are used: the second eye at v 65 takes 0.3 + 1 = 1.3 rows, ending at 66.3, so a
    // 64-row texture would not fit. The rightmost patch is the first eye at u 124, spanning 2 ×
    // (1.6 + 0.3) = 3.8 to 127.8.
    return LayerDefinition.create(meshdefinition, 128, 128);
  }

  // ========================================================================
  // Penitent — hulking robed figure with a censer
  // Parts: body, head, arm_l, arm_r, censer (on arm_r)
  // Texture: 128x128
  // ========================================================================
  public static LayerDefinition createPenitent() {
    // Fresh mesh. The penitent's boxes are broader, with a torso 13 wide against the acolyte's 9,
    // but they keep the same ground line: the robe reaches 1 + 23 = 24 and the hem 21.5 + 2.5 =
    // 24.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Root holds body only. Unlike the smaller models, the torso runs from y -14 to 1. The head
    // pivot sits at -14 on the torso's top, so the head with its cap reaches up to -14 - 9.4 =
    // -23.4.
    PartDefinition root = meshdefinition.getRoot();

    // Held for head and arms. The two shoulder pads mirror across x = 0, at -8.5 to -3.5 and 3.5
    // to 8.5. They overhang the torso edge at ±6.5 by 2 and rise 1.5 above its top, y -15.5
    // against -14. Both chest bands share one size, so their patches at (0, 76) and (44, 76) are
    // each 2 × (13.6 + 8.2) = 43.6 wide, and the second starts just past the first.
    PartDefinition body =
        root.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                // 0: torso — 13.0 wide, 7.6 deep
                .texOffs(47, 0)
                .addBox(-6.5F, -14.0F, -3.8F, 13.0F, 15.0F, 7.6F)
                // 1: robe — 14.4 wide, 8.8 deep
                .texOffs(0, 0)
                .addBox(-7.2F, 1.0F, -4.4F, 14.4F, 23.0F, 8.8F)
                // 2: robe hem trim — 14.8 wide
                .texOffs(28, 52)
                .addBox(-7.4F, 21.5F, -4.6F, 14.8F, 2.5F, 9.2F)
                // 3: chest band
                .texOffs(0, 76)
                .addBox(-6.8F, -10.0F, -4.1F, 13.6F, 1.4F, 8.2F)
                // 4: chest band
                .texOffs(44, 76)
                .addBox(-6.8F, -5.0F, -4.1F, 13.6F, 1.4F, 8.2F)
                // 5: belt — 14.8 wide
                .texOffs(0, 65)
                .addBox(-7.4F, 4.0F, -4.7F, 14.8F, 1.4F, 9.4F)
                // 6: chest plate — 4.0 wide
                .texOffs(94, 86)
                .addBox(-2.0F, -12.5F, -4.4F, 4.0F, 4.0F, 0.8F)
                // 7: right shoulder pad — 5.0 wide
                .texOffs(92, 32)
                .addBox(-8.5F, -15.5F, -4.5F, 5.0F, 4.0F, 9.0F)
                // 8: left shoulder pad — 5.0 wide
                .texOffs(0, 52)
                .addBox(3.5F, -15.5F, -4.5F, 5.0F, 4.0F, 9.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

    // Head
    body.addOrReplaceChild(
        "head",
        CubeListBuilder.create()
            // 0: head — 9.0×9.0×9.0
            .texOffs(23, 32)
            .addBox(-4.5F, -9.0F, -4.5F, 9.0F, 9.0F, 9.0F)
            // 1: head cap — 9.6 wide, slightly larger than head
            .texOffs(49, 65)
            .addBox(-4.8F, -9.4F, -4.8F, 9.6F, 1.2F, 9.6F)
            // 2: horizontal visor slit
            .texOffs(0, 95)
            .addBox(-3.2F, -5.6F, -4.8F, 6.4F, 1.0F, 0.4F)
            // 3: vertical visor bar
            .texOffs(88, 76)
            .addBox(-0.6F, -9.0F, -4.8F, 1.2F, 9.0F, 0.4F)
            // 4: side flap
            .texOffs(76, 52)
            .addBox(-5.4F, -7.0F, -2.0F, 1.0F, 6.0F, 6.0F)
            // 5: side flap
            .texOffs(90, 52)
            .addBox(4.4F, -7.0F, -2.0F, 1.0F, 6.0F, 6.0F),
        PartPose.offset(0.0F, -14.0F, 0.0F));

    // Arms — sleeve, cuff, hand
    body.addOrReplaceChild(
        "arm_l",
        CubeListBuilder.create().texOffs(89, 0).addBox(-2.5F, -1.0F, -3.0F, 5.5F, 14.0F, 6.0F)
            .texOffs(92, 76).addBox(-2.7F, 9.0F, -3.2F, 5.9F, 2.0F, 6.4F) // cuff
            .texOffs(0, 86).addBox(-2.0F, 12.5F, -2.5F, 4.5F, 3.5F, 5.0F),// hand
        PartPose.offset(8.5F, -12.0F, 0.0F));
    // Held because the censer hangs from it. The arms pivot at x ±8.5, y -12: arm_l's sleeve spans
    // -2.5 to 3 (6 to 11.5 absolute) and this one -3 to 2.5 (-11.5 to -6), mirror images. The
    // censer pivot at y 15 sits inside the hand box (12.5 to 16). From there the chain (-1 to 11),
    // ring (11 to 14), bowl (14 to 21) and knob (21 to 22.5) stack end to end, with the band at
    // 16.5 to 17.7 around the bowl's middle.
    PartDefinition arm_r =
        body.addOrReplaceChild(
            "arm_r",
            CubeListBuilder.create().texOffs(0, 32).addBox(-3.0F, -1.0F, -3.0F, 5.5F, 14.0F, 6.0F)
                .texOffs(19, 86).addBox(-3.2F, 9.0F, -3.2F, 5.9F, 2.0F, 6.4F)
                .texOffs(44, 86).addBox(-2.5F, 12.5F, -2.5F, 4.5F, 3.5F, 5.0F),
            PartPose.offset(-8.5F, -12.0F, 0.0F));

    // Censer — bowl hanging on a 1.2×12×1.2 chain from the right arm
    arm_r.addOrReplaceChild("censer",
        CubeListBuilder.create()
            // 0: chain — 1.2 wide, 12 long
            .texOffs(59, 32)
            .addBox(-0.6F, -1.0F, -0.6F, 1.2F, 12.0F, 1.2F)
            // 1: ring link — 0.6 wide, 3.0 long
            .texOffs(104, 86)
            .addBox(-0.3F, 11.0F, -0.3F, 0.6F, 3.0F, 0.6F)
            // 2: censer bowl — 7.0×7.0×7.0
            .texOffs(64, 32)
            .addBox(-3.5F, 14.0F, -3.5F, 7.0F, 7.0F, 7.0F)
            // 3: censer band — 7.6×1.2×7.6
            .texOffs(63, 86)
            .addBox(-3.8F, 16.5F, -3.8F, 7.6F, 1.2F, 7.6F)
            // 4: bottom knob — 2.0×1.5×2.0
            .texOffs(107, 86)
            .addBox(-1.0F, 21.0F, -1.0F, 2.0F, 1.5F, 2.0F),
        PartPose.offset(-0.5F, 15.0F, 0.0F));

    // A 128 × 128 texture is needed because patches run below row 64: the visor slit at (0, 95)
    // takes 0.4 + 1 = 1.4 rows, ending at 96.4. The widest patch is the shoulder pad at u 92, 2 ×
    // (5 + 9) = 28 across, ending at 120.
    return LayerDefinition.create(meshdefinition, 128, 128);
  }

  // ========================================================================
  // Zealot — hooded figure on two legs
  // 6 parts: body, head, arm_l, arm_r, leg_l, leg_r
  // Texture: 128x64
  // ========================================================================
  public static LayerDefinition createZealot() {
    // Fresh mesh. The zealot stands on legs rather than on a floor-length robe, yet its feet reach
    // the same y 24 line: leg pivot 13 plus box height 11 = 24.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Root holds body alone. Legs, arms and head all hang from body, so anything applied to body
    // also moves the legs.
    PartDefinition root = meshdefinition.getRoot();

    // Used for every other part. The skirt ends at y 6 + 8 = 14, and the leg pivots at y 13 start
    // the legs one unit inside it, so no gap shows between skirt and leg. The legs sit at x ±2
    // with 3.2-wide boxes, spanning 0.4 to 3.6 and -3.6 to -0.4, leaving a 0.8 gap between them
    // under the 8.8-wide skirt.
    PartDefinition body =
        root.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                // 0: torso — 7.6 wide, 4.4 deep
                .texOffs(0, 0)
                .addBox(-3.8F, -6.0F, -2.2F, 7.6F, 12.0F, 4.4F)
                // 1: robe skirt — 8.8 wide, 5.6 deep
                .texOffs(0, 17)
                .addBox(-4.4F, 6.0F, -2.8F, 8.8F, 8.0F, 5.6F)
                // 2: belt — 7.8 wide
                .texOffs(65, 17)
                .addBox(-3.9F, -2.0F, -2.4F, 7.8F, 0.8F, 4.8F)
                // 3: second band — 7.8 wide
                .texOffs(91, 17)
                .addBox(-3.9F, 2.5F, -2.4F, 7.8F, 0.8F, 4.8F)
                // 4: robe front panel
                .texOffs(29, 17)
                .addBox(-1.0F, -4.0F, -2.5F, 2.0F, 9.0F, 0.3F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

    // Head
    body.addOrReplaceChild(
        "head",
        CubeListBuilder.create()
            // 0: head — 7.2×7.6×7.2
            .texOffs(24, 0)
            .addBox(-3.6F, -7.6F, -3.6F, 7.2F, 7.6F, 7.2F)
            // 1: head band — 7.6 wide, 7.6 deep
            .texOffs(34, 17)
            .addBox(-3.8F, -4.6F, -3.8F, 7.6F, 1.2F, 7.6F)
            // 2: eye
            .texOffs(58, 31)
            .addBox(-2.4F, -6.0F, -3.9F, 1.4F, 1.0F, 0.3F)
            // 3: eye
            .texOffs(62, 31)
            .addBox(1.0F, -6.0F, -3.9F, 1.4F, 1.0F, 0.3F),
        PartPose.offset(0.0F, -6.0F, 0.0F));

    // Legs — leg with knee band
    body.addOrReplaceChild(
        "leg_l",
        CubeListBuilder.create().texOffs(53, 0).addBox(-1.6F, 0.0F, -1.6F, 3.2F, 11.0F, 3.2F)
            .texOffs(0, 31).addBox(-1.8F, 4.0F, -1.8F, 3.6F, 0.8F, 3.6F),
        PartPose.offset(2.0F, 13.0F, 0.0F));
    // leg_r mirrors leg_l across x = 0 with identical boxes; only the sign of the pivot's x is
    // flipped. The knee band at y 4 to 4.8 is 0.2 wider on each side than the leg, so it shows as
    // a ring.
    body.addOrReplaceChild(
        "leg_r",
        CubeListBuilder.create().texOffs(66, 0).addBox(-1.6F, 0.0F, -1.6F, 3.2F, 11.0F, 3.2F)
            .texOffs(15, 31).addBox(-1.8F, 4.0F, -1.8F, 3.6F, 0.8F, 3.6F),
        PartPose.offset(-2.0F, 13.0F, 0.0F));

    // Arms — arm with elbow band
    body.addOrReplaceChild(
        "arm_l",
        CubeListBuilder.create().texOffs(79, 0).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F)
            .texOffs(30, 31).addBox(-1.7F, 6.0F, -1.7F, 3.4F, 0.8F, 3.4F),
        PartPose.offset(5.2F, -5.0F, 0.0F));
    // arm_r mirrors arm_l: pivots at x ±5.2 put the 3-wide sleeves at 3.7 to 6.7 and -6.7 to -3.7,
    // 0.1 inside the torso edge at ±3.8. With pivot y -5 and box -1 to 11, the arms span y -6 to 6
    // in body space, starting level with the torso top. The elbow band at 6 to 6.8 marks the
    // middle of the 12-long arm.
    body.addOrReplaceChild(
        "arm_r",
        CubeListBuilder.create().texOffs(91, 0).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F)
            .texOffs(44, 31).addBox(-1.7F, 6.0F, -1.7F, 3.4F, 0.8F, 3.4F),
        PartPose.offset(-5.2F, -5.0F, 0.0F));

    // 128 × 64 fits every patch. The widest is the second band at u 91, 2 × (7.8 + 4.8) = 25.2
    // across, ending at 116.2. The lowest patch, an eye at v 31, ends near 32.3, well inside 64.
    return LayerDefinition.create(meshdefinition, 128, 64);
  }

  // ========================================================================
  // Priest — tall hooded celebrant with a crowned hood and a staff
  // Parts: body, head, arm_l, arm_r, staff (on arm_r)
  // Texture: 128x128
  // ========================================================================
  public static LayerDefinition createPriest() {
    // Fresh mesh for the priest. The cuff patch at v 74, with depth 5.8 and height 2, ends at
    // 81.8, past row 64, so this model needs the 128 × 128 size rather than 128 × 64.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Root holds body only; head, both arms and the staff hang beneath it. The stole at z -4.0 to
    // -3.6 sits 0.2 in front of the skirt face at -3.8. It runs from y -13 to 22, ending where the
    // hem begins.
    PartDefinition root = meshdefinition.getRoot();

    // About 51 units tall to fill the priest's 3.2-block box: hem bottom on y = 24, crown top at
    // −15.6 − 11.8 = −27.4. The torso (−15 to −2) meets the skirt (−2 to 22) and the hem (22 to
    // 24); the mantle (−15.6 to −12.6) caps the shoulders and the head pivots on its top.
    PartDefinition body =
        root.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                // 0: torso — 11.0 wide
                .texOffs(54, 0)
                .addBox(-5.5F, -15.0F, -3.0F, 11.0F, 13.0F, 6.0F)
                // 1: robe skirt — 13.0 wide
                .texOffs(12, 0)
                .addBox(-6.5F, -2.0F, -3.8F, 13.0F, 24.0F, 7.6F)
                // 2: robe hem — 14.0 wide
                .texOffs(68, 46)
                .addBox(-7.0F, 22.0F, -4.2F, 14.0F, 2.0F, 8.4F)
                // 3: shoulder mantle
                .texOffs(0, 63)
                .addBox(-7.0F, -15.6F, -3.6F, 14.0F, 3.0F, 7.2F)
                // 4: front stole, just in front of the skirt
                .texOffs(5, 0)
                .addBox(-1.5F, -13.0F, -4.0F, 3.0F, 35.0F, 0.4F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

    // Hooded head; the hood is open at the front so the eyes show.
    body.addOrReplaceChild(
        "head",
        CubeListBuilder.create()
            .texOffs(36, 46)
            .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
            .texOffs(43, 63)
            .addBox(-4.8F, -9.2F, -4.4F, 9.6F, 1.2F, 9.2F)
            .texOffs(0, 46)
            .addBox(-4.8F, -8.0F, -4.4F, 0.8F, 8.6F, 8.2F)
            .texOffs(18, 46)
            .addBox(4.0F, -8.0F, -4.4F, 0.8F, 8.6F, 8.2F)
            .texOffs(81, 63)
            .addBox(-4.8F, -8.0F, 3.8F, 9.6F, 8.6F, 1.0F)
            .texOffs(84, 74)
            .addBox(-2.6F, -4.4F, -4.15F, 1.6F, 1.0F, 0.3F)
            .texOffs(88, 74)
            .addBox(1.0F, -4.4F, -4.15F, 1.6F, 1.0F, 0.3F)
            // crown on the hood
            .texOffs(103, 63)
            .addBox(-2.5F, -11.8F, -2.5F, 5.0F, 2.6F, 5.0F),
        PartPose.offset(0.0F, -15.6F, 0.0F));

    // Arms — sleeve, cuff, hand; arm_r mirrors arm_l across x = 0.
    body.addOrReplaceChild(
        "arm_l",
        CubeListBuilder.create().texOffs(88, 0).addBox(-2.0F, -1.5F, -2.6F, 4.6F, 13.0F, 5.2F)
            .texOffs(0, 74).addBox(-2.3F, 10.5F, -2.9F, 5.2F, 2.0F, 5.8F)
            .texOffs(60, 74).addBox(-1.3F, 12.0F, -1.5F, 3.0F, 2.8F, 3.0F),
        PartPose.offset(7.5F, -14.0F, 0.0F));
    // Held because the staff is added to it. Mirror numbers: arm_l's sleeve spans x -2 to 2.6
    // around pivot 7.5, giving 5.5 to 10.1, and this one spans -2.6 to 2 around -7.5, giving -10.1
    // to -5.5. Both are flush with the torso edge at ±5.5. The staff pivot at y 13.4 in arm space
    // lands at absolute -14 + 13.4 = -0.6. So the shaft (-20 to 24) spans -20.6 to 23.4, and the
    // orb (-24 to -20) tops out at -24.6, near the head top at -23.6.
    PartDefinition arm_r =
        body.addOrReplaceChild(
            "arm_r",
            CubeListBuilder.create().texOffs(108, 0).addBox(-2.6F, -1.5F, -2.6F, 4.6F, 13.0F, 5.2F)
                .texOffs(22, 74).addBox(-2.9F, 10.5F, -2.9F, 5.2F, 2.0F, 5.8F)
                .texOffs(72, 74).addBox(-1.7F, 12.0F, -1.5F, 3.0F, 2.8F, 3.0F),
            PartPose.offset(-7.5F, -14.0F, 0.0F));

    // Staff gripped in the right hand (pivot inside the hand, 12 to 14.8). Hanging straight, the
    // shaft reaches from just above the ground line up to head height, where its orb sits.
    arm_r.addOrReplaceChild(
        "staff",
        CubeListBuilder.create().texOffs(0, 0).addBox(-0.6F, -20.0F, -0.6F, 1.2F, 44.0F, 1.2F)
            .texOffs(44, 74).addBox(-2.0F, -24.0F, -2.0F, 4.0F, 4.0F, 4.0F),
        PartPose.offset(-0.2F, 13.4F, 0.0F));

    // Patches are shelf-packed on the 128×128 texture and use rows 0 to 82.
    return LayerDefinition.create(meshdefinition, 128, 128);
  }

  // ========================================================================
  // VoidWarden — chained boss with a scythe. Texture: 256x256
  // Parts: hips(root) → body → head, collar(leash),
  //        arm_r/arm_l → fore → chain, chain_long(anchor), scythe (right only);
  //        hips → leg_r/leg_l → shin
  // ========================================================================
  public static LayerDefinition createVoidWarden() {
    // Fresh mesh for the boss. Its tree starts at hips, so body and both legs are siblings, and a
    // rotation on body leaves the legs alone. Head trace: hips -6 plus body -4 gives -10, and the
    // head pivot -24 puts the head at -34, with its box reaching -45 and the horn tips -48. The
    // head pivot's z of -4 pushes the muzzle to z -18. The collar pivots at -25, one unit above
    // body's top. The leash starts at the collar's y 5, the bottom of the front ring (2 to 5.2),
    // and its five 2.8 links step by 2.4 down to 12.4.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Root holds only hips, offset to y -6. Tracing the leg chain down: hips -6 plus the leg pivot
    // 2 gives -4, and the thigh spans -4 to 10. The shin pivot adds 13 to reach 9, one unit inside
    // the thigh, and the shin spans 9 to 22. The foot spans 21 to 24, so the feet end on y 24, the
    // same ground line the other models use.
    PartDefinition root = meshdefinition.getRoot();

    // Hips — root of the part tree
    PartDefinition hips =
        root.addOrReplaceChild(
            "hips",
            CubeListBuilder.create()
                // hips — 18.0 wide
                .texOffs(0, 108)
                .addBox(-9.0F, -4.0F, -5.5F, 18.0F, 7.0F, 11.0F)
                // hips rim — 18.8 wide
                .texOffs(126, 108)
                .addBox(-9.4F, -1.0F, -5.9F, 18.8F, 3.0F, 11.8F)
                // front loincloth
                .texOffs(188, 108)
                .addBox(-6.0F, 1.0F, -6.2F, 12.0F, 14.0F, 0.6F)
                // back loincloth
                .texOffs(0, 141)
                .addBox(-6.0F, 1.0F, 5.6F, 12.0F, 12.0F, 0.6F)
                // front loincloth tip
                .texOffs(70, 185)
                .addBox(-2.5F, 14.0F, -6.2F, 5.0F, 3.0F, 0.6F),
            PartPose.offset(0.0F, -6.0F, 0.0F));

    // Torso
    PartDefinition body =
        hips.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                // torso — 24.0 wide, 14.0 deep
                .texOffs(8, 0)
                .addBox(-12.0F, -24.0F, -7.0F, 24.0F, 22.0F, 14.0F)
                // waist — 18.0 wide — narrowing above hips
                .texOffs(184, 86)
                .addBox(-9.0F, -6.0F, -5.5F, 18.0F, 8.0F, 11.0F)
                // chest plate
                .texOffs(125, 154)
                .addBox(-10.0F, -18.0F, -7.3F, 9.0F, 7.0F, 0.4F)
                // chest plate
                .texOffs(144, 154)
                .addBox(1.0F, -18.0F, -7.3F, 9.0F, 7.0F, 0.4F)
                // front scar
                .texOffs(64, 154)
                .addBox(-8.0F, -10.0F, -7.2F, 1.2F, 9.0F, 0.3F)
                // front scar
                .texOffs(26, 141)
                .addBox(4.0F, -22.0F, -7.2F, 1.2F, 12.0F, 0.3F)
                // spine spike 1 (top)
                .texOffs(229, 165)
                .addBox(-1.2F, -24.0F, 6.5F, 2.4F, 2.6F, 3.0F)
                // spine spike 2
                .texOffs(163, 154)
                .addBox(-1.2F, -20.0F, 6.5F, 2.4F, 2.6F, 5.0F)
                // spine spike 3
                .texOffs(240, 165)
                .addBox(-1.2F, -16.0F, 6.5F, 2.4F, 2.6F, 3.0F)
                // spine spike 4
                .texOffs(178, 154)
                .addBox(-1.2F, -12.0F, 6.5F, 2.4F, 2.6F, 5.0F)
                // spine spike 5
                .texOffs(0, 173)
                .addBox(-1.2F, -8.0F, 6.5F, 2.4F, 2.6F, 3.0F)
                // spine spike 6 (bottom)
                .texOffs(193, 154)
                .addBox(-1.2F, -4.0F, 6.5F, 2.4F, 2.6F, 5.0F),
            PartPose.offset(0.0F, -4.0F, 0.0F));

    // Head with a caged muzzle
    body.addOrReplaceChild(
        "head",
        CubeListBuilder.create()
            // head_base — 12.0 wide, 12.0 deep
            .texOffs(140, 0)
            .addBox(-6.0F, -11.0F, -9.0F, 12.0F, 11.0F, 12.0F)
            // muzzle
            .texOffs(29, 141)
            .addBox(-5.0F, -6.0F, -14.0F, 10.0F, 6.0F, 6.0F)
            // brow ridge — 12.8 wide
            .texOffs(11, 173)
            .addBox(-6.4F, -11.5F, -9.4F, 12.8F, 2.5F, 3.0F)
            // eye
            .texOffs(202, 185)
            .addBox(-4.6F, -9.0F, -9.5F, 3.0F, 1.4F, 0.4F)
            // eye
            .texOffs(209, 185)
            .addBox(1.6F, -9.0F, -9.5F, 3.0F, 1.4F, 0.4F)
            // muzzle cage — top plate
            .texOffs(208, 154)
            .addBox(-5.6F, -6.6F, -14.6F, 11.2F, 1.0F, 6.6F)
            // muzzle cage — bottom plate
            .texOffs(0, 165)
            .addBox(-5.6F, -1.2F, -14.6F, 11.2F, 1.0F, 6.6F)
            // muzzle cage — front bar
            .texOffs(36, 165)
            .addBox(-5.8F, -6.6F, -14.8F, 1.0F, 6.4F, 1.0F)
            // muzzle cage — front bar
            .texOffs(40, 165)
            .addBox(-2.0F, -6.6F, -14.8F, 1.0F, 6.4F, 1.0F)
            // muzzle cage — front bar
            .texOffs(44, 165)
            .addBox(1.0F, -6.6F, -14.8F, 1.0F, 6.4F, 1.0F)
            // muzzle cage — front bar
            .texOffs(48, 165)
            .addBox(4.8F, -6.6F, -14.8F, 1.0F, 6.4F, 1.0F)
            // muzzle cage — side rail
            .texOffs(109, 141)
            .addBox(-6.6F, -6.6F, -14.0F, 1.0F, 1.0F, 10.0F)
            // muzzle cage — side rail
            .texOffs(131, 141)
            .addBox(5.6F, -6.6F, -14.0F, 1.0F, 1.0F, 10.0F)
            // ear — 2.0 wide × 4.0 tall × 3.0 deep
            .texOffs(125, 165)
            .addBox(-6.6F, -12.0F, -2.0F, 2.0F, 4.0F, 3.0F)
            // ear — mirrored
            .texOffs(135, 165)
            .addBox(4.6F, -12.0F, -2.0F, 2.0F, 4.0F, 3.0F)
            // horn — 2.0 wide × 3.0 tall × 2.0 deep, pointing up
            .texOffs(40, 179)
            .addBox(-7.2F, -14.0F, -1.0F, 2.0F, 3.0F, 2.0F)
            // horn — mirrored
            .texOffs(48, 179)
            .addBox(5.2F, -14.0F, -1.0F, 2.0F, 3.0F, 2.0F),
        PartPose.offset(0.0F, -24.0F, -4.0F));

    // Neck collar — ring around the neck with its own pivot
    PartDefinition collar = body.addOrReplaceChild(
        "collar",
        CubeListBuilder.create()
            // collar_base — 17.0 wide
            .texOffs(64, 86)
            .addBox(-8.5F, -2.0F, -8.0F, 17.0F, 5.0F, 15.0F)
            // collar_lip — 18.0 wide, rim of collar
            .texOffs(58, 108)
            .addBox(-9.0F, -0.5F, -8.5F, 18.0F, 1.4F, 16.0F)
            // ring at the front of the collar
            .texOffs(56, 179)
            .addBox(-1.6F, 2.0F, -9.4F, 3.2F, 3.2F, 1.2F),
        PartPose.offset(0.0F, -25.0F, -2.0F)
    );
    // Leash hangs from the front ring of the collar.
    // 5-link chain.
    collar.addOrReplaceChild(
        "leash",
        CubeListBuilder.create()
            // link 0: top
            .texOffs(43, 173)
            .addBox(-0.65F, 0.0F, -1.2F, 1.3F, 2.8F, 2.4F)
            // link 1: horizontal
            .texOffs(65, 179)
            .addBox(-1.2F, 2.4F, -0.65F, 2.4F, 2.8F, 1.3F)
            // link 2
            .texOffs(51, 173)
            .addBox(-0.65F, 4.8F, -1.2F, 1.3F, 2.8F, 2.4F)
            // link 3: horizontal
            .texOffs(73, 179)
            .addBox(-1.2F, 7.2F, -0.65F, 2.4F, 2.8F, 1.3F)
            // link 4: tip
            .texOffs(59, 173)
            .addBox(-0.65F, 9.6F, -1.2F, 1.3F, 2.8F, 2.4F),
        PartPose.offset(0.0F, 5.0F, -9.0F)
    );

    // Right arm — upper arm, forearm with chains and the scythe
    PartDefinition arm_r =
        body.addOrReplaceChild(
            "arm_r",
            CubeListBuilder.create()
                // upper arm
                .texOffs(84, 0)
                .addBox(-3.5F, -2.0F, -3.5F, 7.0F, 17.0F, 7.0F)
                // shoulder pad
                .texOffs(214, 108)
                .addBox(-4.5F, -3.5F, -4.5F, 9.0F, 6.0F, 9.0F),
            PartPose.offset(-15.0F, -20.0F, 0.0F));

    // Held because both chains and the scythe hang from it. It pivots 15 below the shoulder, which
    // sits at -10 - 20 = -30, so the forearm starts at absolute y -15, the fist spans 0 to 6 and
    // the fingers 6 to 10.5. The scythe pivot at 18 lies inside the fist (15 to 21). Its 30 blade
    // panels taper linearly in height as 6.7 - (n - 1) × 5.5 / 29: panel 2 gets 6.5103 and panel
    // 30 gets 1.2. Each edge strip sits 0.8 above its panel's top, for example -57.5 over -56.7,
    // overlapping it by 0.2.
    PartDefinition arm_r_fore =
        arm_r.addOrReplaceChild(
            "arm_r_fore",
            CubeListBuilder.create()
                // forearm — 6.4 wide
                .texOffs(188, 0)
                .addBox(-3.2F, 0.0F, -3.2F, 6.4F, 15.0F, 6.4F)
                // wrist cuff — 8.6 wide
                .texOffs(36, 126)
                .addBox(-4.3F, 10.0F, -4.3F, 8.6F, 4.5F, 8.6F)
                .texOffs(153, 141)
                .addBox(-4.6F, 11.5F, -4.6F, 9.2F, 1.2F, 9.2F)
                // hand/fist — 7.0 wide, 7.6 deep
                .texOffs(71, 126)
                .addBox(-3.5F, 15.0F, -3.8F, 7.0F, 6.0F, 7.6F)
                // curled finger 1
                .texOffs(67, 173)
                .addBox(-3.0F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F)
                // curled finger 2
                .texOffs(72, 173)
                .addBox(-1.2F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F)
                // curled finger 3
                .texOffs(77, 173)
                .addBox(0.6F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F)
                // curled finger 4
                .texOffs(82, 173)
                .addBox(2.4F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F),
            PartPose.offset(0.0F, 15.0F, 0.0F));

    // arm_r chain — 2 links
    arm_r_fore.addOrReplaceChild(
        "arm_r_chain",
        CubeListBuilder.create()
            // link 0: vertical
            .texOffs(87, 173)
            .addBox(-0.65F, 0.0F, -1.2F, 1.3F, 2.8F, 2.4F)
            // link 1: horizontal
            .texOffs(81, 179)
            .addBox(-1.2F, 2.4F, -0.65F, 2.4F, 2.8F, 1.3F),
        PartPose.offset(0.0F, 14.0F, 0.0F)
    );

    // arm_r chain_long — 14 links
    PartDefinition arm_r_chain_long =
        arm_r_fore.addOrReplaceChild(
            "arm_r_chain_long",
            CubeListBuilder.create()
                // alternating vertical + horizontal links
                .texOffs(95, 173)
                .addBox(-0.65F, 0.0F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(89, 179)
                .addBox(-1.2F, 2.4F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(103, 173)
                .addBox(-0.65F, 4.8F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(97, 179)
                .addBox(-1.2F, 7.2F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(111, 173)
                .addBox(-0.65F, 9.6F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(105, 179)
                .addBox(-1.2F, 12.0F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(119, 173)
                .addBox(-0.65F, 14.4F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(113, 179)
                .addBox(-1.2F, 16.8F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(127, 173)
                .addBox(-0.65F, 19.2F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(121, 179)
                .addBox(-1.2F, 21.6F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(135, 173)
                .addBox(-0.65F, 24.0F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(129, 179)
                .addBox(-1.2F, 26.4F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(143, 173)
                .addBox(-0.65F, 28.8F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(137, 179)
                .addBox(-1.2F, 31.2F, -0.65F, 2.4F, 2.8F, 1.3F),
            PartPose.offset(0.0F, 14.0F, 0.0F)
        );

    // Anchor weight at the end of the long chain
    arm_r_chain_long.addOrReplaceChild(
        "arm_r_anchor",
        CubeListBuilder.create()
            .texOffs(61, 141)
            .addBox(-3.0F, 0.0F, -3.0F, 6.0F, 6.0F, 6.0F)
            .texOffs(67, 154)
            .addBox(-3.6F, -1.0F, -3.6F, 7.2F, 1.4F, 7.2F),
        PartPose.offset(0.0F, 34.0F, 0.0F)
    );

    // Scythe held in the right fist
    arm_r_fore.addOrReplaceChild(
        "scythe",
        CubeListBuilder.create()
            // pole — 2.0 wide, 84 long
            .texOffs(0, 0)
            .addBox(-1.0F, -50.0F, -1.0F, 2.0F, 84.0F, 2.0F)
            // top cap — 3.2 wide
            .texOffs(52, 165)
            .addBox(-1.6F, -52.0F, -1.6F, 3.2F, 4.0F, 3.2F)
            // grip wrap — 3.0 wide
            .texOffs(190, 141)
            .addBox(-1.5F, -12.0F, -1.5F, 3.0F, 8.0F, 3.0F)
            // butt cap — 2.8 wide
            .texOffs(145, 165)
            .addBox(-1.4F, 30.0F, -1.4F, 2.8F, 4.0F, 2.8F)
            // 30 blade panels along a curve, each 4.4 wide with a thin edge strip on top
            // Panel 1
            .texOffs(65, 165)
            .addBox(-2.2F, -56.7F, -0.6F, 4.4F, 6.7F, 1.2F)
            .texOffs(216, 185)
            .addBox(-2.2F, -57.5F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 2
            .texOffs(77, 165)
            .addBox(-4.5907F, -56.2696F, -0.6F, 4.4F, 6.5103F, 1.2F)
            .texOffs(227, 185)
            .addBox(-4.5907F, -57.0696F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 3
            .texOffs(89, 165)
            .addBox(-6.9612F, -55.7716F, -0.6F, 4.4F, 6.3207F, 1.2F)
            .texOffs(238, 185)
            .addBox(-6.9612F, -56.5716F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 4
            .texOffs(101, 165)
            .addBox(-9.2913F, -55.207F, -0.6F, 4.4F, 6.131F, 1.2F)
            .texOffs(0, 190)
            .addBox(-9.2913F, -56.007F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 5
            .texOffs(113, 165)
            .addBox(-11.5614F, -54.5772F, -0.6F, 4.4F, 5.9414F, 1.2F)
            .texOffs(11, 190)
            .addBox(-11.5614F, -55.3772F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 6
            .texOffs(157, 165)
            .addBox(-13.7521F, -53.8842F, -0.6F, 4.4F, 5.7517F, 1.2F)
            .texOffs(22, 190)
            .addBox(-13.7521F, -54.6842F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 7
            .texOffs(169, 165)
            .addBox(-15.845F, -53.1305F, -0.6F, 4.4F, 5.5621F, 1.2F)
            .texOffs(33, 190)
            .addBox(-15.845F, -53.9305F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 8
            .texOffs(181, 165)
            .addBox(-17.8222F, -52.319F, -0.6F, 4.4F, 5.3724F, 1.2F)
            .texOffs(44, 190)
            .addBox(-17.8222F, -53.119F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 9
            .texOffs(193, 165)
            .addBox(-19.6671F, -51.4534F, -0.6F, 4.4F, 5.1828F, 1.2F)
            .texOffs(55, 190)
            .addBox(-19.6671F, -52.2534F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 10
            .texOffs(205, 165)
            .addBox(-21.3639F, -50.5375F, -0.6F, 4.4F, 4.9931F, 1.2F)
            .texOffs(66, 190)
            .addBox(-21.3639F, -51.3375F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 11
            .texOffs(217, 165)
            .addBox(-22.8984F, -49.5759F, -0.6F, 4.4F, 4.8034F, 1.2F)
            .texOffs(77, 190)
            .addBox(-22.8984F, -50.3759F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 12
            .texOffs(151, 173)
            .addBox(-24.2575F, -48.5732F, -0.6F, 4.4F, 4.6138F, 1.2F)
            .texOffs(88, 190)
            .addBox(-24.2575F, -49.3732F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 13
            .texOffs(163, 173)
            .addBox(-25.4298F, -47.5346F, -0.6F, 4.4F, 4.4241F, 1.2F)
            .texOffs(99, 190)
            .addBox(-25.4298F, -48.3346F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 14
            .texOffs(175, 173)
            .addBox(-26.4052F, -46.4656F, -0.6F, 4.4F, 4.2345F, 1.2F)
            .texOffs(110, 190)
            .addBox(-26.4052F, -47.2656F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 15
            .texOffs(187, 173)
            .addBox(-27.1755F, -45.3719F, -0.6F, 4.4F, 4.0448F, 1.2F)
            .texOffs(121, 190)
            .addBox(-27.1755F, -46.1719F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 16
            .texOffs(199, 173)
            .addBox(-27.7342F, -44.2593F, -0.6F, 4.4F, 3.8552F, 1.2F)
            .texOffs(132, 190)
            .addBox(-27.7342F, -45.0593F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 17
            .texOffs(145, 179)
            .addBox(-28.0765F, -43.1339F, -0.6F, 4.4F, 3.6655F, 1.2F)
            .texOffs(143, 190)
            .addBox(-28.0765F, -43.9339F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 18
            .texOffs(157, 179)
            .addBox(-28.1996F, -42.002F, -0.6F, 4.4F, 3.4759F, 1.2F)
            .texOffs(154, 190)
            .addBox(-28.1996F, -42.802F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 19
            .texOffs(169, 179)
            .addBox(-28.1024F, -40.8696F, -0.6F, 4.4F, 3.2862F, 1.2F)
            .texOffs(165, 190)
            .addBox(-28.1024F, -41.6696F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 20
            .texOffs(181, 179)
            .addBox(-27.7858F, -39.7432F, -0.6F, 4.4F, 3.0966F, 1.2F)
            .texOffs(176, 190)
            .addBox(-27.7858F, -40.5432F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 21
            .texOffs(193, 179)
            .addBox(-27.2523F, -38.6287F, -0.6F, 4.4F, 2.9069F, 1.2F)
            .texOffs(187, 190)
            .addBox(-27.2523F, -39.4287F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 22
            .texOffs(82, 185)
            .addBox(-26.5066F, -37.5325F, -0.6F, 4.4F, 2.7172F, 1.2F)
            .texOffs(198, 190)
            .addBox(-26.5066F, -38.3325F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 23
            .texOffs(94, 185)
            .addBox(-25.5549F, -36.4602F, -0.6F, 4.4F, 2.5276F, 1.2F)
            .texOffs(209, 190)
            .addBox(-25.5549F, -37.2602F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 24
            .texOffs(106, 185)
            .addBox(-24.4054F, -35.4178F, -0.6F, 4.4F, 2.3379F, 1.2F)
            .texOffs(220, 190)
            .addBox(-24.4054F, -36.2178F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 25
            .texOffs(118, 185)
            .addBox(-23.0677F, -34.4106F, -0.6F, 4.4F, 2.1483F, 1.2F)
            .texOffs(231, 190)
            .addBox(-23.0677F, -35.2106F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 26
            .texOffs(130, 185)
            .addBox(-21.5531F, -33.4439F, -0.6F, 4.4F, 1.9586F, 1.2F)
            .texOffs(242, 190)
            .addBox(-21.5531F, -34.2439F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 27
            .texOffs(148, 185)
            .addBox(-19.8747F, -32.5224F, -0.6F, 4.4F, 1.769F, 1.2F)
            .texOffs(0, 192)
            .addBox(-19.8747F, -33.3224F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 28
            .texOffs(160, 185)
            .addBox(-18.0464F, -31.6507F, -0.6F, 4.4F, 1.5793F, 1.2F)
            .texOffs(11, 192)
            .addBox(-18.0464F, -32.4507F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 29
            .texOffs(172, 185)
            .addBox(-16.0839F, -30.8327F, -0.6F, 4.4F, 1.3897F, 1.2F)
            .texOffs(22, 192)
            .addBox(-16.0839F, -31.6327F, -0.4F, 4.4F, 1.0F, 0.8F)
            // Panel 30
            .texOffs(184, 185)
            .addBox(-14.0038F, -30.0719F, -0.6F, 4.4F, 1.2F, 1.2F)
            .texOffs(33, 192)
            .addBox(-14.0038F, -30.8719F, -0.4F, 4.4F, 1.0F, 0.8F)
            // small blade details
            .texOffs(196, 185)
            .addBox(-4.0F, -36.0F, -0.3F, 0.8F, 2.0F, 0.6F)
            .texOffs(142, 185)
            .addBox(-8.5F, -34.0F, -0.3F, 0.8F, 3.0F, 0.6F)
            .texOffs(205, 179)
            .addBox(-13.0F, -36.0F, -0.3F, 0.8F, 4.0F, 0.6F)
            .texOffs(199, 185)
            .addBox(-17.5F, -34.0F, -0.3F, 0.8F, 2.0F, 0.6F)
            .texOffs(145, 185)
            .addBox(-22.0F, -36.0F, -0.3F, 0.8F, 3.0F, 0.6F),
        PartPose.offset(0.0F, 18.0F, 0.0F));

    // Left arm — upper arm, forearm with chains
    PartDefinition arm_l =
        body.addOrReplaceChild(
            "arm_l",
            CubeListBuilder.create()
                // upper arm
                .texOffs(112, 0)
                .addBox(-3.5F, -2.0F, -3.5F, 7.0F, 17.0F, 7.0F)
                // shoulder pad
                .texOffs(0, 126)
                .addBox(-4.5F, -3.5F, -4.5F, 9.0F, 6.0F, 9.0F),
            PartPose.offset(15.0F, -20.0F, 0.0F));

    // Built like arm_r_fore with identical boxes but different texture corners, so each side has
    // its own patches; only the right forearm carries the scythe. Each long chain steps its
    // alternating links by 2.4 while each link is 2.8 long, so neighbours overlap by 0.4. The
    // fourteenth link starts at 13 × 2.4 = 31.2 and ends at 34.0, exactly where the anchor pivot
    // at y 34 places the anchor. The anchor's 7.2-wide rim, at -1 to 0.4, caps the end of the
    // chain.
    PartDefinition arm_l_fore =
        arm_l.addOrReplaceChild(
            "arm_l_fore",
            CubeListBuilder.create()
                // forearm — 6.4 wide
                .texOffs(214, 0)
                .addBox(-3.2F, 0.0F, -3.2F, 6.4F, 15.0F, 6.4F)
                // wrist cuff — 8.6 wide
                .texOffs(101, 126)
                .addBox(-4.3F, 10.0F, -4.3F, 8.6F, 4.5F, 8.6F)
                .texOffs(202, 141)
                .addBox(-4.6F, 11.5F, -4.6F, 9.2F, 1.2F, 9.2F)
                // hand/fist — 7.0 wide, 7.6 deep
                .texOffs(136, 126)
                .addBox(-3.5F, 15.0F, -3.8F, 7.0F, 6.0F, 7.6F)
                // curled finger 1
                .texOffs(211, 173)
                .addBox(-3.0F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F)
                // curled finger 2
                .texOffs(216, 173)
                .addBox(-1.2F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F)
                // curled finger 3
                .texOffs(221, 173)
                .addBox(0.6F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F)
                // curled finger 4
                .texOffs(226, 173)
                .addBox(2.4F, 21.0F, -3.6F, 1.1F, 4.5F, 1.4F),
            PartPose.offset(0.0F, 15.0F, 0.0F));

    // arm_l chain — 2 links
    arm_l_fore.addOrReplaceChild(
        "arm_l_chain",
        CubeListBuilder.create()
            // link 0: vertical
            .texOffs(231, 173)
            .addBox(-0.65F, 0.0F, -1.2F, 1.3F, 2.8F, 2.4F)
            // link 1: horizontal
            .texOffs(208, 179)
            .addBox(-1.2F, 2.4F, -0.65F, 2.4F, 2.8F, 1.3F),
        PartPose.offset(0.0F, 14.0F, 0.0F)
    );

    // arm_l chain_long — 14 links
    PartDefinition arm_l_chain_long =
        arm_l_fore.addOrReplaceChild(
            "arm_l_chain_long",
            CubeListBuilder.create()
                // alternating vertical + horizontal links
                .texOffs(239, 173)
                .addBox(-0.65F, 0.0F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(216, 179)
                .addBox(-1.2F, 2.4F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(247, 173)
                .addBox(-0.65F, 4.8F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(224, 179)
                .addBox(-1.2F, 7.2F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(0, 179)
                .addBox(-0.65F, 9.6F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(232, 179)
                .addBox(-1.2F, 12.0F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(8, 179)
                .addBox(-0.65F, 14.4F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(240, 179)
                .addBox(-1.2F, 16.8F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(16, 179)
                .addBox(-0.65F, 19.2F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(248, 179)
                .addBox(-1.2F, 21.6F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(24, 179)
                .addBox(-0.65F, 24.0F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(0, 185)
                .addBox(-1.2F, 26.4F, -0.65F, 2.4F, 2.8F, 1.3F)
                .texOffs(32, 179)
                .addBox(-0.65F, 28.8F, -1.2F, 1.3F, 2.8F, 2.4F)
                .texOffs(8, 185)
                .addBox(-1.2F, 31.2F, -0.65F, 2.4F, 2.8F, 1.3F),
            PartPose.offset(0.0F, 14.0F, 0.0F)
        );

    // Anchor weight at the end of the long chain
    arm_l_chain_long.addOrReplaceChild(
        "arm_l_anchor",
        CubeListBuilder.create()
            .texOffs(85, 141)
            .addBox(-3.0F, 0.0F, -3.0F, 6.0F, 6.0F, 6.0F)
            .texOffs(96, 154)
            .addBox(-3.6F, -1.0F, -3.6F, 7.2F, 1.4F, 7.2F),
        PartPose.offset(0.0F, 34.0F, 0.0F)
    );

    // Right leg — thigh and shin
    PartDefinition leg_r =
        hips.addOrReplaceChild(
            "leg_r",
            CubeListBuilder.create().texOffs(0, 86).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 14.0F, 8.0F),
            PartPose.offset(-5.0F, 2.0F, 0.0F));

    // Attached to the thigh 13 down, one unit above the thigh's bottom at 14, so the joint
    // overlaps and no gap opens. The foot's front is at z -9, and the three claws run from -11.5
    // to -8.5, sticking 2.5 past it. Their x starts of -3, -0.6 and 1.8 space them 2.4 apart
    // across the 7.6-wide foot.
    leg_r.addOrReplaceChild(
        "leg_r_shin",
        CubeListBuilder.create()
            // shin — 6.8 wide, with an 8.0 wide knee band
            .texOffs(128, 86)
            .addBox(-3.4F, 0.0F, -3.4F, 6.8F, 13.0F, 6.8F)
            .texOffs(0, 154)
            .addBox(-4.0F, 4.0F, -4.0F, 8.0F, 3.0F, 8.0F)
            // foot — 7.6 wide, with three claws
            .texOffs(166, 126)
            .addBox(-3.8F, 12.0F, -9.0F, 7.6F, 3.0F, 11.0F)
            .texOffs(16, 185)
            .addBox(-3.0F, 13.0F, -11.5F, 1.2F, 2.0F, 3.0F)
            .texOffs(25, 185)
            .addBox(-0.6F, 13.0F, -11.5F, 1.2F, 2.0F, 3.0F)
            .texOffs(34, 185)
            .addBox(1.8F, 13.0F, -11.5F, 1.2F, 2.0F, 3.0F),
        PartPose.offset(0.0F, 13.0F, 0.0F));

    // Left leg — thigh and shin
    PartDefinition leg_l =
        hips.addOrReplaceChild(
            "leg_l",
            CubeListBuilder.create().texOffs(32, 86).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 14.0F, 8.0F),
            PartPose.offset(5.0F, 2.0F, 0.0F));

    // Same boxes as leg_r_shin, with its own texture corners. The two legs differ only through
    // their thigh pivots at x ±5: each shin is centred on x 0, and the claws are symmetric about
    // it (-3 to -1.8, -0.6 to 0.6, 1.8 to 3), so nothing needs flipping.
    leg_l.addOrReplaceChild(
        "leg_l_shin",
        CubeListBuilder.create()
            // shin — 6.8 wide, with an 8.0 wide knee band
            .texOffs(156, 86)
            .addBox(-3.4F, 0.0F, -3.4F, 6.8F, 13.0F, 6.8F)
            .texOffs(32, 154)
            .addBox(-4.0F, 4.0F, -4.0F, 8.0F, 3.0F, 8.0F)
            // foot — 7.6 wide, with three claws
            .texOffs(204, 126)
            .addBox(-3.8F, 12.0F, -9.0F, 7.6F, 3.0F, 11.0F)
            .texOffs(43, 185)
            .addBox(-3.0F, 13.0F, -11.5F, 1.2F, 2.0F, 3.0F)
            .texOffs(52, 185)
            .addBox(-0.6F, 13.0F, -11.5F, 1.2F, 2.0F, 3.0F)
            .texOffs(61, 185)
            .addBox(1.8F, 13.0F, -11.5F, 1.2F, 2.0F, 3.0F),
        PartPose.offset(0.0F, 13.0F, 0.0F));

    // 256 × 256 must hold every patch. The lowest are the edge strips at v 192, ending near 193.8,
    // and the rightmost is a long-chain link at u 248, 2 × (2.4 + 1.3) = 7.4 across, ending at
    // 255.4. The scythe pole at (0, 0) is 2 × (2 + 2) = 8 wide and 2 + 84 = 86 tall. That is why
    // the torso patch starts at u 8 and the thigh patch at (0, 86) begins right below the pole.
    return LayerDefinition.create(meshdefinition, 256, 256);
  }

  // ========================================================================
  // GormakhHead — serpent boss head
  // 56×56×40 skull, 4 jaws, 48 teeth, 256×1024 texture
  // ========================================================================
  public static LayerDefinition createGormakhHead() {
    // Fresh mesh. The head is one part under root, and its four jaws are its children, pivoted on
    // the skull's front edges at z -20: jaw_top at y -28, jaw_bottom at 28, jaw_left at x 28 and
    // jaw_right at -28. Each jaw plate reaches 30 forward, z -30 to 0 in its own space, so it
    // covers absolute z -50 to -20, and each lip extends to -56.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Jaw teeth point inward toward the head's axis. jaw_top's run from y 2 to 9 below its pivot
    // and jaw_bottom's from -9 to -2 above it; jaw_left's run from x -9 to -2 and jaw_right's from
    // 2 to 9. Across each jaw the seven 3-wide teeth step by 40 / 6 ≈ 6.667 (-21.5, -14.8333, …
    // 18.5), so their centres run from -20 to 20. They alternate between z -28 and -22 to stagger
    // a front and a back row.
    PartDefinition root = meshdefinition.getRoot();

    // Kept so the jaws can be attached. The four bands are 0.72 of the skull face they cover
    // (40.32 = 0.72 × 56) and stand 2 proud of it. The outer tooth ring places ten 2.4-wide teeth
    // at radius 16 in 36° steps: the second tooth's corner (11.7443, 8.2046) plus 1.2 gives the
    // centre (12.944, 9.405) = 16 × (cos 36°, sin 36°). The inner ring uses radius 10 with the
    // same spacing, turned about 17°, with its first centre at (9.553, 2.955).
    PartDefinition head =
        root.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                // skull
                .texOffs(0, 0)
                .addBox(-28.0F, -28.0F, -20.0F, 56.0F, 56.0F, 40.0F)
                // skull top band
                .texOffs(0, 307)
                .addBox(-20.16F, -30.0F, -18.0F, 40.32F, 2.0F, 36.0F)
                // skull bottom band
                .texOffs(0, 345)
                .addBox(-20.16F, 28.0F, -18.0F, 40.32F, 2.0F, 36.0F)
                // skull side band
                .texOffs(136, 96)
                .addBox(-30.0F, -20.16F, -18.0F, 2.0F, 40.32F, 36.0F)
                // skull side band
                .texOffs(0, 176)
                .addBox(28.0F, -20.16F, -18.0F, 2.0F, 40.32F, 36.0F)
                // back plate
                .texOffs(0, 253)
                .addBox(-26.0F, -26.0F, 19.5F, 52.0F, 52.0F, 2.0F)
                // face plate
                .texOffs(108, 253)
                .addBox(-24.0F, -24.0F, -20.6F, 48.0F, 48.0F, 1.0F)
                // center of the maw
                .texOffs(217, 479)
                .addBox(-7.0F, -7.0F, -20.9F, 14.0F, 14.0F, 1.0F)
                // ring around the center of the maw
                .texOffs(146, 479)
                .addBox(-11.0F, -11.0F, -20.75F, 22.0F, 22.0F, 0.5F)
                // outer tooth ring — 10 teeth
                .texOffs(196, 520)
                .addBox(14.8F, -1.2F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(211, 520)
                .addBox(11.7443F, 8.2046F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(226, 520)
                .addBox(3.7443F, 14.0169F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(241, 520)
                .addBox(-6.1443F, 14.0169F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(0, 530)
                .addBox(-14.1443F, 8.2046F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(15, 530)
                .addBox(-17.2F, -1.2F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(30, 530)
                .addBox(-14.1443F, -10.6046F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(45, 530)
                .addBox(-6.1443F, -16.4169F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(60, 530)
                .addBox(3.7443F, -16.4169F, -24.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(75, 530)
                .addBox(11.7443F, -10.6046F, -24.0F, 2.4F, 2.4F, 5.0F)
                // inner tooth ring — 10 teeth
                .texOffs(90, 530)
                .addBox(8.3534F, 1.7552F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(105, 530)
                .addBox(4.7918F, 6.8061F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(120, 530)
                .addBox(-1.0584F, 8.799F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(135, 530)
                .addBox(-6.9627F, 6.9726F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(150, 530)
                .addBox(-10.6659F, 2.0245F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(165, 530)
                .addBox(-10.7534F, -4.1552F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(180, 530)
                .addBox(-7.1918F, -9.2061F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(195, 530)
                .addBox(-1.3416F, -11.199F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(210, 530)
                .addBox(4.5627F, -9.3726F, -21.0F, 2.4F, 2.4F, 5.0F)
                .texOffs(225, 530)
                .addBox(8.2659F, -4.4245F, -21.0F, 2.4F, 2.4F, 5.0F)
                // side studs — three per side
                .texOffs(240, 530)
                .addBox(-28.4F, -14.0F, -10.0F, 1.2F, 3.5F, 3.5F)
                .texOffs(0, 538)
                .addBox(-28.4F, -6.0F, -4.0F, 1.2F, 3.5F, 3.5F)
                .texOffs(10, 538)
                .addBox(-28.4F, -18.0F, 2.0F, 1.2F, 3.5F, 3.5F)
                .texOffs(20, 538)
                .addBox(27.2F, -14.0F, -10.0F, 1.2F, 3.5F, 3.5F)
                .texOffs(30, 538)
                .addBox(27.2F, -6.0F, -4.0F, 1.2F, 3.5F, 3.5F)
                .texOffs(40, 538)
                .addBox(27.2F, -18.0F, 2.0F, 1.2F, 3.5F, 3.5F)
                // horn — side, base
                .texOffs(0, 507)
                .addBox(-17.0F, -36.0F, -6.0F, 6.0F, 6.0F, 7.0F)
                // horn — side, tip
                .texOffs(0, 520)
                .addBox(-15.5F, -42.0F, -4.5F, 3.0F, 6.0F, 4.0F)
                // horn — center, base
                .texOffs(191, 479)
                .addBox(-3.0F, -39.0F, -6.0F, 6.0F, 9.0F, 7.0F)
                // horn — center, tip
                .texOffs(26, 507)
                .addBox(-1.5F, -48.0F, -4.5F, 3.0F, 9.0F, 4.0F)
                // horn — other side, base
                .texOffs(40, 507)
                .addBox(11.0F, -36.0F, -6.0F, 6.0F, 6.0F, 7.0F)
                // horn — other side, tip
                .texOffs(14, 520)
                .addBox(12.5F, -42.0F, -4.5F, 3.0F, 6.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

    // jaw_top — upper jaw plate with seven teeth
    head.addOrReplaceChild(
        "jaw_top",
        CubeListBuilder.create()
            .texOffs(0, 383)
            .addBox(-25.0F, -2.0F, -30.0F, 50.0F, 4.0F, 30.0F)
            .texOffs(66, 507)
            .addBox(-20.0F, -3.0F, -36.0F, 40.0F, 5.0F, 7.0F)
            .texOffs(28, 520)
            .addBox(-21.5F, 2.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(40, 520)
            .addBox(-14.8333F, 2.0F, -22.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(52, 520)
            .addBox(-8.1667F, 2.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(64, 520)
            .addBox(-1.5F, 2.0F, -22.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(76, 520)
            .addBox(5.1667F, 2.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(88, 520)
            .addBox(11.8333F, 2.0F, -22.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(100, 520)
            .addBox(18.5F, 2.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(0, 451)
            .addBox(-23.0F, 2.0F, -29.0F, 46.0F, 0.5F, 27.0F),
        PartPose.offset(0.0F, -28.0F, -20.0F));

    // jaw_bottom — lower jaw plate with seven teeth
    head.addOrReplaceChild(
        "jaw_bottom",
        CubeListBuilder.create()
            .texOffs(0, 417)
            .addBox(-25.0F, -2.0F, -30.0F, 50.0F, 4.0F, 30.0F)
            .texOffs(160, 507)
            .addBox(-20.0F, -3.0F, -36.0F, 40.0F, 5.0F, 7.0F)
            .texOffs(112, 520)
            .addBox(-21.5F, -9.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(124, 520)
            .addBox(-14.8333F, -9.0F, -22.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(136, 520)
            .addBox(-8.1667F, -9.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(148, 520)
            .addBox(-1.5F, -9.0F, -22.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(160, 520)
            .addBox(5.1667F, -9.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(172, 520)
            .addBox(11.8333F, -9.0F, -22.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(184, 520)
            .addBox(18.5F, -9.0F, -28.0F, 3.0F, 7.0F, 3.0F)
            .texOffs(0, 479)
            .addBox(-23.0F, -2.5F, -29.0F, 46.0F, 0.5F, 27.0F),
        PartPose.offset(0.0F, 28.0F, -20.0F));

    // jaw_left — side jaw plate with seven teeth
    head.addOrReplaceChild(
        "jaw_left",
        CubeListBuilder.create()
            .texOffs(0, 96)
            .addBox(-2.0F, -25.0F, -30.0F, 4.0F, 50.0F, 30.0F)
            .texOffs(206, 253)
            .addBox(-3.0F, -20.0F, -36.0F, 5.0F, 40.0F, 7.0F)
            .texOffs(50, 538)
            .addBox(-9.0F, -21.5F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(70, 538)
            .addBox(-9.0F, -14.8333F, -22.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(90, 538)
            .addBox(-9.0F, -8.1667F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(110, 538)
            .addBox(-9.0F, -1.5F, -22.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(130, 538)
            .addBox(-9.0F, 5.1667F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(150, 538)
            .addBox(-9.0F, 11.8333F, -22.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(170, 538)
            .addBox(-9.0F, 18.5F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(76, 176)
            .addBox(-2.5F, -23.0F, -29.0F, 0.5F, 46.0F, 27.0F),
        PartPose.offset(28.0F, 0.0F, -20.0F));

    // jaw_right — side jaw plate with seven teeth
    head.addOrReplaceChild(
        "jaw_right",
        CubeListBuilder.create()
            .texOffs(68, 96)
            .addBox(-2.0F, -25.0F, -30.0F, 4.0F, 50.0F, 30.0F)
            .texOffs(230, 253)
            .addBox(-3.0F, -20.0F, -36.0F, 5.0F, 40.0F, 7.0F)
            .texOffs(190, 538)
            .addBox(2.0F, -21.5F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(210, 538)
            .addBox(2.0F, -14.8333F, -22.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(230, 538)
            .addBox(2.0F, -8.1667F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(0, 545)
            .addBox(2.0F, -1.5F, -22.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(20, 545)
            .addBox(2.0F, 5.1667F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(40, 545)
            .addBox(2.0F, 11.8333F, -22.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(60, 545)
            .addBox(2.0F, 18.5F, -28.0F, 7.0F, 3.0F, 3.0F)
            .texOffs(131, 176)
            .addBox(2.0F, -23.0F, -29.0F, 0.5F, 46.0F, 27.0F),
        PartPose.offset(-28.0F, 0.0F, -20.0F));

    // The sheet is 256 wide and 1024 tall. The skull alone needs 2 × (56 + 40) = 192 by 40 + 56 =
    // 96 texels at (0, 0), which is why the next patches start at row 96. The lowest patches,
    // jaw_right's teeth at v 545, end at 545 + 3 + 3 = 551.
    return LayerDefinition.create(meshdefinition, 256, 1024);
  }

  // ========================================================================
  // GormakhSegment — serpent body segment
  // 44×44×32 core, 256×256 texture
  // ========================================================================
  public static LayerDefinition createGormakhSegment() {
    // Fresh mesh for one body segment: a single part with no children, so it has no internal
    // joints. The same 0.72 ratio as on the head sizes its bands, 31.68 = 0.72 × 44.
    MeshDefinition meshdefinition = new MeshDefinition();
    // Root holds one part, segment, at the origin. The front and back plates are 4 narrower than
    // the core (40 against 44). They stand 1.5 out of the core's faces at z ±16, spanning -17.5 to
    // -15.5 and 15.5 to 17.5.
    PartDefinition root = meshdefinition.getRoot();

    // The spikes stack without gaps. The front base runs y -30.3 to -24, resting on the top band's
    // outer face at -24, with its middle at -38 to -30.3 and its tip at -41 to -38. The rear spike
    // repeats this with breaks at -29.4, -36 and -39, over z 6 to 12. The belly plate starts at y
    // 24, flush with the bottom band's outer face at 22 + 2.
    root.addOrReplaceChild(
        "segment",
        CubeListBuilder.create()
            // core
            .texOffs(0, 0)
            .addBox(-22.0F, -22.0F, -16.0F, 44.0F, 44.0F, 32.0F)
            // band top
            .texOffs(0, 136)
            .addBox(-15.84F, -24.0F, -14.0F, 31.68F, 2.0F, 28.0F)
            // band bottom
            .texOffs(120, 136)
            .addBox(-15.84F, 22.0F, -14.0F, 31.68F, 2.0F, 28.0F)
            // side band
            .texOffs(152, 0)
            .addBox(-24.0F, -15.84F, -14.0F, 2.0F, 31.68F, 28.0F)
            // side band
            .texOffs(0, 76)
            .addBox(22.0F, -15.84F, -14.0F, 2.0F, 31.68F, 28.0F)
            // front plate
            .texOffs(60, 76)
            .addBox(-20.0F, -20.0F, -17.5F, 40.0F, 40.0F, 2.0F)
            // back plate
            .texOffs(144, 76)
            .addBox(-20.0F, -20.0F, 15.5F, 40.0F, 40.0F, 2.0F)
            // side stripe
            .texOffs(0, 166)
            .addBox(-24.1F, -4.0F, -10.0F, 0.3F, 8.0F, 20.0F)
            // side stripe
            .texOffs(41, 166)
            .addBox(23.8F, -4.0F, -10.0F, 0.3F, 8.0F, 20.0F)
            // front spike base
            .texOffs(174, 166)
            .addBox(-3.0F, -30.3F, -8.0F, 6.0F, 6.3F, 6.0F)
            // front spike middle
            .texOffs(198, 166)
            .addBox(-2.0F, -38.0F, -7.0F, 4.0F, 7.7F, 4.0F)
            // front spike tip
            .texOffs(0, 194)
            .addBox(-1.0F, -41.0F, -6.5F, 2.0F, 3.0F, 2.0F)
            // rear spike base
            .texOffs(214, 166)
            .addBox(-3.0F, -29.4F, 6.0F, 6.0F, 5.4F, 6.0F)
            // rear spike middle
            .texOffs(238, 166)
            .addBox(-2.0F, -36.0F, 7.0F, 4.0F, 6.6F, 4.0F)
            // rear spike tip
            .texOffs(8, 194)
            .addBox(-1.0F, -39.0F, 7.5F, 2.0F, 3.0F, 2.0F)
            // belly plate
            .texOffs(82, 166)
            .addBox(-11.0F, 24.0F, -12.0F, 22.0F, 1.5F, 24.0F),
        PartPose.offset(0.0F, 0.0F, 0.0F));

    // 256 × 256 fits. The core at (0, 0) is 2 × (44 + 32) = 152 by 32 + 44 = 76 texels, so the
    // side band starts at u 152 and the next row at v 76. The rear spike middle at u 238 spans 2 ×
    // (4 + 4) = 16, reaching 254.
    return LayerDefinition.create(meshdefinition, 256, 256);
  }

  // ========================================================================
  // GormakhTail — tapered serpent tail
  // 30.8×30.8×32 core, 256×256 texture
  // ========================================================================
  public static LayerDefinition createGormakhTail() {
    // Fresh mesh for the tail piece, a single part. Its core edge is 0.7 of the segment's (30.8 =
    // 0.7 × 44), and its bands keep the 0.72 ratio (22.176 = 0.72 × 30.8).
    MeshDefinition meshdefinition = new MeshDefinition();
    // Root holds one part, tail. Its plates are again 4 narrower than the core (26.8 against
    // 30.8). The back plate, at z 15.5 to 17.5, lies partly inside the taper that starts at z 16.
    PartDefinition root = meshdefinition.getRoot();

    // Beyond the core's back face at z 16, the taper (16 to 26), sting base (26 to 36) and sting
    // point (36 to 42) join end to end. They narrow from 15.4 to 6 to 3, ending 42 behind the
    // centre. The single spike stacks its base, -21.45 to -17.4, on the top band's outer face at
    // -17.4, with the middle reaching -26.4 and the tip -29.4. The belly plate starts at 17.4,
    // flush with the bottom band.
    root.addOrReplaceChild(
        "tail",
        CubeListBuilder.create()
            // core
            .texOffs(0, 0)
            .addBox(-15.4F, -15.4F, -16.0F, 30.8F, 30.8F, 32.0F)
            // band top
            .texOffs(0, 63)
            .addBox(-11.088F, -17.4F, -14.0F, 22.176F, 2.0F, 28.0F)
            // band bottom
            .texOffs(101, 63)
            .addBox(-11.088F, 15.4F, -14.0F, 22.176F, 2.0F, 28.0F)
            // side band
            .texOffs(126, 0)
            .addBox(-17.4F, -11.088F, -14.0F, 2.0F, 22.176F, 28.0F)
            // side band
            .texOffs(186, 0)
            .addBox(15.4F, -11.088F, -14.0F, 2.0F, 22.176F, 28.0F)
            // front plate
            .texOffs(0, 93)
            .addBox(-13.4F, -13.4F, -17.5F, 26.8F, 26.8F, 2.0F)
            // back plate
            .texOffs(58, 93)
            .addBox(-13.4F, -13.4F, 15.5F, 26.8F, 26.8F, 2.0F)
            // side stripe
            .texOffs(116, 93)
            .addBox(-17.5F, -4.0F, -10.0F, 0.3F, 8.0F, 20.0F)
            // side stripe
            .texOffs(157, 93)
            .addBox(17.2F, -4.0F, -10.0F, 0.3F, 8.0F, 20.0F)
            // spike base
            .texOffs(162, 122)
            .addBox(-3.0F, -21.45F, -8.0F, 6.0F, 4.05F, 6.0F)
            // spike middle
            .texOffs(186, 122)
            .addBox(-2.0F, -26.4F, -7.0F, 4.0F, 4.95F, 4.0F)
            // spike tip
            .texOffs(220, 122)
            .addBox(-1.0F, -29.4F, -6.5F, 2.0F, 3.0F, 2.0F)
            // belly plate
            .texOffs(0, 122)
            .addBox(-7.7F, 17.4F, -12.0F, 15.4F, 1.5F, 24.0F)
            // tail taper
            .texOffs(79, 122)
            .addBox(-7.7F, -7.7F, 16.0F, 15.4F, 15.4F, 10.0F)
            // tail sting base
            .texOffs(130, 122)
            .addBox(-3.0F, -3.0F, 26.0F, 6.0F, 6.0F, 10.0F)
            // tail sting point
            .texOffs(202, 122)
            .addBox(-1.5F, -1.5F, 36.0F, 3.0F, 3.0F, 6.0F),
        PartPose.offset(0.0F, 0.0F, 0.0F));

    // 256 × 256 fits. The core at (0, 0) needs 2 × (30.8 + 32) = 125.6 by 32 + 30.8 = 62.8 texels,
    // so its neighbours start at u 126 and v 63. The spike tip at u 220 spans 2 × (2 + 2) = 8,
    // reaching 228.
    return LayerDefinition.create(meshdefinition, 256, 256);
  }
}
