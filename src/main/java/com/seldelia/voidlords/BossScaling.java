package com.seldelia.voidlords;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Scales boss health with the number of players fighting it, and announces the
 * resulting fighter count and health factor to nearby players.
 */
public final class BossScaling {

    private BossScaling() {
    }

    /**
     * Players fighting the boss = alive, non-spectator, non-creative players in the level
     * within {@code radius} horizontally (min 1).
     */
    public static int fighters(ServerLevel level, Entity boss, double radius) {
        int n = 0;
        for (ServerPlayer p : level.players()) {
            if (!p.isAlive() || p.isSpectator() || p.isCreative()) continue;
            double dx = p.getX() - boss.getX(), dz = p.getZ() - boss.getZ();
            // Distance is measured in X and Z only, so players above or below the boss still
            // count. Squared distances are compared to avoid a square root.
            if (dx * dx + dz * dz <= radius * radius) n++;
        }
        // Never returns 0, so the health factor never drops below 1 and the announcement never
        // reports zero fighters.
        return Math.max(1, n);
    }

    /** Health multiplier for that number of fighters (1.0 for a single fighter). */
    public static float factor(int fighters) {
        // With the default 0.75 and 3 fighters this gives 1 + 0.75 * 2 = 2.5, announced as 250.
        return 1f + VLConfig.HEALTH_PER_EXTRA_PLAYER.get().floatValue() * (Math.max(1, fighters) - 1);
    }

    /** Action-bar message for all players near the boss. */
    public static void announce(ServerLevel level, Entity boss, double radius, int fighters) {
        for (ServerPlayer p : level.players()) {
            // This uses full 3D distance and includes spectators and creative players, so the
            // audience can differ from the counted fighters.
            if (p.distanceToSqr(boss) <= radius * radius)
                p.displayClientMessage(Component.translatable("message.void_lords.boss_scaled",
                        fighters, Math.round(factor(fighters) * 100f)), true);
        }
    }
}
