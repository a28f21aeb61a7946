// Stand-in for the engine (Minecraft/NeoForge), not its code: common setup of the mod.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
