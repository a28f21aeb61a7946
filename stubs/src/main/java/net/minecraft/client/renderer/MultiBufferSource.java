// Stand-in for the engine (Minecraft/NeoForge), not its code: hands out one shared recording buffer; asking for
// another render type draws and ends the last one's batch, so a consumer kept past that is finished.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        // Host glue: the game builds it over its byte buffers.
        public BufferSource() {}

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            BufferBuilder open = builders.get(type);
            if (open != null) return open;
            endBatch();
            open = new BufferBuilder(type.mode(), type.format());
            builders.put(type, open);
            return open;
        }

        public void endBatch() {
            List<Map.Entry<RenderType, BufferBuilder>> batch = new ArrayList<>(builders.entrySet());
            builders.clear();
            for (Map.Entry<RenderType, BufferBuilder> e : batch) {
                MeshData mesh = e.getValue().build();
                if (mesh != null) e.getKey().draw(mesh);
            }
        }
    }
}
