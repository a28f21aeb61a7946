// Stand-in for the engine (Minecraft/NeoForge), not its code: block access used when lighting and tinting.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
