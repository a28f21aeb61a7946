// Stand-in for the engine (Minecraft/NeoForge), not its code: a player uses a bucket.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.ICancellableEvent;

public class FillBucketEvent extends PlayerEvent implements ICancellableEvent {
    /**
     * This stack is never returned here, whereas NeoForge offers getEmptyBucket and a
     * filled-bucket result that listeners can set.
     */
    private final ItemStack current;
    private final Level level;
    private final HitResult target;

    public FillBucketEvent(Player player, ItemStack current, Level level, HitResult target) {
        super(player);
        this.current = current;
        this.level = level;
        this.target = target;
    }


    public Level getLevel() {
        return level;
    }

    public HitResult getTarget() {
        return target;
    }
}
