// Stand-in for the engine (Minecraft/NeoForge), not its code: the server holding the three levels and the players.
package net.minecraft.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer() {
        // Picks a random seed on every construction, unlike Minecraft, which uses the world's
        // saved seed.
        long seed = new Random().nextLong();
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key, seed));
        }
        playerList = new PlayerList();
        current = this;
    }

    public static MinecraftServer current() { return current; }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return Collections.unmodifiableCollection(levels.values()); }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    public RegistryAccess registryAccess() { return registryAccess; }

    /**
     * Posts only per-level tick events; NeoForge's server also posts ServerTickEvent before and
     * after the whole tick.
     */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }
}
