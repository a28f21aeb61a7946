// Stand-in for the engine (Minecraft/NeoForge), not its code: a boss bar's shown state.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected final UUID id;
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;
    protected boolean playBossMusic;
    protected boolean createWorldFog;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
    public BossBarColor getColor() { return color; }
    public void setColor(BossBarColor color) { this.color = color; }
    /**
     * These flags have setters but nothing here reads them back; the game's class also has
     * shouldDarkenScreen, shouldPlayBossMusic and shouldCreateWorldFog.
     */
    public BossEvent setDarkenScreen(boolean darken) { darkenScreen = darken; return this; }
    public BossEvent setPlayBossMusic(boolean play) { playBossMusic = play; return this; }
    public BossEvent setCreateWorldFog(boolean fog) { createWorldFog = fog; return this; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }
}
