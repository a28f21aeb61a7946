/*
 * Draws the water wall as a translucent, double-sided curtain whose height scales with e.rise(pt),
 * spread along e.right() from −HALF_WIDTH to +HALF_WIDTH. Two layers, offset 0.15 behind and ahead
 * along e.forward(), differ in colour, alpha and texture scroll speed. Each layer is cut into 9
 * strips whose top edges follow a travelling sine wave. quad and v write the vertices straight
 * into an entityTranslucent buffer at full brightness with an upward normal.
 */
package com.seldelia.voidlords.weapon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.NormalComponents;
import com.seldelia.voidlords.weapon.WaterWallEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Yükselen su duvarı: iki katman scroll'lu su dokusu, alttan üste yükselir. */
public class WaterWallRenderer extends EntityRenderer<WaterWallEntity> {

    private static final ResourceLocation WATER =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/water_shield.png");

    public WaterWallRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public void render(WaterWallEntity e, float yaw, float pt, PoseStack pose,
                       MultiBufferSource buf, int light) {
        float rise = e.rise(pt);
        // When the wall has barely risen, nothing is drawn and super.render is skipped.
        if (rise <= 0.01f) return;
        float age = e.tickCount + pt;
        Vec3 right = e.right();
        float halfW = WaterWallEntity.HALF_WIDTH, h = WaterWallEntity.HEIGHT * rise;

        VertexConsumer vc = buf.getBuffer(RenderType.entityTranslucent(WATER));
        Matrix4f m = pose.last().pose();
        Matrix3f nrm = pose.last().normal();

        // Katman 0: mavi taban (hafif geride). Katman 1: açık köpük (önde, daha hızlı akış kayması).
        for (int layer = 0; layer < 2; layer++) {
            // Layer 0 sits behind the wall's centre plane and layer 1 in front, so the lighter
            // foam covers the blue base.
            float depthOffset = layer == 0 ? -0.15f : 0.15f;
            Vec3 fwd = e.forward().scale(depthOffset);
            // Negative V scroll makes the texture move as age grows, with layer 1 moving almost
            // twice as fast.
            float scroll = -age * (layer == 0 ? 0.04f : 0.07f);
            float a = layer == 0 ? 0.55f : 0.4f;
            float cr = layer == 0 ? 0.25f : 0.6f, cg = layer == 0 ? 0.55f : 0.85f, cb = 1f;

            // Dalgalı üst kenar: her segment ayrı dörtgen, yükseklik sinüsle.
            int segs = 9;
            for (int i = 0; i < segs; i++) {
                // Strip i covers 2·halfW/9 of the width, so strip 0 starts at −halfW and strip 8
                // ends at +halfW.
                float t0 = -halfW + 2 * halfW * i / segs;
                float t1 = -halfW + 2 * halfW * (i + 1) / segs;
                // A strip's right top uses phase i + 1, the same as the next strip's left top, so
                // the wavy edge has no gaps. The wave can lift the top up to 0.25 above h.
                float w0 = h + 0.25f * Mth.sin(age * 0.3f + i);
                float w1 = h + 0.25f * Mth.sin(age * 0.3f + i + 1);
                Vec3 p00 = right.scale(t0).add(fwd), p10 = right.scale(t1).add(fwd);
                // U covers three texture repeats across the full width. V spans h/3, so the
                // texture repeats every 3 blocks of height, shifted by scroll, with v1 at the
                // bottom and v0 at the top.
                quad(vc, m, nrm, p00, p10, p10.add(0, w1, 0), p00.add(0, w0, 0),
                        cr, cg, cb, a, i / (float) segs * 3f, (i + 1) / (float) segs * 3f, scroll, scroll + h / 3f);
            }
        }
        super.render(e, yaw, pt, pose, buf, light);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n,
                             Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float r, float g, float bl, float aa, float u0, float u1, float v0, float v1) {
        // The four corners are sent once in order and once reversed, so the quad shows from both
        // sides even when back faces are culled.
        v(vc, m, n, a, r, g, bl, aa, u0, v1);
        v(vc, m, n, b, r, g, bl, aa, u1, v1);
        v(vc, m, n, c, r, g, bl, aa, u1, v0);
        v(vc, m, n, d, r, g, bl, aa, u0, v0);
        // Çift yönlü.
        v(vc, m, n, d, r, g, bl, aa, u0, v0);
        v(vc, m, n, c, r, g, bl, aa, u1, v0);
        v(vc, m, n, b, r, g, bl, aa, u1, v1);
        v(vc, m, n, a, r, g, bl, aa, u0, v1);
    }

    private static void v(VertexConsumer vc, Matrix4f m, Matrix3f n, Vec3 p,
                          float r, float g, float b, float a, float u, float vv) {
        // Vertices are written position, colour, UV, overlay, light, then normal, to fill the
        // entity vertex format. The fixed upward normal goes through the pose's normal matrix, and
        // full brightness ignores the light value passed in.
        vc.addVertex(m, (float) p.x, (float) p.y, (float) p.z)
                .setColor(r, g, b, a)
                .setUv(u, vv)
                .setOverlay(net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(NormalComponents.nx(n, 0, 1, 0), NormalComponents.ny(n, 0, 1, 0), NormalComponents.nz(n, 0, 1, 0));
    }

    @Override public ResourceLocation getTextureLocation(WaterWallEntity e) { return WATER; }
}
