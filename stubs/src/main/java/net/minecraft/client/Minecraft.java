// Stand-in for the engine (Minecraft/NeoForge), not its code: the client, its level, player and ticking.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer;
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final TextureManager textureManager = new TextureManager();
    private final RenderTarget mainRenderTarget = new RenderTarget(WINDOW_WIDTH, WINDOW_HEIGHT);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private ClientPacketListener connection;
    private Entity cameraEntity;

    public Minecraft() {
        instance = this;
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setLevel(ClientLevel level, LocalPlayer player) {
        LocalPlayer old = this.player;
        if (old != null && player == null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(old));
        this.level = level;
        this.player = player;
        this.cameraEntity = player;
        this.connection = level != null ? new ClientPacketListener() : null;
        if (player != null) {
            player.input = new KeyboardInput(options);
            if (level != null && level.getEntity(player.getId()) != player) level.addFreshEntity(player);
            if (old != null && old != player) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, player));
        }
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        boolean paused = isPaused();
        if (screen == null && player != null) handleKeybinds();
        if (!paused && level != null) {
            level.tickEntities();
            level.tickTime();
        }
        soundManager.tick(paused);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void handleKeybinds() {
        while (options.keyAttack.consumeClick()) click(0, options.keyAttack);
        while (options.keyUse.consumeClick()) click(1, options.keyUse);
    }

    private void click(int button, KeyMapping key) {
        // An attack click asks for the main hand only; a use click tries each hand until one is taken.
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered e =
                    NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button, key, hand));
            if (e.isCanceled() || key == options.keyAttack) return;
        }
    }

    public void renderFrame(float partialTick) {
        timer.advance(partialTick, isPaused());
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        if (level != null && cameraEntity != null) {
            CameraType type = options.getCameraType();
            gameRenderer.getMainCamera().setup(level, cameraEntity, !type.isFirstPerson(), type.isMirrored(),
                    timer.getGameTimeDeltaPartialTick(true));
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity;
    }
}
