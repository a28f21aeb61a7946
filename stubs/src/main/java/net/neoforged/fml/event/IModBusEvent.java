// Stand-in for the engine (Minecraft/NeoForge), not its code: marker of events posted on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
