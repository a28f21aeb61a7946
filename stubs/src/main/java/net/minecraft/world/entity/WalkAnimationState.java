// Stand-in for the engine (Minecraft/NeoForge), not its code: limb swing speed and position from recent walking.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float movement, float multiplier) {
        speedOld = speed;
        speed += (movement - speed) * multiplier;
        position += speed;
    }

    public float speed() { return speed; }
    public float speed(float partialTick) { return Mth.lerp(partialTick, speedOld, speed); }
    public float position() { return position; }
    public float position(float partialTick) { return position - speed * (1.0f - partialTick); }
}
