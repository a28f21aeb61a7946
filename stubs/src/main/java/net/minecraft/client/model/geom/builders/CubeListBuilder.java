// Stand-in for the engine (Minecraft/NeoForge), not its code: collects a part's boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<Box> cubes = new ArrayList<>();
    private int texU, texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        cubes.add(new Box(texU, texV, x, y, z, w, h, d));
        return this;
    }

    List<Box> getCubes() {
        return List.copyOf(cubes);
    }

    record Box(int u, int v, float x, float y, float z, float w, float h, float d) {}
}
