// Stand-in for the engine (Minecraft/NeoForge), not its code: the client, its level, player and ticking.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Minecraft {
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    /**
     * Fixed at 2, whereas the engine derives the gui scale from its option and the window size.
     */
    private static final int GUI_SCALE = 2;
    /**
     * Fixed at 70, whereas the engine takes the field of view from the player's options, and
     * Options here has no such setting.
     */
    private static final float FOV = 70.0F;
    private static final List<String> GUI_LAYERS =
            List.of("camera_overlays", "crosshair", "hotbar", "player_health", "food_level", "experience_bar", "boss_overlay", "chat");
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
    private GuiGraphics lastGui;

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
        // What the client does, its server player does too, as the attack and use packets make it.
        ServerPlayer server = NetworkRegistry.connectedPlayer();
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered e =
                    NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button, key, hand));
            if (e.isCanceled()) return;
            // An attack here only hits entities, whereas the engine also starts breaking a block
            // when the crosshair is on one.
            if (key == options.keyAttack) {
                Entity target = server != null ? pickEntity(server) : null;
                if (target != null) server.attack(target);
                return;
            }
            // Only blocks and items are tried, whereas the engine first interacts with an entity
            // under the crosshair before trying blocks.
            boolean taken = use(player, hand);
            if (server != null) use(server, hand);
            if (taken) return;
        }
    }

    // The block the look meets within reach first (its event, its use, then the item's use on it), else the item's use.
    private static boolean use(Player p, InteractionHand hand) {
        ItemStack stack = p.getItemInHand(hand);
        boolean ready = !stack.isEmpty() && !p.getCooldowns().isOnCooldown(stack.getItem());
        Vec3 eye = p.getEyePosition();
        BlockHitResult hit = p.level().clip(new ClipContext(eye, eye.add(p.getViewVector(1.0F).scale(p.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        if (hit.getType() == HitResult.Type.BLOCK) {
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, hand, hit.getBlockPos(), hit)).isCanceled()) return true;
            if (p.level().getBlockState(hit.getBlockPos()).useItemOn(stack, p.level(), p, hand, hit).consumesAction()) return true;
            if (ready && stack.getItem().useOn(new UseOnContext(p, hand, hit)).consumesAction()) return true;
        }
        return ready && stack.getItem().use(p.level(), p, hand).getResult().consumesAction();
    }

    // The nearest entity whose box the look meets within the player's entity reach.
    private static Entity pickEntity(Player p) {
        Vec3 eye = p.getEyePosition();
        Vec3 to = eye.add(p.getViewVector(1.0F).scale(p.entityInteractionRange()));
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(p.level(), p, eye, to, new AABB(eye, to).inflate(1.0),
                e -> !e.isSpectator() && e.isPickable(), 0.0F);
        return hit != null ? hit.getEntity() : null;
    }

    public void renderFrame(float partialTick) {
        timer.advance(partialTick, isPaused());
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        float pt = timer.getGameTimeDeltaPartialTick(true);
        if (level != null && cameraEntity != null) {
            CameraType type = options.getCameraType();
            Camera camera = gameRenderer.getMainCamera();
            camera.setup(level, cameraEntity, !type.isFirstPerson(), type.isMirrored(), pt);
            renderLevel(camera, pt);
            renderHand(camera, pt);
            renderGui();
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
    }

    private void renderLevel(Camera camera, float pt) {
        float fov = (float) NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, pt, FOV, true)).getFOV();
        float far = gameRenderer.getRenderDistance();
        float near = far - Mth.clamp(far / 10.0F, 4.0F, 64.0F);
        ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, pt, FogRenderer.FogMode.FOG_TERRAIN, near, far));
        RenderSystem.setShaderFogStart(fog.isCanceled() ? fog.getNearPlaneDistance() : near);
        RenderSystem.setShaderFogEnd(fog.isCanceled() ? fog.getFarPlaneDistance() : far);
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov),
                (float) mainRenderTarget.width / mainRenderTarget.height, 0.05F, far * 4.0F);
        // Camera space looks down -z: turn the world by the inverse camera rotation, then half a turn.
        Matrix4f modelView = new Matrix4f().rotationY((float) Math.PI).rotate(new Quaternionf(camera.rotation()).conjugate());
        PoseStack poseStack = new PoseStack();
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        // Only entities are drawn between these four stages, whereas the engine also draws sky,
        // terrain and particles and posts further stages for its block layers.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, modelView, projection, camera);
        Frustum frustum = new Frustum(modelView, projection);
        frustum.prepare(cam.x, cam.y, cam.z);
        entityRenderDispatcher.prepare(level, camera, null);
        for (Entity e : level.entitiesForRendering()) {
            // The engine still draws the camera entity while it sleeps, and it draws the player
            // when the camera is on another entity unless the player is a spectator.
            if (e == camera.getEntity() && !camera.isDetached() || e instanceof LocalPlayer && e != camera.getEntity()) continue;
            if (!entityRenderDispatcher.shouldRender(e, frustum, cam.x, cam.y, cam.z)) continue;
            double x = Mth.lerp(pt, e.xOld, e.getX()), y = Mth.lerp(pt, e.yOld, e.getY()), z = Mth.lerp(pt, e.zOld, e.getZ());
            entityRenderDispatcher.render(e, x - cam.x, y - cam.y, z - cam.z, Mth.lerp(pt, e.yRotO, e.getYRot()), pt,
                    poseStack, buffers, entityRenderDispatcher.getPackedLightCoords(e, pt));
        }
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, modelView, projection, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, modelView, projection, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, modelView, projection, camera);
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, Matrix4f modelView, Matrix4f projection, Camera camera) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, modelView, projection, timer, camera));
    }

    // The player's held items in first person (whatever entity the camera is on), each through its
    // hand event and its item's hand transform.
    private void renderHand(Camera camera, float pt) {
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, pt, FOV, false));
        LocalPlayer p = player;
        if (camera.isDetached() || options.hideGui || p == null) return;
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = p.getItemInHand(hand);
            // An empty hand is skipped, whereas the engine draws the bare main arm when the main
            // hand is empty.
            if (NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, pt, stack)).isCanceled() || stack.isEmpty()) continue;
            boolean right = (hand == InteractionHand.MAIN_HAND) == (p.getMainArm() == HumanoidArm.RIGHT);
            HumanoidArm arm = right ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            poseStack.pushPose();
            // Equip progress goes in as 0 and no swing transform follows, so held items never dip
            // or swing, whereas the engine's fallback also lowers the item by equip progress.
            if (!IClientItemExtensions.of(stack).applyForgeHandTransform(poseStack, p, arm, stack, pt, 0.0F, p.getAttackAnim(pt)))
                poseStack.translate(right ? 0.56F : -0.56F, -0.52F, -0.72F);
            itemRenderer.renderStatic(stack, right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    LevelRenderer.getLightColor(level, BlockPos.containing(p.getEyePosition(pt))), OverlayTexture.NO_OVERLAY, poseStack, buffers, level, p.getId());
            poseStack.popPose();
        }
        buffers.endBatch();
    }

    // Each vanilla layer asks first (a cancelled one is not drawn, a drawn one is recorded), then the gui event.
    private void renderGui() {
        GuiGraphics gui = new GuiGraphics(mainRenderTarget.width / GUI_SCALE, mainRenderTarget.height / GUI_SCALE);
        // Only these eight layers, each given just a Pre event, whereas the engine has more
        // layers, posts RenderGuiLayerEvent.Post after each drawn one, and posts
        // RenderGuiEvent.Pre before them.
        for (String name : options.hideGui ? List.<String>of() : GUI_LAYERS) {
            ResourceLocation layer = ResourceLocation.withDefaultNamespace(name);
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(gui, timer, layer)).isCanceled())
                gui.draws.add(new GuiGraphics.Draw("layer", 0, 0, gui.guiWidth(), gui.guiHeight(), 0, layer.toString(), false));
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, timer));
        lastGui = gui;
    }

    // Host glue: what the last frame drew on the gui.
    public GuiGraphics lastFrameGui() {
        return lastGui;
    }

    public boolean isPaused() {
        // Any pause screen pauses the game here, whereas the engine pauses only a singleplayer
        // game whose server is not opened to the network.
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
