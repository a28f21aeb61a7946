// Stand-in for the engine (Minecraft/NeoForge), not its code: the view point of a frame.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final double THIRD_PERSON_DISTANCE = 4.0;
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f look = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private Entity entity;
    private boolean detached;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        float yaw = entity.getViewYRot(partialTick);
        float pitch = entity.getViewXRot(partialTick);
        if (mirrored) {
            yaw += 180.0F;
            pitch = -pitch;
        }
        rotation.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0.0F);
        look.set(0, 0, 1).rotate(rotation);
        up.set(0, 1, 0).rotate(rotation);
        left.set(1, 0, 0).rotate(rotation);
        position = entity.getEyePosition(partialTick);
        // Backs off along a single ray in 0.25 steps and stops at any non-air block, whereas the
        // engine casts eight offset rays against block shapes and scales the 4.0 by the entity's
        // size.
        if (detached) {
            Vec3 back = new Vec3(-look.x, -look.y, -look.z);
            double d = 0.0;
            // Backs away from the eyes until the full distance or the first solid block.
            while (d < THIRD_PERSON_DISTANCE
                    && level.getBlockState(BlockPos.containing(position.add(back.scale(d + 0.25)))).isAir())
                d += 0.25;
            position = position.add(back.scale(d));
        }
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return look;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }
}
