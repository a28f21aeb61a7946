// Stand-in for the engine (Minecraft/NeoForge), not its code: the layer definitions models are baked from.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EndCrystalRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    // Host glue: starts with the vanilla layers in use; mod layers come through register.
    public EntityModelSet() {
        roots.put(ModelLayers.END_CRYSTAL, EndCrystalRenderer.createBodyLayer());
        roots.put(ModelLayers.PLAYER, PlayerRenderer.createBodyLayer());
    }

    // Host glue: a layer definition, as RegisterLayerDefinitions adds it (once per location).
    public void register(ModelLayerLocation layer, LayerDefinition definition) {
        if (roots.putIfAbsent(layer, definition) != null) throw new IllegalStateException("Duplicate layer definition " + layer);
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.bakeRoot();
    }
}
