/*
 * Runs the server side of summoning the Abyss dragon in the End and of its intro. Crystals
 * consumed near the centre are remembered per level. A freshly spawned Ender dragon is queued when
 * those elements, plus crystals standing near the centre, cover every classic element. On the next
 * tick of its level the queued dragon gets an intro: its path and start tick are sent to clients,
 * the dragon is pinned and protected from damage, timed sounds play, and the Abyss dragon is
 * spawned at the end. Separately, tickRitual watches for beaming crystals around the portal, and
 * onDrops adds chance-based essence drops.
 */
package com.seldelia.voidlords.nyx.event;

import com.seldelia.voidlords.VoidLordsMod;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.SkyOrbit;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.entity.ElementalCrystalEntity;
import com.seldelia.voidlords.nyx.net.NyxNetwork;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import com.seldelia.voidlords.nyx.registry.NXItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Nyx'in çağrı törenini ve giriş sinematiğini sunucu tarafında yönetir.
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class RitualHandler {

    private RitualHandler() {
    }

    /**
     * Keyed by level, so each End keeps its own window. An entry is removed only when onJoin
     * accepts a dragon; otherwise it goes stale and is reset by the 200-tick check.
     */
    private static final Map<Level, Consumed> CONSUMED = new HashMap<>();

    /**
     * End'de, merkezden 24 blok içinde tüketilen kristallerin elementleri
     * 200 tick boyunca hatırlanır.
     */
    public static void onCrystalConsumed(ServerLevel level, ElementalCrystalEntity crystal) {
        if (level.dimension() != Level.END) return;
        // 576 is 24 squared, so this is a horizontal circle of radius 24 around x=0, z=0 with no
        // square root. For example, a crystal at x=20, z=15 gives 400+225=625 and is ignored.
        if (crystal.getX() * crystal.getX() + crystal.getZ() * crystal.getZ() > 576.0) return;
        Consumed c = CONSUMED.computeIfAbsent(level, k -> new Consumed());
        // Each consumption refreshes the time, so elements keep adding up as long as no gap
        // between consumptions exceeds 200 ticks. A longer gap wipes the earlier elements first.
        if (level.getGameTime() - c.time > 200L) c.elements.clear();
        c.time = level.getGameTime();
        c.elements.add(crystal.getElement());
    }

    private static final class Consumed {
        long time;
        /**
         * An EnumSet, so consuming the same element twice still counts it once.
         */
        final Set<Element> elements = EnumSet.noneOf(Element.class);
    }

    /**
     * Dragons accepted in onJoin wait here until the next post-tick of their own level, which
     * calls startIntro for them.
     */
    private static final List<EnderDragon> PENDING = new ArrayList<>();

    /**
     * Yeni doğan Ender ejderhası, tüm klasik elementler yakın zamanda kullanıldıysa
     * ya da portalın çevresinde duruyorsa giriş sinematiğine alınır.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Dragons restored from saved chunks are skipped, so only a fresh spawn can start the
        // intro.
        if (event.getLevel().isClientSide() || event.loadedFromDisk()) return;
        if (!(event.getEntity() instanceof EnderDragon dragon)) return;
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != Level.END) return;

        Set<Element> used = EnumSet.noneOf(Element.class);
        Consumed c = CONSUMED.get(level);
        // Consumed elements count only if the last consumption was at most 200 ticks ago, the same
        // window used in onCrystalConsumed.
        if (c != null && level.getGameTime() - c.time <= 200L) used.addAll(c.elements);

        // A 48 by 48 column over the whole build height, centred on the origin. It is square,
        // unlike the circular test for consumed crystals. Crystals standing here count without
        // being consumed.
        AABB box = new AABB(-24, level.getMinBuildHeight(), -24, 24, level.getMaxBuildHeight(), 24);
        for (ElementalCrystalEntity e : level.getEntitiesOfClass(ElementalCrystalEntity.class, box)) {
            used.add(e.getElement());
        }
        // Any element short of the full classic set returns here, and the dragon stays an ordinary
        // one.
        if (used.size() != Element.CLASSIC.length) return;

        // Dropping the record means the next dragon needs a fresh set of consumed crystals.
        CONSUMED.remove(level);
        PENDING.add(dragon);
    }

    /**
     * Running intros from every level; each is ticked only from its own level's tick.
     */
    private static final List<RitualHandler.Intro> INTROS = new ArrayList<>();
    private static final class Intro {
        /**
         * start is the tick at which the flight along the path begins, RIFT_TICKS after creation.
         * tickIntro's time is therefore negative during the rift phase.
         */
        final ServerLevel level; final EnderDragon victim; final Vec3 hold; final Vec3[] path; final long start;
        Intro(ServerLevel l, EnderDragon v, Vec3 h, Vec3[] p, long s) { level = l; victim = v; hold = h; path = p; start = s; }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel().isClientSide) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Bu dünyadaki bekleyen ejderhalar için girişi başlat; kaldırılmış olanları at.
        if (!PENDING.isEmpty()) {
            // Entries for other levels stay in the list. Removed dragons are dropped without an
            // intro, and every other dragon gets startIntro and leaves the list.
            PENDING.removeIf(d -> {
                if (d.level() != level) return false;
                if (d.isRemoved()) return true;
                startIntro(level, d);
                return true;
            });
        }
        if (!INTROS.isEmpty()) {
            // tickIntro returns true when the intro ends, which removes it. The level check comes
            // first, so intros of other levels are not ticked here.
            INTROS.removeIf(i -> i.level == level && tickIntro(i));
        }
        if (level.dimension() == Level.END) tickRitual(level);
    }

    /**
     * Maps a level to the game tick its ritual began; no entry means no ritual is running.
     */
    private static final Map<Level, Long> RITUALS = new HashMap<>();

    private static List<ElementalCrystalEntity> portalCrystals(ServerLevel level) {
        AABB box = new AABB(-8, level.getMinBuildHeight(), -8, 8, level.getMaxBuildHeight(), 8);
        return level.getEntitiesOfClass(ElementalCrystalEntity.class, box);
    }

    private static void tickRitual(ServerLevel level) {
        Long started = RITUALS.get(level);
        if (started == null) {
            // İki tickte bir: portalın çevresindeki kristaller tüm klasik elementlerde ışın veriyor mu?
            if (level.getGameTime() % 2 != 0) return;
            List<ElementalCrystalEntity> crystals = portalCrystals(level);
            // Fewer crystals than classic elements cannot cover them all, so the beam scan is
            // skipped.
            if (crystals.size() < Element.CLASSIC.length) return;

            Set<Element> lit = EnumSet.noneOf(Element.class);
            double cy = 0;
            int n = 0;
            for (ElementalCrystalEntity c : crystals) {
                if (c.getBeamTarget() != null) {
                    lit.add(c.getElement());
                    cy += c.getY();
                    n++;
                }
            }
            // Only crystals with a beam target count as lit, and their mean Y becomes the centre
            // height. For example, lit crystals at Y 70, 72 and 74 give a centre of (0, 72, 0).
            if (lit.size() < Element.CLASSIC.length) return;
            RITUALS.put(level, level.getGameTime());
            Vec3 center = new Vec3(0, cy / Math.max(1, n), 0);
            VoidLordsMod.LOGGER.debug("[Nyx] Tören başladı, sinematik gönderiliyor (merkez {})", center);
            // Clients get the centre and the start tick. Returning here means the running branch
            // begins on the next tick.
            NyxNetwork.sendRitual(level, center, level.getGameTime());
            return;
        }

        // Kristaller kaybolduysa ya da süre aşıldıysa töreni bitir.
        List<ElementalCrystalEntity> crystals = portalCrystals(level);
        long age = level.getGameTime() - started;
        // The ritual ends once no crystals remain after 40 ticks, or in any case after 2400 ticks.
        if ((crystals.isEmpty() && age > 40) || age > 2400) { RITUALS.remove(level); return; }

        // Bu dünyada giriş yoksa ejderha savaşını ek olarak ilerlet.
        boolean summoned = false;
        // Any intro or pending dragon in this level counts as summoned.
        for (Intro in : INTROS) if (in.level == level) summoned = true;
        for (EnderDragon d : PENDING) if (d.level() == level) summoned = true;
        if (!summoned && !crystals.isEmpty() && level.getDragonFight() != null) {
            // While crystals remain and nothing has been summoned here, the dragon fight gets an
            // extra tick on top of its normal one.
            level.getDragonFight().tick();
        }
    }

    private static void startIntro(ServerLevel level, EnderDragon dragon) {
        Vec3 hold = dragon.position();
        // The hole direction is sampled at the tick the flight starts, and the heading is its
        // horizontal opposite. If its horizontal length squared is below 1e-4, +X is used so build
        // has a vector it can normalize.
        Vec3 hole = SkyOrbit.holeDir(level.getGameTime() + IntroPath.RIFT_TICKS);
        Vec3 body = new Vec3(-hole.x, 0, -hole.z);
        if (body.lengthSqr() < 1.0E-4) body = new Vec3(1, 0, 0);
        // The random sign picks which side the start of the path is offset to.
        Vec3[] path = IntroPath.build(hold, body, level.random.nextBoolean() ? 1.0 : -1.0);
        long start = level.getGameTime() + IntroPath.RIFT_TICKS;
        INTROS.add(new Intro(level, dragon, hold, path, start));
        VoidLordsMod.LOGGER.debug("[Nyx] Giriş sinematiği başladı (tutma noktası {})", hold);
        // Clients get the same path and start tick, so they can play the flight in step with the
        // server.
        NyxNetwork.sendIntro(level, path, start);
    }

    /** @return giriş bittiyse true */
    private static boolean tickIntro(Intro in) {
        ServerLevel level = in.level;
        // t is negative during the rift phase, zero when the flight starts, and the intro ends at
        // t = DURATION.
        long t = level.getGameTime() - in.start;

        EnderDragon v = in.victim;
        // The victim is pinned every tick while alive: velocity zeroed and position reset to the
        // hold point. The phase is set only when it differs from HOVERING.
        if (v != null && v.isAlive()) {
            // Kurbanı tutma noktasında sabitle.
            v.setDeltaMovement(Vec3.ZERO);
            v.setPos(in.hold.x, in.hold.y, in.hold.z);
            if (v.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.HOVERING) {
                v.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
            }
        }

        Vec3 h = in.hold;
        // Each sound fires once, because t equals its offset on exactly one tick. The four rift
        // sounds fall before the flight and the three dragon sounds fall during it.
        if (t == -IntroPath.RIFT_TICKS + 1) level.playSound(null, h.x, h.y, h.z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 40F, 0.5F);
        if (t == -IntroPath.RIFT_TICKS + 22) level.playSound(null, h.x, h.y, h.z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 40F, 0.7F);
        if (t == -IntroPath.RIFT_TICKS + 34) level.playSound(null, h.x, h.y, h.z, SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 30F, 0.6F);
        if (t == -IntroPath.RIFT_TICKS + 56) level.playSound(null, h.x, h.y, h.z, SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 30F, 0.4F);
        if (t == 2) level.playSound(null, h.x, h.y, h.z, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 30F, 0.35F);
        if (t == 55) level.playSound(null, h.x, h.y, h.z, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 20F, 0.4F);
        if (t == 105) level.playSound(null, h.x, h.y, h.z, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 30F, 0.5F);
        if (t < IntroPath.DURATION) return false;

        // Süre doldu: Abyss ejderhasını yolun sonunda doğur.
        AbyssDragonEntity abyss = NXEntities.ABYSS_DRAGON.get().create(level);
        if (abyss != null) {
            // The arena's height comes from the motion-blocking heightmap at the column x=0, z=0.
            double ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
            abyss.setArena(0, ground, 0);
            // Yarık konumu yolun başlangıcından hesaplanır.
            abyss.setRift(IntroPath.riftPos(in.path));

            // Yolun sonundaki konum, yön ve hızla yutma başlar.
            Vec3 tan = IntroPath.tangent(in.path, 1.0);
            // The tangent is the derivative over s from 0 to 1, and the flight spans DURATION
            // ticks, so dividing by DURATION gives movement per tick. For example, a tangent of
            // length 300 over 150 ticks is 2 blocks per tick. The victim is passed only if it is
            // still alive.
            abyss.startEat(v != null && v.isAlive() ? v : null,
                    IntroPath.pos(in.path, 1.0), IntroPath.yaw(tan), tan.scale(1.0 / IntroPath.DURATION));

            level.addFreshEntity(abyss);
        }
        // Returns true even when create gave null, so the intro ends either way.
        return true;
    }

    /**
     * Compares by identity across intros of all levels.
     */
    private static boolean isHeld(Entity e) {
        for (Intro in : INTROS) if (in.victim == e) return true;
        return false;
    }

    @SubscribeEvent
    public static void onAttack(LivingIncomingDamageEvent event) {
        if (INTROS.isEmpty()) return;
        // Cancelling means a held victim takes no damage for the whole intro.
        if (isHeld(event.getEntity())) event.setCanceled(true);
    }

    // Element özleri: oyuncunun öldürdüğü bazı moblardan şansa bağlı düşer.
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Only mobs recently hit and killed by a player can drop an essence.
        if (!event.isRecentlyHit() || !(event.getSource().getEntity() instanceof Player)) return;
        LivingEntity entity = event.getEntity();
        EntityType<?> type = entity.getType();
        // The config multiplier scales every chance. For example, a blaze's 0.08 with a multiplier
        // of 2 becomes 0.16, and any product of 1 or more always drops.
        double mult = NyxConfig.ESSENCE_DROP_MULTIPLIER.get();
        double chance = 0;
        ItemStack drop = ItemStack.EMPTY;

        if (type == EntityType.PHANTOM) {
            chance = entity.level().isThundering() ? 0.35 : 0.12;
            drop = new ItemStack(NXItems.STORM_FEATHER.get());
        } else if (type == EntityType.DROWNED) {
            chance = 0.06;
            drop = new ItemStack(NXItems.TIDE_PEARL.get());
        } else if (type == EntityType.RAVAGER) {
            chance = 0.5;
            drop = new ItemStack(NXItems.EARTH_CORE.get());
        } else if (type == EntityType.BLAZE) {
            chance = 0.08;
            drop = new ItemStack(NXItems.EMBER_CORE.get());
        }
        // An empty stack means the mob type has no essence. Each kill makes one roll and adds at
        // most one item.
        if (!drop.isEmpty() && entity.getRandom().nextDouble() < chance * mult) {
            event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), drop));
        }
    }
}
