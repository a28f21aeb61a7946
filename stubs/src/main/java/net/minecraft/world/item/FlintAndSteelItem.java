// Stand-in for the engine (Minecraft/NeoForge), not its code: flint and steel item.
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }
}
