// Stand-in for the engine (Minecraft/NeoForge), not its code: GUI drawing, each call recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Draw(String kind, int x0, int y0, int x1, int y1, int color, String text, boolean shadow) {}

    public final List<Draw> draws = new ArrayList<>();
    private final int width;
    private final int height;

    /**
     * The sizes are whatever the caller passes, whereas the engine reads them from the window's
     * scaled size.
     */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        draws.add(new Draw("fill", Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color, null, false));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        int end = x + font.width(text);
        draws.add(new Draw("text", x, y, end, y + font.lineHeight, color, text.getString(), dropShadow));
        return dropShadow ? end + 1 : end;
    }
}
