// Stand-in for the engine (Minecraft/NeoForge), not its code: the client's shared buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    // Host glue: made once by the client.
    public RenderBuffers() {}

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
