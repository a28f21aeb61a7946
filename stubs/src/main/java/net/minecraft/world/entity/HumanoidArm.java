// Stand-in for the engine (Minecraft/NeoForge), not its code: left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
