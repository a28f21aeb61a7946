/*
 * Writes textured, full-bright quads straight into a vertex consumer supplied by the caller, using
 * the top of the pose stack. This lets each caller choose the render type and any transform. Every
 * shape goes through the private vertex writer, which sets colour, UV, no overlay, full-bright
 * light, and a normal run through the pose's normal matrix. Vertices are written in groups of
 * four, one quad each. Animation comes only from the scroll and age arguments, so nothing here
 * holds state between calls.
 */
package com.seldelia.voidlords.ulthaar.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.NormalComponents;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Immediate-mode helpers for beam ribbons, spheres, rings and funnels. Everything here
 * draws in the pose stack's current space.
 */
public final class RenderHelper {

    private RenderHelper() {}

    private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vec3 p,
                               float r, float g, float b, float a, float u, float v, Vec3 n) {
        // The position goes through the pose matrix. Light is always full bright, so these effects
        // ignore world lighting.
        vc.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(NormalComponents.nx(normal, (float) n.x, (float) n.y, (float) n.z), NormalComponents.ny(normal, (float) n.x, (float) n.y, (float) n.z), NormalComponents.nz(normal, (float) n.x, (float) n.y, (float) n.z));
    }

    /** A four-sided ribbon from {@code a} to {@code b} with {@code radius} half-width. */
    public static void beam(PoseStack ps, VertexConsumer vc, Vec3 a, Vec3 b, float radius,
                            float r, float g, float bl, float alpha, float vScroll) {
        Vec3 dir = b.subtract(a);
        double len = dir.length();
        // A near-zero length beam would make the division below blow up, so nothing is drawn.
        if (len < 1.0E-3) return;
        Vec3 d = dir.scale(1.0 / len);
        // The helper axis must not be parallel to the beam. When the beam is nearly vertical
        // (|d.y| ≥ 0.95, as with the sky column), X is used instead of Y so the cross product
        // doesn't collapse.
        Vec3 up = Math.abs(d.y) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 u = d.cross(up).normalize().scale(radius);
        // u and w are at right angles to the beam and to each other, each radius long, and they
        // span the square cross-section.
        Vec3 w = d.cross(u).normalize().scale(radius);
        Matrix4f pose = ps.last().pose();
        Matrix3f normal = ps.last().normal();
        float v0 = vScroll;
        // The texture repeats once per four radii of length; a beam 40 long with radius 2 repeats
        // it 5 times. vScroll shifts it along the beam.
        float v1 = vScroll + (float) (len / (radius * 4.0));
        // These are the corners of the square cross-section, each radius × √2 from the axis,
        // listed in order around it.
        Vec3[] corners = {u.add(w), u.subtract(w), u.scale(-1).subtract(w), u.scale(-1).add(w)};
        for (int i = 0; i < 4; i++) {
            Vec3 c0 = corners[i];
            Vec3 c1 = corners[(i + 1) % 4];
            // The normal is the midpoint direction of the two corners, so it points straight out
            // of that face.
            Vec3 n = c0.add(c1).normalize();
            vertex(vc, pose, normal, a.add(c0), r, g, bl, alpha, 0f, v0, n);
            vertex(vc, pose, normal, b.add(c0), r, g, bl, alpha, 0f, v1, n);
            vertex(vc, pose, normal, b.add(c1), r, g, bl, alpha, 1f, v1, n);
            vertex(vc, pose, normal, a.add(c1), r, g, bl, alpha, 1f, v0, n);
        }
    }

    /** A lat/lon sphere (used as the translucent shield). */
    public static void sphere(PoseStack ps, VertexConsumer vc, Vec3 centre, float radius,
                              float r, float g, float b, float alpha, float uScroll) {
        Matrix4f pose = ps.last().pose();
        Matrix3f normal = ps.last().normal();
        // 14 bands by 28 segments gives 392 quads.
        int lat = 14;
        int lon = 28;
        for (int i = 0; i < lat; i++) {
            // Latitude runs from −π/2 at the bottom pole to +π/2 at the top.
            double t0 = Math.PI * i / lat - Math.PI / 2;
            double t1 = Math.PI * (i + 1) / lat - Math.PI / 2;
            for (int j = 0; j < lon; j++) {
                double p0 = 2 * Math.PI * j / lon;
                double p1 = 2 * Math.PI * (j + 1) / lon;
                // sph returns unit vectors, so they serve both as the surface normals and, once
                // scaled by radius, as the offsets from the centre.
                Vec3 n00 = sph(t0, p0);
                Vec3 n01 = sph(t0, p1);
                Vec3 n11 = sph(t1, p1);
                Vec3 n10 = sph(t1, p0);
                // U wraps four times around the sphere and slides with uScroll, while V repeats
                // twice from pole to pole.
                float u0 = (float) j / lon * 4f + uScroll;
                float u1 = (float) (j + 1) / lon * 4f + uScroll;
                float v0 = (float) i / lat * 2f;
                float v1 = (float) (i + 1) / lat * 2f;
                vertex(vc, pose, normal, centre.add(n00.scale(radius)), r, g, b, alpha, u0, v0, n00);
                vertex(vc, pose, normal, centre.add(n10.scale(radius)), r, g, b, alpha, u0, v1, n10);
                vertex(vc, pose, normal, centre.add(n11.scale(radius)), r, g, b, alpha, u1, v1, n11);
                vertex(vc, pose, normal, centre.add(n01.scale(radius)), r, g, b, alpha, u1, v0, n01);
            }
        }
    }

    /** A flat animated ring/annulus at height {@code y}. Draws nothing when
     *  {@code rOut} or {@code alpha} is at most 0.01. */
    public static void ring(PoseStack ps, VertexConsumer vc, float y, float rIn, float rOut,
                            float r, float g, float b, float alpha, float uScroll) {
        if (rOut <= 0.01f || alpha <= 0.01f) return;
        Matrix4f pose = ps.last().pose();
        Matrix3f normal = ps.last().normal();
        int segs = 32;
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 down = new Vec3(0, -1, 0);
        for (int i = 0; i < segs; i++) {
            double a0 = 2 * Math.PI * i / segs;
            double a1 = 2 * Math.PI * (i + 1) / segs;
            // Inner and outer points lie on circles in the XZ plane at height y.
            Vec3 i0 = new Vec3(Math.cos(a0) * rIn, y, Math.sin(a0) * rIn);
            Vec3 i1 = new Vec3(Math.cos(a1) * rIn, y, Math.sin(a1) * rIn);
            Vec3 o0 = new Vec3(Math.cos(a0) * rOut, y, Math.sin(a0) * rOut);
            Vec3 o1 = new Vec3(Math.cos(a1) * rOut, y, Math.sin(a1) * rOut);
            // The texture repeats four times around the ring.
            float u0 = (float) i / segs * 4f + uScroll;
            float u1 = (float) (i + 1) / segs * 4f + uScroll;
            // Top face (up-facing, U along the band).
            vertex(vc, pose, normal, i0, r, g, b, alpha, u0, 0f, up);
            vertex(vc, pose, normal, i1, r, g, b, alpha, u1, 0f, up);
            vertex(vc, pose, normal, o1, r, g, b, alpha, u1, 1f, up);
            vertex(vc, pose, normal, o0, r, g, b, alpha, u0, 1f, up);
            // Bottom face, reversed winding so the ring shows from below too.
            vertex(vc, pose, normal, o0, r, g, b, alpha, u0, 1f, down);
            vertex(vc, pose, normal, o1, r, g, b, alpha, u1, 1f, down);
            vertex(vc, pose, normal, i1, r, g, b, alpha, u1, 0f, down);
            vertex(vc, pose, normal, i0, r, g, b, alpha, u0, 0f, down);
        }
    }

    /**
     * theta is latitude and phi is longitude; (0, 0) gives (1, 0, 0), and theta = π/2 gives the
     * top pole (0, 1, 0).
     */
    private static Vec3 sph(double theta, double phi) {
        return new Vec3(Math.cos(theta) * Math.cos(phi), Math.sin(theta), Math.cos(theta) * Math.sin(phi));
    }

    /**
     * A swirling whirlpool column: a stack of spinning, swaying rings whose radius
     * widens from {@code rBot} to {@code rTop}.
     */
    public static void funnel(PoseStack ps, VertexConsumer vc, float height, float age,
                              float r, float g, float b, float alpha, float rBot, float rTop, float spin) {
        Matrix4f pose = ps.last().pose();
        Matrix3f normal = ps.last().normal();
        // There is one ring per 3 units of height, at least 4; a height of 30 gives 10 rings and a
        // height of 6 gives 4.
        int rings = Math.max(4, (int) (height / 3));
        int segs = 16;
        for (int i = 0; i < rings; i++) {
            float h0 = height * i / rings;
            float h1 = height * (i + 1) / rings;
            float f0 = h0 / height;
            float f1 = h1 / height;
            // The power 1.4 keeps the column narrow low down and widens it faster near the top,
            // plus a ±0.3 wobble. rad1 of ring i uses the same sine phase and fraction as rad0 of
            // ring i+1, so neighbouring rings meet without gaps.
            float rad0 = rBot + (rTop - rBot) * (float) Math.pow(f0, 1.4) + (float) Math.sin(age * 0.3 + i) * 0.3f;
            float rad1 = rBot + (rTop - rBot) * (float) Math.pow(f1, 1.4) + (float) Math.sin(age * 0.3 + i + 1) * 0.3f;
            // The sideways sway along X is zero at the base and grows to at most 2.5 at the top.
            // drift1 of one ring equals drift0 of the next.
            double drift0 = Math.sin(age * 0.05 + f0 * 3) * f0 * 2.5;
            double drift1 = Math.sin(age * 0.05 + f1 * 3) * f1 * 2.5;
            for (int j = 0; j < segs; j++) {
                // Adding age × spin turns the whole column about its axis.
                double a0 = 2 * Math.PI * j / segs + age * spin;
                double a1 = 2 * Math.PI * (j + 1) / segs + age * spin;
                Vec3 p00 = new Vec3(Math.cos(a0) * rad0 + drift0, h0, Math.sin(a0) * rad0);
                Vec3 p01 = new Vec3(Math.cos(a1) * rad0 + drift0, h0, Math.sin(a1) * rad0);
                Vec3 p11 = new Vec3(Math.cos(a1) * rad1 + drift1, h1, Math.sin(a1) * rad1);
                Vec3 p10 = new Vec3(Math.cos(a0) * rad1 + drift1, h1, Math.sin(a0) * rad1);
                // The normal is horizontal and taken only from a0, so it ignores the taper.
                Vec3 n = new Vec3(Math.cos(a0), 0, Math.sin(a0));
                float u0 = (float) j / segs * 2f;
                float u1 = (float) (j + 1) / segs * 2f;
                // V repeats once per 8 units of height and scrolls as age grows.
                float v0 = h0 / 8f - age * 0.06f;
                float v1 = h1 / 8f - age * 0.06f;
                vertex(vc, pose, normal, p00, r, g, b, alpha, u0, v0, n);
                vertex(vc, pose, normal, p10, r, g, b, alpha, u0, v1, n);
                vertex(vc, pose, normal, p11, r, g, b, alpha, u1, v1, n);
                vertex(vc, pose, normal, p01, r, g, b, alpha, u1, v0, n);
            }
        }
    }
}
