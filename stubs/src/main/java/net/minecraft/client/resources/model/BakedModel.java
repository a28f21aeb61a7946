// Stand-in for the engine (Minecraft/NeoForge), not its code: an item model with its display transforms.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.item.ItemDisplayContext;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class BakedModel {
    public record Transform(Vector3f rotation, Vector3f translation, Vector3f scale) {}

    private final Map<ItemDisplayContext, Transform> transforms = new EnumMap<>(ItemDisplayContext.class);


    public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        Transform t = transforms.get(context);
        if (t != null) {
            // A left hand mirrors the transform across the x axis.
            float m = leftHand ? -1.0F : 1.0F;
            poseStack.translate(m * t.translation().x, t.translation().y, t.translation().z);
            poseStack.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(t.rotation().x),
                    (float) Math.toRadians(m * t.rotation().y), (float) Math.toRadians(m * t.rotation().z)));
            poseStack.scale(t.scale().x, t.scale().y, t.scale().z);
        }
        return this;
    }
}
