// Stand-in for the engine (Minecraft/NeoForge), not its code: a burning fire block.
package net.minecraft.world.level.block;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }
}
