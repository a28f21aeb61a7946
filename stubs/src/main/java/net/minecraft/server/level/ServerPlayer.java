// Stand-in for the engine (Minecraft/NeoForge), not its code: a player on the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    // Messages shown to this player (chat and action bar), in order.
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * The action-bar flag is ignored, so chat and action-bar messages land in one list; the game
     * passes it as the overlay flag of a system chat packet.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (target != from) {
            if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, target.dimension())).isCanceled()) return;
            ResourceKey<Level> fromKey = from.dimension();
            setLevel(target);
            moveTo(x, y, z, yRot, xRot);
            target.addFreshEntity(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, target.dimension()));
            return;
        }
        moveTo(x, y, z, yRot, xRot);
    }
}
