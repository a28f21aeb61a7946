// Stand-in for the engine (Minecraft/NeoForge), not its code: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final int simulationDistance = 10;

    /**
     * No logged-in event is posted here, unlike NeoForge, which fires PlayerLoggedInEvent when a
     * player joins.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        // The world spawn: on the ground at the origin.
        if (player.position().lengthSqr() == 0) player.setPos(0.5, net.minecraft.world.level.Level.GROUND_TOP + 1, 0.5);
        player.serverLevel().addFreshEntity(player);
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public int getSimulationDistance() { return simulationDistance; }
}
