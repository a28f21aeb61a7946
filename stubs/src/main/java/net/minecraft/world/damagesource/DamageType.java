// Stand-in for the engine (Minecraft/NeoForge), not its code: a kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
