// Stand-in for the engine (Minecraft/NeoForge), not its code: a level run by the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage(this);
    private final StructureManager structureManager = new StructureManager(this);
    private final EndDragonFight dragonFight;
    private int weatherTime;
    // Entity events broadcast to watching clients, for the tracker to hand on.
    public final List<EntityEventRecord> entityEvents = new ArrayList<>();

    public record EntityEventRecord(int entityId, byte event) {}
    // Which players see each entity, as the chunk map's entity trackers keep it.
    private final Map<Entity, Set<ServerPlayer>> seenBy = new LinkedHashMap<>();
    private static final int VIEW_DISTANCE = 10;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
        this.dragonFight = dimension == Level.END ? new EndDragonFight(this) : null;
    }

    public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    public StructureManager structureManager() { return structureManager; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public EndDragonFight getDragonFight() { return dragonFight; }

    public void tick() {
        tickTime();
        if (weatherTime > 0 && --weatherTime == 0) {
            raining = false;
            thundering = false;
        }
        if (dragonFight != null) dragonFight.tick();
        tickEntities();
        updateTracking();
    }

    // A player starts seeing an entity within its tracking range (chunks, capped by the view distance,
    // measured flat) and stops when out of it, gone from the level, or when the entity is removed.
    private void updateTracking() {
        List<ServerPlayer> players = players();
        for (Entity e : getAllEntities()) {
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new LinkedHashSet<>());
            double range = Math.min(e.getType().clientTrackingRange(), VIEW_DISTANCE) * 16.0;
            for (ServerPlayer p : players) {
                if (p == e) continue;
                double dx = p.getX() - e.getX(), dz = p.getZ() - e.getZ();
                if (dx * dx + dz * dz <= range * range) {
                    if (seen.add(p)) e.startSeenByPlayer(p);
                } else if (seen.remove(p)) e.stopSeenByPlayer(p);
            }
            for (Iterator<ServerPlayer> it = seen.iterator(); it.hasNext(); ) {
                ServerPlayer p = it.next();
                if (!players.contains(p)) {
                    it.remove();
                    e.stopSeenByPlayer(p);
                }
            }
        }
        for (Iterator<Map.Entry<Entity, Set<ServerPlayer>>> it = seenBy.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, Set<ServerPlayer>> en = it.next();
            Entity e = en.getKey();
            if (e.isRemoved() || e.level() != this) {
                it.remove();
                en.getValue().forEach(e::stopSeenByPlayer);
            }
        }
    }

    // Host glue: whether the player sees the entity now (what the client tracker mirrors for it).
    public boolean isSeenBy(Entity e, ServerPlayer p) {
        Set<ServerPlayer> seen = seenBy.get(e);
        return seen != null && seen.contains(p);
    }

    /**
     * The clearTime argument is ignored and the weather timer is kept only while raining; the game
     * stores the clear, rain and thunder durations.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.weatherTime = raining ? weatherTime : 0;
        this.raining = raining;
        this.thundering = thundering;
    }

    /**
     * Builds a new list from the level's entities on each call; the game returns its live list of
     * the players in the level.
     */
    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (predicate.test(p)) out.add(p);
        return out;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    /**
     * Records every event, even for an entity no player tracks; the game sends it only to players
     * tracking the entity, and to the entity itself if it is a player.
     */
    @Override
    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(new EntityEventRecord(entity.getId(), event));
    }

    /**
     * One record is kept whether or not any player is within 32 blocks; the game sends one packet
     * to each nearby player and nothing when none is near.
     */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        particles.add(new ParticleRecord(options, x, y, z, dx, dy, dz, count, speed, false));
        int sent = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32.0 * 32.0) sent++;
        return sent;
    }

    public boolean sendParticles(ServerPlayer player, ParticleOptions options, boolean force, double x, double y, double z,
                                 int count, double dx, double dy, double dz, double speed) {
        double range = force ? 512.0 : 32.0;
        if (player.level() != this || player.distanceToSqr(x, y, z) >= range * range) return false;
        particles.add(new ParticleRecord(options, x, y, z, dx, dy, dz, count, speed, force));
        return true;
    }
}
