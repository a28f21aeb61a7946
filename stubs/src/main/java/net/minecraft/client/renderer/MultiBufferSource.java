// Stand-in for the engine (Minecraft/NeoForge), not its code: hands out one shared recording buffer; asking for
// another render type draws and ends the last one's batch, so a consumer kept past that is finished.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private RenderType openType;
        private BufferBuilder open;

        // Host glue: the game builds it over its byte buffers.
        public BufferSource() {}

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            if (type == openType) return open;
            endBatch();
            openType = type;
            open = new BufferBuilder(type.mode(), type.format());
            return open;
        }

        public void endBatch() {
            if (open == null) return;
            RenderType type = openType;
            MeshData mesh = open.build();
            openType = null;
            open = null;
            if (mesh != null) type.draw(mesh);
        }
    }
}
