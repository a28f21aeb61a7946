// Stand-in for the engine (Minecraft/NeoForge), not its code: groups of slots an item modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY
}
