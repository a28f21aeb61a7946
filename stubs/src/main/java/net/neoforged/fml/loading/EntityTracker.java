// Stand-in for the engine (Minecraft/NeoForge), not its code: the integrated server's entity tracker feeding the client level.
package net.neoforged.fml.loading;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// What the packets would carry, handed over in-process: spawns, moves, synched data, equipment, entity
// events and removals of what the main player sees; the client level follows that player's dimension.
public final class EntityTracker {
    private static final int LERP_STEPS = 3;
    private final Minecraft minecraft;
    private final ServerPlayer player;
    private final Map<Entity, Entity> mirrors = new LinkedHashMap<>();
    private final Map<ServerLevel, Integer> eventsRead = new HashMap<>();

    public EntityTracker(Minecraft minecraft, ServerPlayer player) {
        this.minecraft = minecraft;
        this.player = player;
    }

    public void tick() {
        ServerLevel level = player.serverLevel();
        if (minecraft.level == null || minecraft.level.dimension() != level.dimension()) respawn(level);
        ClientLevel client = minecraft.level;
        client.setGameTime(level.getGameTime());
        // The server is the authority here: the client player stands where the server player does.
        LocalPlayer local = minecraft.player;
        local.setPos(player.getX(), player.getY(), player.getZ());
        local.setYRot(player.getYRot());
        local.setXRot(player.getXRot());
        // Only instabuild is carried over, where the game's abilities packet also carries flying,
        // invulnerability and the speeds.
        local.getAbilities().instabuild = player.getAbilities().instabuild;
        sync(player, local);
        for (Entity e : level.getAllEntities()) {
            if (e == player || !level.isSeenBy(e, player)) continue;
            Entity m = mirrors.get(e);
            if (m == null) {
                m = spawn(e, client);
                if (m == null) continue;
                mirrors.put(e, m);
            } else if (!m.position().equals(e.position()) || m.getYRot() != e.getYRot() || m.getXRot() != e.getXRot()) {
                m.lerpTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot(), LERP_STEPS);
            }
            if (m instanceof LivingEntity lm && e instanceof LivingEntity le) lm.lerpHeadTo(le.yHeadRot, LERP_STEPS);
            sync(e, m);
        }
        mirrors.entrySet().removeIf(en -> {
            Entity e = en.getKey();
            boolean gone = e.isRemoved() || e.level() != level || !level.isSeenBy(e, player);
            if (gone) en.getValue().discard();
            return gone;
        });
        for (ServerLevel l : player.server.getAllLevels()) {
            List<ServerLevel.EntityEventRecord> events = l.entityEvents;
            int from = Math.min(eventsRead.getOrDefault(l, 0), events.size());
            if (l == level) {
                for (ServerLevel.EntityEventRecord r : events.subList(from, events.size())) {
                    Entity target = r.entityId() == player.getId() ? local : mirrorOf(r.entityId());
                    if (target != null) target.handleEntityEvent(r.event());
                }
            }
            eventsRead.put(l, events.size());
        }
    }

    private Entity mirrorOf(int id) {
        for (Map.Entry<Entity, Entity> en : mirrors.entrySet()) if (en.getKey().getId() == id) return en.getValue();
        return null;
    }

    private Entity spawn(Entity e, ClientLevel client) {
        Entity m = e instanceof Player p ? new RemotePlayer(client, p.getName().getString()) : e.getType().create(client);
        if (m == null) return null;
        m.setId(e.getId());
        m.setUUID(e.getUUID());
        m.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
        if (m instanceof LivingEntity lm && e instanceof LivingEntity le) {
            lm.yHeadRot = lm.yHeadRotO = lm.yBodyRot = lm.yBodyRotO = le.yHeadRot;
        }
        client.addFreshEntity(m);
        m.getEntityData().assignValues(e.getEntityData().getNonDefaultValues());
        return m;
    }

    private static void sync(Entity e, Entity m) {
        if (!m.getDeltaMovement().equals(e.getDeltaMovement())) m.setDeltaMovement(e.getDeltaMovement());
        List<SynchedEntityData.DataValue<?>> dirty = e.getEntityData().packDirty();
        if (!dirty.isEmpty()) m.getEntityData().assignValues(dirty);
        if (e instanceof LivingEntity le && m instanceof LivingEntity lm) {
            // Every slot is copied on every tick, where the game sends equipment only when a slot
            // changes.
            for (EquipmentSlot slot : EquipmentSlot.values()) lm.setItemSlot(slot, le.getItemBySlot(slot).copy());
        }
    }

    // As a respawn into another dimension does: a new client level and a new client player.
    private void respawn(ServerLevel level) {
        mirrors.clear();
        ClientLevel client = new ClientLevel(level.dimension());
        LocalPlayer local = new LocalPlayer(client, player.getName().getString());
        local.setId(player.getId());
        local.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        minecraft.setLevel(client, local);
    }
}
