package com.seldelia.voidlords.compat;

import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;
import com.mojang.math.Vector4f;

import java.nio.FloatBuffer;

import net.minecraft.world.item.ItemStack;

/**
 * Free helpers for math and item operations on the {@code Vector3f} / {@code Vector4f} / {@code Matrix4f} and
 * {@code ItemStack} classes. They operate on Mojang's own classes — no subclassing.
 */
public final class Compat {
  private Compat() {}

  /** A copy of {@code stack} with its count set to {@code count}. */
  public static ItemStack copyWithCount(ItemStack stack, int count) {
    ItemStack c = stack.m_41777_();
    c.m_41764_(count);
    return c;
  }

  /** Transforms a point (w = 1) and writes the result into {@code into}, which is returned. */
  public static Vector3f transformPosition(Matrix4f m, float x, float y, float z, Vector3f into) {
    Vector4f v = new Vector4f(x, y, z, 1.0F);
    // This changes v in place. v is a local here, so no caller data is touched.
    v.m_123607_(m);
    // w is dropped with no divide by it, so projective matrices give undivided coordinates.
    into.m_122245_(v.m_123601_(), v.m_123615_(), v.m_123616_());
    return into;
  }

  /** Point transform returning a fresh {@link Vector3f}. */
  public static Vector3f transformPosition(Matrix4f m, Vector3f p) {
    // A new Vector3f is used as the target so that p is never overwritten.
    return transformPosition(m, p.m_122239_(), p.m_122260_(), p.m_122269_(), new Vector3f());
  }

  /** Direction transform (w = 0 — ignores translation) for normals/rays. Always returns a fresh {@link Vector3f}. */
  public static Vector3f transformDirection(Matrix4f m, Vector3f d) {
    // With w = 0 the translation column contributes nothing. The result is not normalized.
    Vector4f v = new Vector4f(d.m_122239_(), d.m_122260_(), d.m_122269_(), 0.0F);
    v.m_123607_(m);
    return new Vector3f(v.m_123601_(), v.m_123615_(), v.m_123616_());
  }

  /** Transforms {@code v} in place by {@code m} and returns it. */
  public static Vector4f transform(Matrix4f m, Vector4f v) {
    v.m_123607_(m);
    return v;
  }

  /** True iff no component of {@code m} is NaN or infinite. */
  public static boolean isFinite(Matrix4f m) {
    // A 4×4 matrix has 16 entries.
    float[] a = new float[16];
    FloatBuffer fb = FloatBuffer.wrap(a);
    m.m_27650_(fb);
    for (float f : a) if (!Float.isFinite(f)) return false;
    return true;
  }

  /** Copy with the translation entries zeroed. Does NOT mutate {@code m}. */
  public static Matrix4f noTranslation(Matrix4f m) {
    float[] a = new float[16];
    FloatBuffer fb = FloatBuffer.wrap(a);
    m.m_27650_(fb);
    // Indices 12–14 count as the translation only if m_27650_ writes, and m_162212_ reads, the
    // same element order.
    a[12] = 0.0F; a[13] = 0.0F; a[14] = 0.0F;
    Matrix4f r = new Matrix4f();
    // A new wrap starts reading at position 0 of the edited array.
    r.m_162212_(FloatBuffer.wrap(a));
    return r;
  }

  /** Returns {@code a × b} as a NEW {@link Vector3f}. {@code Vector3f}'s cross/normalize/mul mutate {@code this}, so
   *  these wrappers clone the LEFT operand first and mutate the copy — the original is never touched. */
  public static Vector3f cross(Vector3f a, Vector3f b) { Vector3f c = a.m_122281_(); c.m_122279_(b); return c; }

  /** Returns a NEW unit-length copy of {@code a}. */
  public static Vector3f normalized(Vector3f a) { Vector3f c = a.m_122281_(); c.m_122278_(); return c; }

  /** Returns a NEW copy of {@code a} scaled by {@code s}. */
  public static Vector3f scaled(Vector3f a, float s) { Vector3f c = a.m_122281_(); c.m_122261_(s); return c; }
}
