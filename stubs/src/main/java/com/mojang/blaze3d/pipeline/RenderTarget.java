// Stand-in for the engine (Minecraft/NeoForge), not its code: a frame buffer's size and write binding.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private static RenderTarget boundForWrite;
    public int width;
    public int height;

    // Host glue: the client makes its main target with the window size.
    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void bindWrite(boolean setViewport) {
        boundForWrite = this;
    }
}
