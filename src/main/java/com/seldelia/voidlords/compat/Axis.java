package com.seldelia.voidlords.compat;

import com.mojang.math.Quaternion;
import com.mojang.math.Vector3f;

/** Unit-axis bundle with quaternion helpers, shaped like {@code Axis.XP.rotationDegrees(...)} (each axis is a
 *  {@link Vector3f}, which already has {@code rotationDegrees}/{@code rotation} returning a {@link Quaternion}). */
public final class Axis {
  /**
   * Every Axis wraps one of these shared Vector3f constants. The wrapper only reads from it.
   */
  public static final Axis XP = new Axis(Vector3f.f_122223_), XN = new Axis(Vector3f.f_122222_),
      YP = new Axis(Vector3f.f_122225_), YN = new Axis(Vector3f.f_122224_),
      ZP = new Axis(Vector3f.f_122227_), ZN = new Axis(Vector3f.f_122226_);

  private final Vector3f v;

  private Axis(Vector3f v) { this.v = v; }

  /**
   * This delegates to the wrapped vector. The vector itself is never changed here.
   */
  public Quaternion rotationDegrees(float deg) { return v.m_122240_(deg); }

  public Quaternion rotation(float rad) { return v.m_122270_(rad); }
}
