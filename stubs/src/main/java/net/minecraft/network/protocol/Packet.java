// Stand-in for the engine (Minecraft/NeoForge), not its code: a game packet handled by a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
