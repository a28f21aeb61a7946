// Stand-in for the engine (Minecraft/NeoForge), not its code: what a player's game mode lets them do.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
