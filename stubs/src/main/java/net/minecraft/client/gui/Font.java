// Stand-in for the engine (Minecraft/NeoForge), not its code: text measuring for a fixed pixel font.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(Component text) {
        return width(text.getString());
    }

    private int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) w += advance(s.charAt(i));
        return w;
    }

    // Glyph width plus one pixel of spacing.
    private static int advance(char c) {
        if (".,:;!|i'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if (" tI[]".indexOf(c) >= 0) return 4;
        if ("fk<>(){}\"*".indexOf(c) >= 0) return 5;
        return 6;
    }
}
