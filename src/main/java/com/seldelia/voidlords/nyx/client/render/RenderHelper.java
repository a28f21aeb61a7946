/*
 * Writes quads straight into a caller-supplied VertexConsumer, using the pose on top of the stack
 * for positions and normals. All four public builders emit vertices in groups of four through the
 * private vertex helper, which sets full brightness and no overlay, so the consumer's render type
 * must accept quads. Coordinates are pose-local, so callers position and orient the stack first.
 * Nothing is kept between calls.
 */
package com.seldelia.voidlords.nyx.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.NormalComponents;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Quad-mesh builders for glowing effect shapes (beams, spheres, rings, funnels). Every vertex is
 *  full-bright with a per-vertex colour. */
public final class RenderHelper {
   private RenderHelper() {
   }

   /**
    * The position goes through the pose matrix via addVertex; the normal is passed component by
    * component to NormalComponents with the normal matrix.
    */
   private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal, Vec3 p, float r, float g, float b, float a, float u, float v, Vec3 n) {
      // full light, no overlay, normal transformed by the pose's normal matrix
      vc.addVertex(pose, (float) p.x(), (float) p.y(), (float) p.z)
            .setColor(r, g, b, a)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(LightTexture.FULL_BRIGHT)
            .setNormal(NormalComponents.nx(normal, (float) n.x(), (float) n.y(), (float) n.z()), NormalComponents.ny(normal, (float) n.x(), (float) n.y(), (float) n.z()), NormalComponents.nz(normal, (float) n.x(), (float) n.y(), (float) n.z()));
   }

   /** Square beam prism aimed from {@code a} to {@code b} (pose-local coords). 4 faceted quads. */
   public static void beam(PoseStack ps, VertexConsumer vc, Vec3 a, Vec3 b, float radius, float r, float g, float bl, float alpha, float vScroll) {
      Vec3 dir = b.subtract(a);
      double len = dir.length();
      // Stops before dividing by the length, which would otherwise yield NaN directions for a
      // zero-length beam.
      if (len < 0.001D) {
         return;
      }
      Vec3 d = dir.scale(1.0D / len);
      // A near-vertical beam (|d.y| ≥ 0.95) crossed with world Y would give an almost zero vector
      // that cannot be normalized safely, so X is used as the reference instead.
      Vec3 up = Math.abs(d.y) < 0.95D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
      Vec3 u = d.cross(up).normalize().scale(radius);
      // u and w are perpendicular to the beam and to each other, each of length radius, so the
      // corners u ± w form a square cross-section of side 2 * radius.
      Vec3 w = d.cross(u).normalize().scale(radius);
      Matrix4f pose = ps.last().pose();
      Matrix3f normal = ps.last().normal();
      float v0 = vScroll;
      // The texture repeats once every four radii of length; a 10-block beam at radius 0.35 spans
      // about 7.1 repeats, and at radius 0.12 about 20.8.
      float v1 = vScroll + (float) (len / (radius * 4.0D));
      Vec3[] corners = new Vec3[]{u.add(w), u.subtract(w), u.scale(-1.0D).subtract(w), u.scale(-1.0D).add(w)};
      // Each face joins consecutive corners; the normalized sum of the two corners points out
      // through the face's centre line.
      for (int i = 0; i < 4; i++) {
         Vec3 c0 = corners[i];
         Vec3 c1 = corners[(i + 1) % 4];
         Vec3 n = c0.add(c1).normalize();
         vertex(vc, pose, normal, a.add(c0), r, g, bl, alpha, 0.0F, v0, n);
         vertex(vc, pose, normal, b.add(c0), r, g, bl, alpha, 0.0F, v1, n);
         vertex(vc, pose, normal, b.add(c1), r, g, bl, alpha, 1.0F, v1, n);
         vertex(vc, pose, normal, a.add(c1), r, g, bl, alpha, 1.0F, v0, n);
      }
   }

   /** Faceted UV-sphere of flat quads. */
   public static void sphere(PoseStack ps, VertexConsumer vc, Vec3 center, float radius, float r, float g, float b, float alpha, float uScroll) {
      Matrix4f pose = ps.last().pose();
      Matrix3f normal = ps.last().normal();
      // 14 latitude bands by 28 longitude steps gives 392 quads per call.
      int lat = 14;
      int lon = 28;
      for (int i = 0; i < lat; i++) {
         // Latitude runs from -π/2 to π/2, so the first and last bands have coincident vertices at
         // the poles and collapse to triangles.
         double t0 = Math.PI * i / lat - Math.PI / 2.0D;
         double t1 = Math.PI * (i + 1) / lat - Math.PI / 2.0D;
         for (int j = 0; j < lon; j++) {
            double p0 = Math.PI * 2.0D * j / lon;
            double p1 = Math.PI * 2.0D * (j + 1) / lon;
            Vec3 n00 = sph(t0, p0);
            Vec3 n01 = sph(t0, p1);
            Vec3 n11 = sph(t1, p1);
            Vec3 n10 = sph(t1, p0);
            // u wraps four times around the sphere and v runs 0 to 2 from pole to pole; uScroll
            // shifts only u.
            float u0 = (float) j / lon * 4.0F + uScroll;
            float u1 = (float) (j + 1) / lon * 4.0F + uScroll;
            float v0 = (float) i / lat * 2.0F;
            float v1 = (float) (i + 1) / lat * 2.0F;
            // The unit direction from sph serves both as the vertex normal and, scaled by radius,
            // as the offset from the centre.
            vertex(vc, pose, normal, center.add(n00.scale(radius)), r, g, b, alpha, u0, v0, n00);
            vertex(vc, pose, normal, center.add(n10.scale(radius)), r, g, b, alpha, u0, v1, n10);
            vertex(vc, pose, normal, center.add(n11.scale(radius)), r, g, b, alpha, u1, v1, n11);
            vertex(vc, pose, normal, center.add(n01.scale(radius)), r, g, b, alpha, u1, v0, n01);
         }
      }
   }

   /** Flat annulus (two-sided) at height y between inner and outer radius. */
   public static void ring(PoseStack ps, VertexConsumer vc, float y, float rIn, float rOut, float r, float g, float b, float alpha, float uScroll) {
      // Skips a ring that is nearly zero in size or nearly invisible; rIn may be 0, which yields a
      // filled disc.
      if (rOut <= 0.01F || alpha <= 0.01F) {
         return;
      }
      Matrix4f pose = ps.last().pose();
      Matrix3f normal = ps.last().normal();
      int segs = 32;
      Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
      Vec3 down = new Vec3(0.0D, -1.0D, 0.0D);
      for (int i = 0; i < segs; i++) {
         double a0 = Math.PI * 2.0D * i / segs;
         double a1 = Math.PI * 2.0D * (i + 1) / segs;
         Vec3 i0 = new Vec3(Math.cos(a0) * rIn, y, Math.sin(a0) * rIn);
         Vec3 i1 = new Vec3(Math.cos(a1) * rIn, y, Math.sin(a1) * rIn);
         Vec3 o0 = new Vec3(Math.cos(a0) * rOut, y, Math.sin(a0) * rOut);
         Vec3 o1 = new Vec3(Math.cos(a1) * rOut, y, Math.sin(a1) * rOut);
         float u0 = (float) i / segs * 4.0F + uScroll;
         float u1 = (float) (i + 1) / segs * 4.0F + uScroll;
         // Each segment is written twice, once with an up normal and once in reverse order with a
         // down normal, so it can be seen from both sides.
         vertex(vc, pose, normal, i0, r, g, b, alpha, u0, 0.0F, up);
         vertex(vc, pose, normal, i1, r, g, b, alpha, u1, 0.0F, up);
         vertex(vc, pose, normal, o1, r, g, b, alpha, u1, 1.0F, up);
         vertex(vc, pose, normal, o0, r, g, b, alpha, u0, 1.0F, up);
         vertex(vc, pose, normal, o0, r, g, b, alpha, u0, 1.0F, down);
         vertex(vc, pose, normal, o1, r, g, b, alpha, u1, 1.0F, down);
         vertex(vc, pose, normal, i1, r, g, b, alpha, u1, 0.0F, down);
         vertex(vc, pose, normal, i0, r, g, b, alpha, u0, 0.0F, down);
      }
   }

   /**
    * Unit vector with theta as elevation from the XZ plane and phi as the angle around Y.
    */
   private static Vec3 sph(double theta, double phi) {
      return new Vec3(Math.cos(theta) * Math.cos(phi), Math.sin(theta), Math.cos(theta) * Math.sin(phi));
   }

   /** Vertical tornado column from the ground up to {@code height}. Walls only, with UVs scrolling
    *  over time so the texture moves upward along the spinning column. */
   public static void funnel(PoseStack ps, VertexConsumer vc, float height, float time, float r, float g, float b, float alpha, float baseRadius, float topRadius, float spin) {
      Matrix4f pose = ps.last().pose();
      Matrix3f normal = ps.last().normal();
      // One band per 3 units of height, at least 4: height 30 gives 10 bands and height 6 gives 4.
      int rings = Math.max(4, (int) (height / 3.0F));
      int segs = 16;
      for (int i = 0; i < rings; i++) {
         float h0 = height * i / rings;
         float h1 = height * (i + 1) / rings;
         float f0 = h0 / height;
         float f1 = h1 / height;
         // The f^1.4 curve keeps the column narrow near the ground and widens it faster higher up;
         // rad1 uses phase i + 1, the same value the next band's rad0 uses, so bands meet without
         // gaps.
         float rad0 = baseRadius + (topRadius - baseRadius) * (float) Math.pow(f0, 1.4D) + (float) Math.sin(time * 0.3D + i) * 0.3F;
         float rad1 = baseRadius + (topRadius - baseRadius) * (float) Math.pow(f1, 1.4D) + (float) Math.sin(time * 0.3D + i + 1.0D) * 0.3F;
         // The column leans and sways like a real tornado: each height band is horizontally offset, and the lean
         // oscillates over time, so the body visibly wiggles and tilts instead of standing rigid.
         double sway0 = Math.sin(time * 0.05D + f0 * 3.0F) * f0 * 2.5D;
         // Sway moves only along X and scales with height fraction, so the base stays put while
         // the top can lean up to 2.5 units; like the radii, band edges share values.
         double sway1 = Math.sin(time * 0.05D + f1 * 3.0F) * f1 * 2.5D;
         for (int j = 0; j < segs; j++) {
            // Adding time * spin to every angle turns the whole column about Y.
            double a0 = Math.PI * 2.0D * j / segs + time * spin;
            double a1 = Math.PI * 2.0D * (j + 1) / segs + time * spin;
            Vec3 p00 = new Vec3(Math.cos(a0) * rad0 + sway0, h0, Math.sin(a0) * rad0);
            Vec3 p01 = new Vec3(Math.cos(a1) * rad0 + sway0, h0, Math.sin(a1) * rad0);
            Vec3 p11 = new Vec3(Math.cos(a1) * rad1 + sway1, h1, Math.sin(a1) * rad1);
            Vec3 p10 = new Vec3(Math.cos(a0) * rad1 + sway1, h1, Math.sin(a0) * rad1);
            // The normal is horizontal and taken from a0 only, so it ignores the lean and the
            // changing radius.
            Vec3 n = new Vec3(Math.cos(a0), 0.0D, Math.sin(a0));
            float u0 = (float) j / segs * 2.0F;
            float u1 = (float) (j + 1) / segs * 2.0F;
            // The texture repeats every 8 units of height and shifts by 0.06 per unit of time.
            float v0 = h0 / 8.0F - time * 0.06F;
            float v1 = h1 / 8.0F - time * 0.06F;
            vertex(vc, pose, normal, p00, r, g, b, alpha, u0, v0, n);
            vertex(vc, pose, normal, p10, r, g, b, alpha, u0, v1, n);
            vertex(vc, pose, normal, p11, r, g, b, alpha, u1, v1, n);
            vertex(vc, pose, normal, p01, r, g, b, alpha, u1, v0, n);
         }
      }
   }
}
