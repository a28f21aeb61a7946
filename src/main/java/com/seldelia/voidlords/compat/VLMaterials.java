package com.seldelia.voidlords.compat;

import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.material.MaterialColor;

/** Builds materials through an anonymous {@link Material.Builder} subclass, which can reach the builder's protected
 *  flag setters. */
public final class VLMaterials {
  private VLMaterials() {}

  /** A material that pistons can't push. */
  public static Material unpushable(MaterialColor c) {
    // The instance initializer runs inside the subclass, which lets it call the protected setter
    // before the build call.
    return new Material.Builder(c) { { this.m_76358_(); } }.m_76359_();
  }

  /** A material that breaks when pushed by a piston. */
  public static Material breaksOnPush(MaterialColor c) {
    // This works the same way as unpushable, with a different protected flag setter.
    return new Material.Builder(c) { { this.m_76357_(); } }.m_76359_();
  }
}
