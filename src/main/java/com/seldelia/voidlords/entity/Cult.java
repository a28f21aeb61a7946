package com.seldelia.voidlords.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Shared cult rules. */
public final class Cult {
    private Cult() {}

    /** Cultists, Priests and the Void Warden never turn on one another. */
    public static boolean isCult(Entity e) {
        // Any new cult entity type must be added here, or friendly fire and targeting will treat
        // it as a foe.
        return e instanceof AbstractCultist || e instanceof PriestEntity || e instanceof VoidWardenEntity;
    }

    /**
     * A valid cult target: alive, and not part of the cult itself. Players in
     * Creative or Spectator are never targets.
     */
    public static boolean isVictim(Entity e) {
        // Null is allowed, because getEntity can return null for ownerless damage.
        if (e == null || !e.isAlive() || isCult(e)) {
            return false;
        }
        if (e instanceof Player p) {
            return !p.isCreative() && !p.isSpectator();
        }
        return true;
    }
}
