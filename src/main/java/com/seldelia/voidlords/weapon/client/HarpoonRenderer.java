/*
 * Draws a thrown harpoon with an energy tether back to its owner's hand. When the owner is a
 * Player, the code estimates the hand from the eye position, view vector and a horizontal side
 * vector, then runs two beams from there to the harpoon origin. It then draws the harpoon item
 * model, turned to the entity's interpolated yaw and pitch. shouldRender returns true, so the
 * tether still shows when the harpoon itself is off screen.
 */
package com.seldelia.voidlords.weapon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.nyx.client.render.RenderHelper;
import com.seldelia.voidlords.weapon.HarpoonEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

/** Sahibinin elinden zıpkına enerji ipi + uçuş yönüne dönük zıpkın modeli. */
public class HarpoonRenderer extends EntityRenderer<HarpoonEntity> {

    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");
    /**
     * Taken from the context at construction and used to draw e.getItem() as the harpoon model.
     */
    private final ItemRenderer items;

    public HarpoonRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.items = ctx.getItemRenderer();
    }

    @Override
    public void render(HarpoonEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        Entity owner = e.getOwner();
        if (owner instanceof Player p) {
            // The pose stack sits at the harpoon, so the hand is turned into an offset from its
            // interpolated position, and the harpoon end of the tether is Vec3.ZERO.
            Vec3 from = e.getPosition(pt);
            Vec3 look = p.getViewVector(pt);
            Vec3 side = look.cross(new Vec3(0, 1, 0));
            // Looking straight up or down leaves no horizontal cross product, so a fixed X axis is
            // used.
            side = side.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : side.normalize();
            // The hand point is 0.6 ahead of the eyes, 0.35 along look × up (the player's right)
            // and 0.45 down.
            Vec3 hand = p.getEyePosition(pt)
                    .add(look.scale(0.6)).add(side.scale(0.35)).add(0, -0.45, 0);
            Vec3 toHand = hand.subtract(from);

            float age = e.tickCount + pt;
            VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));
            // A wide blue-tinted outer beam with a thin white core drawn over it. Both scroll
            // along the tether as age grows.
            RenderHelper.beam(pose, vc, toHand, Vec3.ZERO, 0.07f, 0.35f, 0.9f, 1f, 0.85f, -age * 0.5f);
            RenderHelper.beam(pose, vc, toHand, Vec3.ZERO, 0.025f, 1f, 1f, 1f, 0.95f, -age * 0.8f);
        }

        // Zıpkın modeli: uçuş yönüne çevrilmiş eşya.
        pose.pushPose();
        // Yaw is applied first, so the following Z rotations act in the yawed frame. The later
        // scale of 2.2 also scales the translate, so the 0.55 shift moves the model 1.21 blocks
        // along its rotated X axis.
        pose.mulPose(Axis.YP.rotationDegrees(
                Mth.lerp(pt, e.yRotO, e.getYRot()) - 90));
        pose.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(pt, e.xRotO, e.getXRot())));
        pose.mulPose(Axis.ZP.rotationDegrees(-45));
        pose.scale(2.2f, 2.2f, 2.2f);
        pose.translate(-0.55f, 0, 0);
        items.renderStatic(e.getItem(), ItemDisplayContext.NONE, light,
                OverlayTexture.NO_OVERLAY, pose, buf, e.level(), e.getId());
        pose.popPose();
        super.render(e, yaw, pt, pose, buf, light);
    }

    /**
     * Forced to true so the tether to the owner is drawn even when the harpoon's box is outside
     * the view frustum.
     */
    @Override public boolean shouldRender(HarpoonEntity e, Frustum f, double x, double y, double z) { return true; }
    @Override public ResourceLocation getTextureLocation(HarpoonEntity e) {
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
