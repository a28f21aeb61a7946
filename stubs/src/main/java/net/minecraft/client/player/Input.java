// Stand-in for the engine (Minecraft/NeoForge), not its code: a player's movement input for a tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    public void tick(boolean sneaking, float sneakSpeed) {
    }
}
