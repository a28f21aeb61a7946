/*
 * Draws the crystal from the vanilla end-crystal model parts baked in the constructor. All three
 * parts share one pushed pose whose transforms stack, so each inner layer inherits every rotation
 * and scale applied before it. The glass shells and cube are drawn full-bright in the entity's
 * element colour. After the pose is popped, a beam target, if present, adds two beams from
 * RenderHelper.beam in unscaled, entity-relative space. shouldRender keeps the entity in the pass
 * for as long as that target exists.
 */
package com.seldelia.voidlords.nyx.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.entity.ElementalCrystalEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EndCrystalRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Renders an elemental crystal in its element's colour: the inner "cube" and the "glass" layers are tinted
 * per {@link Element}, the base keeps its vanilla look. Also draws a beam towards its beam target.
 * Reuses the vanilla end-crystal model and animation, just re-tinted.
 */
public class ElementalCrystalRenderer extends EntityRenderer<ElementalCrystalEntity> {
   private static final ResourceLocation CRYSTAL =
         ResourceLocation.withDefaultNamespace("textures/entity/end_crystal/end_crystal.png");
   private static final ResourceLocation BEAM =
         ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");
   /**
    * Used as both the x and z component of the tilt axis, giving the unit diagonal (SIN_45, 0,
    * SIN_45), since 2 * sin²(45°) = 1.
    */
   private static final float SIN_45 = (float) Math.sin(Math.PI / 4D);
   private final ModelPart cube;
   private final ModelPart glass;
   private final ModelPart base;

   public ElementalCrystalRenderer(EntityRendererProvider.Context context) {
      super(context);
      this.shadowRadius = 0.5F;
      // The three parts are looked up by name from this one baked layer, so they share its
      // geometry and texture layout.
      ModelPart root = context.bakeLayer(ModelLayers.END_CRYSTAL);
      this.glass = root.getChild("glass");
      this.cube = root.getChild("cube");
      this.base = root.getChild("base");
   }

   public void render(
         ElementalCrystalEntity entity,
         float entityYaw,
         float partialTicks,
         PoseStack poseStack,
         MultiBufferSource buffer,
         int packedLight) {
      Element element = entity.getElement();
      // The same bob value drives the model's lift, halved inside the doubled scale, and the
      // beam's start height after the pose is popped.
      float bob = EndCrystalRenderer.getY(entity, partialTicks);
      // Spin angle in degrees, 3 per tick; time 10 with partialTicks 0.5 gives 31.5 degrees.
      float spin = (entity.time + partialTicks) * 3.0F;
      // Every model part writes to this one buffer, bound to the crystal texture; colour comes
      // from per-part tinting.
      VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(CRYSTAL));
      int overlay = OverlayTexture.NO_OVERLAY;
      poseStack.pushPose();
      // The translate runs in scaled units, so -0.5 moves the model down one block.
      poseStack.scale(2.0F, 2.0F, 2.0F);
      poseStack.translate(0.0F, -0.5F, 0.0F);
      if (entity.showsBottom()) {
         this.base.render(poseStack, consumer, packedLight, overlay);
      }

      // The Y rotation comes before the lift, so the lifted layers turn around the entity's
      // vertical axis.
      poseStack.mulPose(Axis.YP.rotationDegrees(spin));
      poseStack.translate(0.0F, 1.5F + bob / 2.0F, 0.0F);
      // Tilts 60 degrees about the diagonal axis; the same tilt is repeated before each inner
      // layer, so the tilts compound.
      poseStack.mulPose(new Quaternionf().setAngleAxis((float) (Math.PI / 3), SIN_45, 0.0F, SIN_45));
      // FULL_BRIGHT replaces packedLight, so the tint stays the same in darkness.
      this.glass.render(poseStack, consumer, LightTexture.FULL_BRIGHT, overlay, FastColor.ARGB32.colorFromFloat(1.0F, element.r, element.g, element.b));
      // Each inner layer is 0.875 of the one before, so the cube ends at 0.875² ≈ 0.766 of the
      // outer glass; the brighter shell clamps each channel, so r = 0.9 gives 1.08 and then 1.0.
      poseStack.scale(0.875F, 0.875F, 0.875F);
      poseStack.mulPose(new Quaternionf().setAngleAxis((float) (Math.PI / 3), SIN_45, 0.0F, SIN_45));
      poseStack.mulPose(Axis.YP.rotationDegrees(spin));
      // inner glass layer a touch brighter than the outer one
      this.glass.render(poseStack, consumer, LightTexture.FULL_BRIGHT, overlay,
            FastColor.ARGB32.colorFromFloat(1.0F, Math.min(1.0F, element.r * 1.2F), Math.min(1.0F, element.g * 1.2F), Math.min(1.0F, element.b * 1.2F)));
      poseStack.scale(0.875F, 0.875F, 0.875F);
      poseStack.mulPose(new Quaternionf().setAngleAxis((float) (Math.PI / 3), SIN_45, 0.0F, SIN_45));
      poseStack.mulPose(Axis.YP.rotationDegrees(spin));
      this.cube.render(poseStack, consumer, LightTexture.FULL_BRIGHT, overlay, FastColor.ARGB32.colorFromFloat(1.0F, element.r, element.g, element.b));
      // Popping before the beam keeps the scale and spin off the beam endpoints.
      poseStack.popPose();
      BlockPos target = entity.getBeamTarget();
      if (target != null) {
         Vec3 from = new Vec3(0.0D, bob + 1.0D, 0.0D);
         // Offset to the target block's centre from the interpolated entity position; a target x
         // of 10 with the entity at 7.25 gives 3.25.
         Vec3 to = new Vec3(
               target.getX() + 0.5D - Mth.lerp(partialTicks, entity.xo, entity.getX()),
               target.getY() + 0.5D - Mth.lerp(partialTicks, entity.yo, entity.getY()),
               target.getZ() + 0.5D - Mth.lerp(partialTicks, entity.zo, entity.getZ()));
         VertexConsumer beam = buffer.getBuffer(VLRenderTypes.beam(BEAM));
         // Shares the spin's time base, so the beam scroll stays in step with the crystal
         // animation.
         float age = entity.time + partialTicks;
         // elemental-coloured outer beam + a bright white core that scrolls faster
         RenderHelper.beam(poseStack, beam, from, to, 0.35F, element.r, element.g, element.b, 0.85F, -age * 0.1F);
         RenderHelper.beam(poseStack, beam, from, to, 0.12F, 1.0F, 1.0F, 1.0F, 1.0F, -age * 0.2F);
      }

      super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
   }

   public ResourceLocation getTextureLocation(ElementalCrystalEntity entity) {
      // One texture for every element, because element colour is applied only as a vertex tint.
      return CRYSTAL;
   }

   @Override
   public boolean shouldRender(ElementalCrystalEntity entity, Frustum frustum, double camX, double camY, double camZ) {
      // draw the beam even when the crystal itself is off-screen
      return super.shouldRender(entity, frustum, camX, camY, camZ) || entity.getBeamTarget() != null;
   }
}
