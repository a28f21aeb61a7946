// Stand-in for the engine (Minecraft/NeoForge), not its code: client side of the game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handleMoveVehicle(ClientboundMoveVehiclePacket packet);
}
