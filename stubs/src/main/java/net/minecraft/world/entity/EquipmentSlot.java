// Stand-in for the engine (Minecraft/NeoForge), not its code: equipment slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY
}
