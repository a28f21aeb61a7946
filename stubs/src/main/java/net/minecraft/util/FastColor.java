// Stand-in for the engine (Minecraft/NeoForge), not its code: packed colour helpers.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {}

    public static final class ARGB32 {
        private ARGB32() {}

        public static int color(int a, int r, int g, int b) { return a << 24 | r << 16 | g << 8 | b; }

        public static int colorFromFloat(float a, float r, float g, float b) {
            return color(channel(a), channel(r), channel(g), channel(b));
        }

        /**
         * Rounds and clamps; the game only floors v × 255.
         */
        private static int channel(float v) { return Mth.clamp(Math.round(v * 255.0F), 0, 255); }
    }
}
