/*
 * Runs a client-side cinematic camera and draws a scripted dragon that flies along a path.
 * startRitual and startIntro set up a shot, and enterCamera makes a marker entity the view.
 * switchMode then records the current pose as the start of an eased blend toward the new mode's
 * target. Each frame onRenderTick asks shot for the target pose and moves the marker, while each
 * client tick onClientTick plays flap sounds, drops the fake dragon, starts the return blend and
 * finally calls exitCamera. All state is static and shared by these handlers, and a non-null cam
 * is what makes the input, fog, hand, GUI and letterbox handlers act.
 */
package com.seldelia.voidlords.nyx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.seldelia.voidlords.VoidLordsMod;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.event.IntroPath;
import com.seldelia.voidlords.nyx.registry.NXEntities;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * İstemci tarafı tek kamera otoritesi: tören ve giriş sinematikleri ile
 * sahte ejderhanın çizimi.
 */
@EventBusSubscriber(modid = "void_lords", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class NyxIntroClient {

    /**
     * Only static state and event handlers live here, so no instance is made.
     */
    private NyxIntroClient() {
    }

    /**
     * Mode ids for shot; M_PLAYER targets the player's own interpolated eye and view.
     */
    private static final int M_PLAYER = 0;
    private static final int M_RITUAL = 1;
    private static final int M_DEVOUR = 2;

    /**
     * Ticks after IntroPath.DURATION before the devour shot starts blending back to the player.
     */
    private static final int CAM_AFTER = 62;
    /**
     * Blend lengths in ticks for entering each mode; they become transLen, the divisor of blend
     * progress.
     */
    private static final double TO_RITUAL = 60.0;
    private static final double TO_DEVOUR = 45.0;
    private static final double TO_PLAYER = 35.0;

    //--- giriş sinematiği
    private static AbyssDragonEntity fake;
    /**
     * startIntro reads p[1] and p[2], so the path needs at least three points.
     */
    private static Vec3[] path;
    private static long introStart;
    private static boolean introActive;
    /**
     * hold is the mouth point past the path end; side is dirF turned a quarter turn in the
     * horizontal plane with y dropped.
     */
    private static Vec3 hold, dirF, side;
    private static double devSide = 1.0, devUp = 0.0; //yutma çekiminin seçili yanı ve yüksekliği

    //--- kamera
    private static Marker cam;
    /**
     * Level the marker was created in; onClientTick releases the camera once the client level is a
     * different object.
     */
    private static ClientLevel camLevel;
    private static CameraType savedCameraType;
    private static int mode = M_PLAYER;
    /**
     * True only during the blend back to the player; onClientTick calls exitCamera when that
     * blend's time is up.
     */
    private static boolean returning;
    /**
     * Game time at camera entry, used to open the letterbox bars.
     */
    private static double camEnterTime;
    /**
     * transLen starts at 1.0 and is otherwise set only by switchMode.
     */
    private static double transStart, transLen = 1.0;
    private static Vec3 fromPos, curPos;
    private static float fromYaw, fromPitch, curYaw, curPitch;
    private static Vec3 ritualCenter;
    private static long ritualStart;
    /**
     * ritualAngle0 is in radians around the centre; ritualUp is the camera height above it,
     * replaced by pickRitualShot.
     */
    private static double ritualAngle0, ritualUp = 55.0;

    /**
     * Tören çekimini başlatır. 300 bloktan uzaktaki oyuncular için kamera
     * açılmaz.
     */
    public static void startRitual(Vec3 center, long startTime) {
        Minecraft mc = Minecraft.getInstance();
        VoidLordsMod.LOGGER.debug("[Nyx] İstemci: tören sinematiği ({})", center);
        if (mc.level == null || mc.player == null)
            return;
        // Squared distance compare, 300 blocks giving 90000, avoids a square root.
        if (mc.player.distanceToSqr(center) > 300.0 * 300.0)
            return;
        ritualCenter = center;
        ritualStart = startTime;
        // Orbit starts at the player's bearing from the centre; pickRitualShot needs this and
        // ritualCenter set first.
        ritualAngle0 = Math.atan2(mc.player.getZ() - center.z, mc.player.getX() - center.x);
        pickRitualShot();
        // If the camera is already active, enterCamera returns true and the blend starts from the
        // current camera pose.
        if (!enterCamera())
            return;
        switchMode(M_RITUAL, TO_RITUAL);
    }

    /**
     * Sahte ejderhayı ve yırtığı kurar; 400 blok içindeki oyuncular için
     * kamera yutma çekimine geçer.
     */
    public static void startIntro(Vec3[] p, long startTime) {
        Minecraft mc = Minecraft.getInstance();
        VoidLordsMod.LOGGER.debug("[Nyx] İstemci: giriş sinematiği");
        if (mc.level == null || mc.player == null)
            return;

        // The fake dragon is created for this level and is only positioned and drawn by onRender.
        AbyssDragonEntity e = NXEntities.ABYSS_DRAGON.get().create(mc.level);
        if (e == null)
            return;
        e.setupCinematic();
        fake = e;
        path = p;
        introStart = startTime;
        introActive = true;

        dirF = p[2].subtract(p[1]).normalize();
        side = new Vec3(-dirF.z, 0.0, dirF.x);
        // Same mouth offset dragonHead adds to the moving path point, so hold is where the head
        // ends up at the path end.
        hold = p[2].add(dirF.scale(IntroPath.MOUTH_FWD)).add(0.0, IntroPath.MOUTH_UP, 0.0);
        // The rift starts IntroPath.RIFT_TICKS before the dragon's start time.
        RiftRenderer.startIntro(IntroPath.riftPos(p), startTime - IntroPath.RIFT_TICKS);

        // Needs hold, dirF and side, which are set just above.
        pickDevourShot();
        if (mc.player.distanceToSqr(hold) > 400.0 * 400.0)
            return;
        // A camera already open for the ritual is reused, so the devour blend starts from the
        // ritual pose.
        if (cam == null && !enterCamera())
            return;
        // Cancels a return in progress so the camera stays for the new shot.
        returning = false;
        switchMode(M_DEVOUR, TO_DEVOUR);
    }

    /**
     * Kamerayı bir marker varlığına alır; geçiş oyuncunun göz konumundan
     * ve bakışından başlar.
     */
    private static boolean enterCamera() {
        Minecraft mc = Minecraft.getInstance();
        if (cam != null)
            return true;
        if (mc.level == null || mc.player == null)
            return false;

        Marker m = EntityType.MARKER.create(mc.level);
        if (m == null)
            return false;
        cam = m;
        camLevel = mc.level;
        // Saved for exitCamera; first person is forced so the marker's own eye view is shown.
        savedCameraType = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // The pose is seeded from the player's eyes, so the first blend starts where the player
        // was looking.
        curPos = mc.player.getEyePosition(1.0F);
        curYaw = mc.player.getYRot();
        curPitch = mc.player.getXRot();
        camEnterTime = mc.level.getGameTime();
        returning = false;
        // Callers then use switchMode, which blends from this seeded pose.
        mode = M_PLAYER;
        // The marker is placed before it becomes the camera, so the first frame is not drawn from
        // its spawn point.
        apply();
        mc.setCameraEntity(m);
        return true;
    }

    public static boolean cameraActive() {
        return cam != null;
    }

    /**
     * Gives the view back to the player and restores the saved perspective; fake and introActive
     * are left to the callers.
     */
    private static void exitCamera() {
        Minecraft mc = Minecraft.getInstance();
        if (cam != null && mc.player != null)
            mc.setCameraEntity(mc.player);
        if (savedCameraType != null)
            mc.options.setCameraType(savedCameraType);
        cam = null;
        camLevel = null;
        savedCameraType = null;
        returning = false;
        mode = M_PLAYER;
    }

    /**
     * Snapshots the current pose as the blend origin; transStart is in game ticks, or 0.0 with no
     * level.
     */
    private static void switchMode(int m, double len) {
        Minecraft mc = Minecraft.getInstance();
        fromPos = curPos;
        fromYaw = curYaw;
        fromPitch = curPitch;
        transStart = mc.level != null ? mc.level.getGameTime() : 0.0;
        transLen = len;
        mode = m;
    }

    /** Geçiş oyuncu başına yakınsar; varış exitCamera'da. */
    private static void returnToPlayer() {
        // M_PLAYER follows the player's live eye, so the blend converges on the moving head.
        returning = true;
        switchMode(M_PLAYER, TO_PLAYER);
    }

    /**
     * Smoothstep 3x²−2x³ after clamping; x=0.25 gives 0.15625, x=0.5 gives 0.5, x beyond 1 gives
     * 1.
     */
    private static float ease(double x) {
        x = Mth.clamp(x, 0.0, 1.0);
        return (float) (x * x * (3.0 - 2.0 * x));
    }

    /** Verilen mod ve zamanda kameranın konumu ve bakışı. */
    private static void shot(int m, double t, float pt, Vec3[] outPos, float[] outRot) {
        Minecraft mc = Minecraft.getInstance();
        Vec3 pos;
        Vec3 target;
        switch (m) {
            case M_RITUAL -> {
                // Orbit of radius 95 advancing 0.004 radians per tick, so 900 ticks turn it 3.6
                // radians.
                double ang = ritualAngle0 + (t - ritualStart) * 0.004;
                pos = ritualCenter.add(Math.cos(ang) * 95.0, ritualUp, Math.sin(ang) * 95.0);
                target = ritualCenter.add(0.0, 22.0, 0.0); //ritüelin merkezi
            }
            case M_DEVOUR -> {
                double time = t - introStart;
                // s is flight progress and k its smoothstep; along dirF from hold the camera moves
                // 115 to 85 blocks, sideways 48 to 38 on the devSide side, and height devUp+20 to
                // devUp+10.
                double s = Mth.clamp(time / IntroPath.DURATION, 0.0, 1.0);
                double k = s * s * (3.0 - 2.0 * s);
                pos = hold.add(dirF.scale(115.0 - 30.0 * k))
                        .add(side.scale(devSide * (48.0 - 10.0 * k)))
                        .add(0.0, devUp + 20.0 - 10.0 * k, 0.0);
                // Aims midway between the dragon's head and hold, keeping both in frame.
                target = dragonHead(time).add(hold).scale(0.5);
            }
            default -> {
                //oyuncunun kendi bakışı
                outPos[0] = mc.player.getEyePosition(pt);
                outRot[0] = mc.player.getViewYRot(pt);
                outRot[1] = mc.player.getViewXRot(pt);
                return;
            }
        }
        Vec3 v = target.subtract(pos);
        outPos[0] = pos;
        outRot[0] = IntroPath.yaw(v);
        outRot[1] = IntroPath.pitch(v);
    }

    /** Konumda blok içi ve başlangıçtan ışın temiz mi. */
    private static boolean clear(Vec3 from, Vec3 to) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null)
            return true;
        if (!mc.level.getBlockState(BlockPos.containing(from))
                .getCollisionShape(mc.level, BlockPos.containing(from)).isEmpty())
            return false;
        HitResult hit = mc.level.clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
        return hit.getType() == HitResult.Type.MISS;
    }

    /**
     * 24 dönüm açısı × 3 yükseklik; açılar iki yana sırayla denendiğinden
     * ilk tam nokta oyuncunun açısına en yakın olanı verir.
     */
    private static void pickRitualShot() {
        Vec3 target = ritualCenter.add(0.0, 22.0, 0.0);
        double bestAng = ritualAngle0;
        double bestUp = 55.0;
        int best = -1;
        for (double up : new double[]{55.0, 75.0, 95.0}) {
            for (int i = 0; i < 24; i++) {
                // Angles alternate around ritualAngle0 in 15° steps: i=0 gives 0, i=1 −15°, i=2
                // +15°, i=3 −30°, up to i=23 at −180°.
                double a0 = ritualAngle0 + (i % 2 == 0 ? 1 : -1) * ((i + 1) / 2) * (2 * Math.PI / 24);
                int score = 0;
                // Seven samples 100 ticks apart at the orbit rate of 0.004 rad per tick cover the
                // first 600 ticks of the orbit.
                for (int k = 0; k <= 6; k++) {
                    double ang = a0 + k * 100 * 0.004;
                    if (clear(ritualCenter.add(Math.cos(ang) * 95.0, up, Math.sin(ang) * 95.0), target))
                        score++;
                }
                // A strict greater-than keeps the earliest of tied candidates, so the lowest
                // height and nearest angle win; with no clear sample the first candidate,
                // ritualAngle0 at 55, is kept.
                if (score > best) {
                    best = score;
                    bestAng = a0;
                    bestUp = up;
                }
                if (best == 7)
                    break; //yedi örneğin hepsi temiz
            }
            if (best == 7)
                break;
        }
        ritualAngle0 = bestAng;
        ritualUp = bestUp;
    }

    /** Uçuş boyunca temiz görüşlü yan ve yüksekliği seçer; hiçbiri yoksa varsayılanda kalır. */
    private static void pickDevourShot() {
        devSide = 1.0;
        devUp = 0.0;
        // Heights 0, 25 and 50 are tried in order, each first on the +1 side then −1; the first
        // side clear at progress 0, 0.5 and 1 wins.
        for (double up : new double[]{0.0, 25.0, 50.0}) {
            for (double sd : new double[]{1.0, -1.0}) {
                boolean ok = true;
                for (double k : new double[]{0.0, 0.5, 1.0}) {
                    // Same formula as the M_DEVOUR case in shot, so the tested points are the
                    // camera's real positions.
                    Vec3 pos = hold.add(dirF.scale(115.0 - 30.0 * k))
                            .add(side.scale(sd * (48.0 - 10.0 * k)))
                            .add(0.0, up + 20.0 - 10.0 * k, 0.0);
                    if (!clear(pos, hold)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    devSide = sd;
                    devUp = up;
                    return;
                }
            }
        }
    }

    private static Vec3 dragonHead(double time) {
        Minecraft mc = Minecraft.getInstance();
        // After the flight a real dragon within 160 blocks of hold, the first one found, supplies
        // the mouth; before it, or with none, the mouth is derived from the path.
        if (time >= IntroPath.DURATION && mc.level != null) {
            List<AbyssDragonEntity> real = mc.level.getEntitiesOfClass(
                    AbyssDragonEntity.class, new AABB(hold, hold).inflate(160.0));
            if (!real.isEmpty())
                return real.get(0).mouthPos();
        }
        double s = Mth.clamp(time / IntroPath.DURATION, 0.0, 1.0);
        Vec3 pos = IntroPath.pos(path, s);
        Vec3 f = IntroPath.tangent(path, s).normalize();
        return pos.add(f.scale(IntroPath.MOUTH_FWD)).add(0.0, IntroPath.MOUTH_UP, 0.0);
    }

    /**
     * Current and previous fields are set equal so the renderer's partial-tick interpolation lands
     * exactly on curPos; cam must be non-null.
     */
    private static void apply() {
        Marker m = cam;
        m.setPos(curPos.x, curPos.y, curPos.z);
        m.xo = m.xOld = curPos.x;
        m.yo = m.yOld = curPos.y;
        m.zo = m.zOld = curPos.z;
        m.setYRot(curYaw);
        m.yRotO = curYaw;
        m.setXRot(curPitch);
        m.xRotO = curPitch;
    }

    @SubscribeEvent
    public static void onRenderTick(RenderFrameEvent.Pre event) {
        if (cam == null)
            return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null)
            return;

        // Fractional game time makes the blend and orbit move smoothly between ticks.
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        double t = mc.level.getGameTime() + pt;
        Vec3[] p = new Vec3[1];
        float[] r = new float[2];
        shot(mode, t, pt, p, r);
        //yalnız yaw açı sarar: değişim yakın yönden döner;
        //eğim düz ara değerlenir
        float k = ease((t - transStart) / transLen);
        curPos = fromPos.lerp(p[0], k);
        // wrapDegrees picks the short turn: from 170° to −170° the difference is −340, wrapped to
        // 20, so yaw passes through 180°.
        curYaw = fromYaw + Mth.wrapDegrees(r[0] - fromYaw) * k;
        curPitch = Mth.lerp(k, fromPitch, r[1]);
        apply();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        //dünya değişmiş ya da oyuncu ölmüş: kamerayı bırak, defter temiz
        if (cam != null && (mc.level == null || mc.level != camLevel || mc.player == null || !mc.player.isAlive())) {
            exitCamera();
            introActive = false;
            fake = null;
            return;
        }
        if (mc.level == null)
            return;

        long now = mc.level.getGameTime();

        if (introActive) {
            long t = now - introStart;
            if (t < IntroPath.DURATION) {
                // A flap plays every 16 ticks at the dragon's path point, volume 12 and pitch
                // 0.55, while the fake exists.
                if (t >= 0 && t % 16 == 0 && fake != null) {
                    double s = Mth.clamp(t / (double) IntroPath.DURATION, 0.0, 1.0);
                    Vec3 p = IntroPath.pos(path, s);
                    mc.level.playLocalSound(p.x, p.y, p.z, SoundEvents.ENDER_DRAGON_FLAP,
                            SoundSource.HOSTILE, 12.0f, 0.55f, false);
                }
            } else {
                Vec3 end = path[2];
                // The fake is dropped once a real dragon is within 60 blocks of the path end, or
                // when more than 210 ticks have passed since introStart.
                boolean real = !mc.level.getEntitiesOfClass(AbyssDragonEntity.class,
                        new AABB(end, end).inflate(60.0)).isEmpty();
                if (real || t > 210L)
                    fake = null;
                // The devour shot starts returning CAM_AFTER ticks, 62, after the flight ends.
                if (cam != null && mode == M_DEVOUR && !returning && t >= IntroPath.DURATION + CAM_AFTER)
                    returnToPlayer();
                // The intro stays active until both the fake dragon and the camera are gone.
                if (fake == null && cam == null)
                    introActive = false;
            }
        }

        //tören çekimi 900 tick sonra oyuncuya döner
        if (cam != null && mode == M_RITUAL && now - ritualStart > 900L)
            returnToPlayer();

        //dönüş geçişi bitince kamerayı bırak
        if (cam != null && returning && now - transStart >= transLen) {
            exitCamera();
            if (fake == null)
                introActive = false;
        }
    }

    //--- kamera açıkken oyuncunun hareket girdileri yok sayılır.
    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        if (cam == null)
            return;
        Input in = event.getInput();
        // Both analog impulses and key flags are cleared, so neither walking nor sneaking or
        // jumping reaches the player.
        in.leftImpulse = 0.0f;
        in.forwardImpulse = 0.0f;
        in.shiftKeyDown = false;
        in.jumping = false;
        in.right = in.left = in.down = in.up = false;
    }

    //--- arazi sisi: uzak düzlem render mesafesinde, yakın düzlem onun
    //      1/10'u kadar (4..64 blok) içeride.
    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        if (cam == null || event.getMode() != FogRenderer.FogMode.FOG_TERRAIN)
            return;
        float rd = Minecraft.getInstance().gameRenderer.getRenderDistance();
        event.setFarPlaneDistance(rd);
        // Render distance 256 gives a near plane at 230.4; at 32, one tenth is 3.2, clamped to 4,
        // giving 28.
        event.setNearPlaneDistance(rd - Mth.clamp(rd / 10.0f, 4.0f, 64.0f));
        // Cancelling is what makes NeoForge apply the new plane distances.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        // The player's hand would otherwise be drawn over the marker's first-person view.
        if (cam != null)
            event.setCanceled(true);
    }

    //--- kamera açıkken tüm GUI katmanları gizlenir.
    @SubscribeEvent
    public static void onOverlay(RenderGuiLayerEvent.Pre event) {
        if (cam != null)
            event.setCanceled(true);
    }

    //--- sinematik çubuklar (letterbox), ekran yüksekliğinin %12'si.
    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        if (cam == null)
            return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null)
            return;
        double t = mc.level.getGameTime() +
                event.getPartialTick().getGameTimeDeltaPartialTick(true);
        // a goes 0 to 1 and scales the bar height.
        float a = returning
                ? 1.0f - ease((t - transStart) / transLen) //çubuk geçişle aynı hızda kaybolsun
                : ease((t - camEnterTime) / 20.0); //girişte 20 tickte açılsın
        GuiGraphics g = event.getGuiGraphics();
        int w = g.guiWidth();
        int h = g.guiHeight();
        // With h=480 and a=1, 480×0.12 is 57.6 and is cut to 57 pixels.
        int bar = (int) (h * 0.12f * a);
        if (bar <= 0)
            return;
        g.fill(0, 0, w, bar, 0xFF000000);
        g.fill(0, h - bar, w, h, 0xFF000000);
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
            return;
        // onClientTick and a failed draw null fake, which stops drawing.
        if (fake == null || path == null)
            return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || fake.level() != mc.level)
            return;

        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        double time = mc.level.getGameTime() - introStart + pt;
        // Drawing begins 6 ticks before the start; s is clamped to 0, so the dragon waits at the
        // path start.
        if (time < -6)
            return;

        double s = Mth.clamp(time / IntroPath.DURATION, 0.0, 1.0);
        Vec3 pos = IntroPath.pos(path, s);
        Vec3 tan = IntroPath.tangent(path, s);
        float yaw = IntroPath.yaw(tan);
        float pitch = IntroPath.pitch(tan);

        AbyssDragonEntity e = fake;
        // Previous fields match current ones so interpolation does not pull the model back toward
        // its last spot.
        e.setPos(pos.x, pos.y, pos.z);
        e.xo = e.xOld = pos.x;
        e.yo = e.yOld = pos.y;
        e.zo = e.zOld = pos.z;
        e.setYRot(yaw);
        e.yRotO = yaw;
        e.setXRot(pitch);
        e.xRotO = pitch;
        e.yBodyRotO = e.yBodyRot = yaw;
        e.yHeadRotO = e.yHeadRot = yaw;

        // age is negative during the flight; age −99.7 gives tickCount −100 and frac 0.3.
        double age = time - IntroPath.DURATION;
        int tick = Mth.floor(age);
        float frac = (float) (age - tick);
        e.tickCount = tick;

        float jaw;
        // Jaw shut until s=0.72, open linearly to 1 at 0.93, closed again by s=1.0; s=0.825 and
        // s=0.965 both give 0.5.
        if (s < 0.72)
            jaw = 0.0f;
        else if (s < 0.93)
            jaw = (float) ((s - 0.72) / 0.21);
        else
            jaw = (float) Math.max(0.0, 1.0 - (s - 0.93) / 0.07);
        e.prevJawAmount = jaw;
        e.jawAmount = jaw;

        EntityRenderDispatcher erd = mc.getEntityRenderDispatcher();
        // The dispatcher takes offsets from the camera, so the world position has the camera
        // position subtracted.
        Vec3 c = event.getCamera().getPosition();
        PoseStack ps = event.getPoseStack();
        MultiBufferSource.BufferSource buf = mc.renderBuffers().bufferSource();
        int light = erd.getPackedLightCoords(e, frac);
        // On failure the error is logged and fake nulled, so the draw is not retried every frame.
        try {
            erd.render(e, pos.x - c.x, pos.y - c.y, pos.z - c.z, yaw, frac, ps, buf, light);
        } catch (Throwable ex) {
            VoidLordsMod.LOGGER.error("[Nyx] Sahte ejderha çizilemedi", ex);
            fake = null;
        }
        // Flushes the buffered vertices so the dragon is drawn in this stage.
        buf.endBatch();
    }
}
