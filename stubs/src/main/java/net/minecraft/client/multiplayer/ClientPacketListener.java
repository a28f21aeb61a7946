// Stand-in for the engine (Minecraft/NeoForge), not its code: the client's link to the (in-process) server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
