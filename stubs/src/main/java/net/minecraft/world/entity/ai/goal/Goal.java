// Stand-in for the engine (Minecraft/NeoForge), not its code: one behaviour a mob may run, with the controls it takes.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() {}
    public void stop() {}
    public void tick() {}

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    // Goals here are ticked every game tick, so a delay in ticks needs no adjusting.
    protected int adjustedTickDelay(int ticks) { return ticks; }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
