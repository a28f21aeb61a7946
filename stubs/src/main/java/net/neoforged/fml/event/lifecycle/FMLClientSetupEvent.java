// Stand-in for the engine (Minecraft/NeoForge), not its code: client setup of the mod.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
