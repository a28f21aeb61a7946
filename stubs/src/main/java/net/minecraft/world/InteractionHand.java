// Stand-in for the engine (Minecraft/NeoForge), not its code: which hand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
