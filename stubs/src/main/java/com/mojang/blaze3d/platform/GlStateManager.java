// Stand-in for the engine (Minecraft/NeoForge), not its code: texture and blend state held in fields, no GL.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class GlStateManager {
    private static int boundTexture;
    private static final Map<Integer, Map<Integer, Integer>> TEX_PARAMETERS = new HashMap<>();

    public static void _bindTexture(int texture) {
        boundTexture = texture;
    }

    /**
     * Stores the value per bound texture and ignores target, unlike the engine, which calls
     * glTexParameteri.
     */
    public static void _texParameter(int target, int name, int value) {
        TEX_PARAMETERS.computeIfAbsent(boundTexture, k -> new HashMap<>()).put(name, value);
    }

    public enum SourceFactor {
        ONE(1), SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE(1), ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
