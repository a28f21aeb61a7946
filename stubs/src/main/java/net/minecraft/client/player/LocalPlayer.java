// Stand-in for the engine (Minecraft/NeoForge), not its code: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends AbstractClientPlayer {
    private static final float SNEAK_SPEED = 0.3F;
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public boolean isShiftKeyDown() {
        return input.shiftKeyDown;
    }

    @Override
    public void tick() {
        // The game passes isMovingSlowly() and a sneak speed that Swift Sneak can raise, not these
        // values.
        input.tick(input.shiftKeyDown, SNEAK_SPEED);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        super.tick();
    }
}
