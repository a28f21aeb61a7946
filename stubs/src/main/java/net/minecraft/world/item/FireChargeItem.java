// Stand-in for the engine (Minecraft/NeoForge), not its code: fire charge item.
package net.minecraft.world.item;

public class FireChargeItem extends Item {
    public FireChargeItem(Properties properties) {
        super(properties);
    }
}
