// Stand-in for the engine (Minecraft/NeoForge), not its code: an open menu screen.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    public boolean isPauseScreen() {
        return true;
    }
}
