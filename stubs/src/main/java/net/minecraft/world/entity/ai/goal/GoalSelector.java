// Stand-in for the engine (Minecraft/NeoForge), not its code: runs a mob's goals by priority and the controls they hold.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locked = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { goals.add(new Entry(priority, goal)); }

    /**
     * Runs goal selection on every call; the engine's mobs run full selection only every other
     * tick and just tick running goals in between.
     */
    public void tick() {
        for (Entry e : goals) if (e.running && !e.goal.canContinueToUse()) e.stop();
        locked.values().removeIf(e -> !e.running);
        for (Entry e : goals) {
            if (e.running || !canReplaceAll(e) || !e.goal.canUse()) continue;
            for (Goal.Flag f : e.goal.getFlags()) {
                Entry old = locked.put(f, e);
                if (old != null && old.running) old.stop();
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : goals) if (e.running) e.goal.tick();
    }


    private boolean canReplaceAll(Entry candidate) {
        for (Goal.Flag f : candidate.goal.getFlags()) {
            Entry holder = locked.get(f);
            if (holder != null && holder.running && !(holder.goal.isInterruptable() && candidate.priority < holder.priority)) return false;
        }
        return true;
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            running = false;
            goal.stop();
        }
    }
}
