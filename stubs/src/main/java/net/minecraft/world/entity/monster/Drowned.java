// Stand-in for the engine (Minecraft/NeoForge), not its code: the drowned.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Drowned extends Monster {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
    }
}
