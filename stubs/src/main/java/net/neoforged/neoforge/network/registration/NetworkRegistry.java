// Stand-in for the engine (Minecraft/NeoForge), not its code: the registered payloads and their in-process delivery.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toServer, String version) {}

    public record Delivery(ServerPlayer player, boolean toServer, CustomPacketPayload payload) {}

    private static final Map<ResourceLocation, Entry<?>> PAYLOADS = new HashMap<>();
    private static final List<Delivery> LOG = new ArrayList<>();
    private static ServerPlayer localPlayer;

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer, String version) {
        if (PAYLOADS.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " registered twice");
        PAYLOADS.put(type.id(), new Entry<>(codec, handler, toServer, version));
    }

    public static int payloadCount() {
        return PAYLOADS.size();
    }

    public static boolean isRegistered(ResourceLocation id, String version) {
        Entry<?> e = PAYLOADS.get(id);
        return e != null && e.version().equals(version);
    }

    // The server player whose client is this process's Minecraft.
    public static void connect(ServerPlayer player) {
        localPlayer = player;
    }

    public static ServerPlayer connectedPlayer() {
        return localPlayer;
    }

    public static List<Delivery> log() {
        return LOG;
    }

    /**
     * With no connected player nothing is sent or logged. Otherwise the payload is handled at once
     * in this process as the server's copy, with no real connection.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        if (localPlayer == null) return;
        LOG.add(new Delivery(localPlayer, true, payload));
        deliver(payload, true, localPlayer);
    }

    public static void sendToClient(ServerPlayer target, CustomPacketPayload payload) {
        LOG.add(new Delivery(target, false, payload));
        Minecraft mc = Minecraft.getInstance();
        // Payloads for any other player are only logged, never handled.
        if (target != localPlayer || mc == null || mc.player == null) return;
        deliver(payload, false, mc.player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        ResourceLocation id = payload.type().id();
        Entry<T> entry = (Entry<T>) PAYLOADS.get(id);
        if (entry == null) throw new IllegalStateException("Payload " + id + " is not registered");
        if (entry.toServer() != toServer) {
            throw new IllegalStateException("Payload " + id + " may not be sent " + (toServer ? "to the server" : "to a client"));
        }
        // Each payload is encoded and then decoded, so codec faults show up here, and leftover
        // bytes throw.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), new RegistryAccess());
        entry.codec().encode(buf, (T) payload);
        T received = entry.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        // The default enqueueWork runs the task at once on the calling thread.
        IPayloadContext context = () -> receiver;
        entry.handler().handle(received, context);
    }
}
