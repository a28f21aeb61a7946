// Stand-in for the engine (Minecraft/NeoForge), not its code: the kinds of ender dragon behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the game's class, a phase here is only an id and a name, with no behaviour class behind
 * it, so a phase cannot create its instance.
 */
public final class EnderDragonPhase {
    private static final List<EnderDragonPhase> PHASES = new ArrayList<>();
    public static final EnderDragonPhase HOLDING_PATTERN = create("HoldingPattern");
    public static final EnderDragonPhase STRAFE_PLAYER = create("StrafePlayer");
    public static final EnderDragonPhase LANDING_APPROACH = create("LandingApproach");
    public static final EnderDragonPhase LANDING = create("Landing");
    public static final EnderDragonPhase TAKEOFF = create("Takeoff");
    public static final EnderDragonPhase SITTING_FLAMING = create("SittingFlaming");
    public static final EnderDragonPhase SITTING_SCANNING = create("SittingScanning");
    public static final EnderDragonPhase SITTING_ATTACKING = create("SittingAttacking");
    public static final EnderDragonPhase CHARGING_PLAYER = create("ChargingPlayer");
    public static final EnderDragonPhase DYING = create("Dying");
    public static final EnderDragonPhase HOVERING = create("Hover");

    private final int id;
    private final String name;

    private EnderDragonPhase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    private static EnderDragonPhase create(String name) {
        EnderDragonPhase p = new EnderDragonPhase(PHASES.size(), name);
        PHASES.add(p);
        return p;
    }

    public static EnderDragonPhase getById(int id) { return id < 0 || id >= PHASES.size() ? HOLDING_PATTERN : PHASES.get(id); }
    public int getId() { return id; }

    @Override
    public String toString() { return name + " (#" + id + ")"; }
}
