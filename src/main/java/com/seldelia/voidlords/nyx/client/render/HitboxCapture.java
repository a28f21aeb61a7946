package com.seldelia.voidlords.nyx.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.net.NyxNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Derives the abyss dragon's hitboxes from its posed model: every sufficiently large model box is
 * transformed relative to the base matrix and subdivided into a lattice of smaller boxes, which are then
 * handed to {@link AbyssDragonEntity#setModelBoxes}. Each box carries a category (0 = body, 1 = head, 2 = wing).
 *
 * Cost is bounded:
 *  - small boxes are dropped during the model-tree walk,
 *  - the candidate pool is capped to the largest boxes by volume,
 *  - each iteration only subdivides the box with the largest excess volume, along its longest piece edge,
 *  - the total number of exported boxes is capped at the pool size.
 */
final class HitboxCapture {
   /** Floor on a piece's half-extent per axis, so boxes never get pixel-thin. */
   private static final float MIN_HALF = 0.6F;
   /** Floor on each edge length when computing a box's true volume, so flat pieces still have body. */
   private static final float MIN_LEN = 1.2F;

   private HitboxCapture() {
   }

   /** One kept model box, as a subdivided lattice. {@code v} = origin + edge1(X) + edge2(Y) + edge3(Z) + category. */
   private static final class Cand {
      /**
       * 13 floats: origin at 0-2, edges at 3-5, 6-8 and 9-11, category at 12.
       */
      final float[] v;
      final int[] n = {1, 1, 1};          // subdivisions along the source box's edge1, edge2, edge3
      final float[] len = new float[3];
      boolean done;

      Cand(float[] v) {
         this.v = v;
         for (int k = 0; k < 3; k++) {
            int o = 3 + k * 3;
            // Length of edge k in the base-relative space.
            len[k] = (float) Math.sqrt(v[o] * v[o] + v[o + 1] * v[o + 1] + v[o + 2] * v[o + 2]);
         }
      }

      int pieces() {
         return n[0] * n[1] * n[2];
      }

      /** Half-size of each subdivided piece along axis {@code axis}. */
      float half(int axis) {
         float h = 0.0F;
         for (int k = 0; k < 3; k++) {
            // Sums each edge's share along this axis: the axis-aligned half size of one rotated
            // piece. For example, edge (2,0,0) with n=2 gives 1, halved to 0.5, then floored to
            // 0.6.
            h += Math.abs(v[3 + k * 3 + axis]) / n[k];
         }
         return Math.max(h * 0.5F, MIN_HALF);
      }

      /** True oriented volume of this box (floored edges so thin flat pieces still have body). */
      double trueVolume() {
         return (double) Math.max(len[0], MIN_LEN) * Math.max(len[1], MIN_LEN) * Math.max(len[2], MIN_LEN);
      }

      /** Volume of this box's current lattice beyond its true volume. */
      double excess() {
         // A rotated box's axis-aligned pieces overshoot its true volume. Splitting shrinks that
         // overshoot, and this is what the refine loop minimises.
         double box = 8.0D * half(0) * half(1) * half(2);
         return pieces() * box - trueVolume();
      }
   }

   static void capture(AbyssDragonEntity e, Matrix4f base, ModelPart root, PoseStack ps) {
      // Outputs are relative to base, so the pose is premultiplied by its inverse.
      Matrix4f inv = new Matrix4f(base).invert();
      List<Cand> cands = new ArrayList<>();
      root.visit(ps, (pose, path, index, cube) -> {
         float dx = cube.maxX - cube.minX;
         float dy = cube.maxY - cube.minY;
         float dz = cube.maxZ - cube.minZ;
         float s0 = Math.min(dx, Math.min(dy, dz));
         float s2 = Math.max(dx, Math.max(dy, dz));
         // s0 <= s1 <= s2. For example, 4x1x2 gives s0=1, s1=2, s2=4.
         float s1 = (dx + dy + dz) - s0 - s2;
         // Keep volumetric boxes (middle edge >= 1.5px, smallest >= 1px) and flat planes at least 8px wide.
         boolean keep = (s1 >= 1.5F && s0 >= 1.0F) || (s0 < 0.01F && s1 >= 8.0F);
         if (!keep) {
            return;
         }
         Matrix4f m = new Matrix4f(inv).mul(pose.pose());
         // Model units are sixteenths of a block.
         Vector3f o = m.transformPosition(new Vector3f(cube.minX / 16.0F, cube.minY / 16.0F, cube.minZ / 16.0F));
         // Edges are directions, so translation is left out.
         Vector3f a = m.transformDirection(new Vector3f(dx / 16.0F, 0.0F, 0.0F));
         Vector3f b = m.transformDirection(new Vector3f(0.0F, dy / 16.0F, 0.0F));
         Vector3f c = m.transformDirection(new Vector3f(0.0F, 0.0F, dz / 16.0F));
         // category: 2 = wing, 1 = head, 0 = everything else
         int cat = path.contains("wing") ? 2 : !path.endsWith("/head") && !path.contains("/head/") ? 0 : 1;
         cands.add(new Cand(new float[] {o.x, o.y, o.z, a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z, cat}));
      });
      // With no kept boxes, setModelBoxes is not called and the entity keeps its previous boxes.
      if (cands.isEmpty()) {
         return;
      }
      // Cap the candidate pool: keep the most substantial boxes (by true volume) so the refine loop and export stay fast.
      int pool = AbyssDragonEntity.POOL;
      if (cands.size() > pool) {
         // Sorted by true volume, largest first, before truncating.
         cands.sort((p, q) -> Double.compare(q.trueVolume(), p.trueVolume()));
         cands.subList(pool, cands.size()).clear();
      }

      // total is always the sum of pieces() over cands and never exceeds pool.
      int total = cands.size(); // start: each candidate is one box

      // Adaptive refinement: repeatedly split the box with the largest excess volume along its longest piece edge,
      // until no box is worth splitting or the global export budget is reached.
      for (int iter = 0; iter < 600; iter++) {
         Cand best = null;
         // Threshold in cubic blocks. Boxes whose excess never exceeds 4 are left as they are.
         double bestEx = 4.0D;             // only split boxes whose excess exceeds this
         for (Cand c : cands) {
            if (c.done) {
               continue;
            }
            double ex = c.excess();
            if (ex > bestEx) {
               bestEx = ex;
               best = c;
            }
         }
         if (best == null) {
            break;                          // nothing left worth splitting
         }
         int axis = 0;
         for (int k = 1; k < 3; k++) {
            // Compares per-piece edge length (len / n), not whole-box length.
            if (best.len[k] / best.n[k] > best.len[axis] / best.n[axis]) {
               axis = k;
            }
         }
         if (best.len[axis] / best.n[axis] < 1.5F) {
            best.done = true;               // longest piece edge already short -- stop splitting this one
         } else {
            int before = best.pieces();
            best.n[axis]++;
            int after = best.pieces();
            // The split is undone, and the box is retired, if it would push the total over pool.
            if (total - before + after > pool) {
               best.n[axis]--;
               best.done = true;            // no budget left to refine this
            } else {
               total += after - before;
            }
         }
      }

      // Export each box's sub-lattice as boxes of 7 floats (centre, half extents, category).
      float[] out = new float[total * 7];
      int w = 0;
      for (Cand c : cands) {
         float[] v = c.v;
         float hx = c.half(0);
         float hy = c.half(1);
         float hz = c.half(2);
         for (int i = 0; i < c.n[0]; i++) {
            for (int j = 0; j < c.n[1]; j++) {
               for (int k = 0; k < c.n[2]; k++) {
                  // Piece centres sit at fraction (i + 0.5) / n along each edge. For n=2 that is
                  // 0.25 and 0.75.
                  float fi = (i + 0.5F) / c.n[0];
                  float fj = (j + 0.5F) / c.n[1];
                  float fk = (k + 0.5F) / c.n[2];
                  for (int ax = 0; ax < 3; ax++) {
                     out[w + ax] = v[ax] + v[3 + ax] * fi + v[6 + ax] * fj + v[9 + ax] * fk;
                  }
                  // All pieces of one box share the same half extents.
                  out[w + 3] = hx;
                  out[w + 4] = hy;
                  out[w + 5] = hz;
                  out[w + 6] = v[12];
                  w += 7;
               }
            }
         }
      }
      int count = w / 7;

      // Apply locally, and every other tick send the boxes to the server.
      e.setModelBoxes(out, count);
      // Sending happens only on even ticks and only when a connection exists. The local copy is
      // updated every call.
      if ((e.tickCount % 2 == 0) && Minecraft.getInstance().getConnection() != null) {
         NyxNetwork.sendHitboxes(e.getId(), out, count);
      }
   }
}
