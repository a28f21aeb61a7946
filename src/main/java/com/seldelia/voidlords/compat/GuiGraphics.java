package com.seldelia.voidlords.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;

/** A {@link PoseStack} plus the matching {@code GuiComponent}/{@code Font} draw calls bound to it. Covers fill and
 *  both drawString flavours (shadowed/plain). */
public final class GuiGraphics {
  private final PoseStack ps;

  /**
   * The stack is held by reference, so pushes and pops made on it later affect later draws.
   */
  public GuiGraphics(PoseStack ps) { this.ps = ps; }

  /** The scaled-GUI dimensions of the game window. */
  public int guiWidth() { return Minecraft.m_91087_().m_91268_().m_85445_(); }
  /**
   * The size is read again on every call, so a window resize shows up at once.
   */
  public int guiHeight() { return Minecraft.m_91087_().m_91268_().m_85446_(); }

  /** A solid rectangle. */
  public void fill(int x0, int y0, int x1, int y1, int col) { GuiComponent.m_93172_(ps, x0, y0, x1, y1, col); }

  /** Draws {@code t} at {@code (x, y)}, with or without a shadow. */
  public void drawString(Font font, Component t, int x, int y, int col, boolean shadow) {
    // The shadow flag alone picks between the two Font calls. Arguments are passed through
    // unchanged.
    if (shadow) font.m_92763_(ps, t, x, y, col); else font.m_92889_(ps, t, x, y, col);
  }
}
