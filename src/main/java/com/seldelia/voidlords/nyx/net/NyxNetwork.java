/*
 * Registers three custom payloads in the void_lords namespace: two server-to-client cinematic
 * triggers broadcast to every player in a dimension, and one client-to-server hitbox table for the
 * dragon entity. Each payload's StreamCodec is built from its own encode and decode methods, so
 * the two must write and read fields in the same order. The client handlers pass decoded data to
 * the intro client and log any throwable instead of letting it escape. The hitbox handler checks
 * the sender, entity type, distance and every value before handing the table to the dragon.
 */
package com.seldelia.voidlords.nyx.net;

import com.seldelia.voidlords.VoidLordsMod;
import com.seldelia.voidlords.nyx.client.NyxIntroClient;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * A static-only holder; the private constructor prevents instances.
 */
public final class NyxNetwork {

    private NyxNetwork() {
    }

    /**
     * Builds a payload type from a path under the void_lords namespace; each payload needs a
     * distinct path.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String id) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                "void_lords", id));
    }

    /**
     * Must be called with the registrar during payload registration. playToServer and playToClient
     * fix the allowed direction, and each handler lambda delegates to the message's own handle
     * method.
     */
    public static void register(PayloadRegistrar r) {
        r.playToServer(HitboxMsg.TYPE,
                StreamCodec.of((buf, msg) -> msg.encode(buf),
                        buf -> HitboxMsg.decode(buf)),
                (payload, ctx) -> payload.handle(ctx));
        r.playToClient(IntroMsg.TYPE,
                StreamCodec.of((buf, msg) -> msg.encode(buf),
                        buf -> IntroMsg.decode(buf)),
                (payload, ctx) -> payload.handle(ctx));
        r.playToClient(RitualMsg.TYPE,
                StreamCodec.of((buf, msg) -> msg.encode(buf),
                        buf -> RitualMsg.decode(buf)),
                (payload, ctx) -> payload.handle(ctx));
    }

    // ---- Sunucu → Boyuttaki oyuncular: uyanış töreni sinematiği ----
    public static void sendRitual(ServerLevel level, Vec3 center, long startTick) {
        // Reaches every player currently in this level's dimension, not only those near the
        // center.
        PacketDistributor.sendToPlayersInDimension(level, new RitualMsg(center, startTick));
    }

    // ---- Sunucu → Boyuttaki oyuncular: giriş sinematiği kamera yolu ----
    public static void sendIntro(ServerLevel level, Vec3[] path, long startTick) {
        PacketDistributor.sendToPlayersInDimension(level, new IntroMsg(path, startTick));
    }

    // ---- İstemci → Sunucu: kutu başına 7 değerli hitbox listesi ----
    public static void sendHitboxes(int entityId, float[] boxes, int count) {
        // Client-side call: boxes must hold at least count*7 floats, or encode indexes past the
        // array.
        PacketDistributor.sendToServer(new HitboxMsg(entityId, boxes, count));
    }

    /** Uyanış töreni tetiklemesi. */
    public static final class RitualMsg implements CustomPacketPayload {

        static final CustomPacketPayload.Type<RitualMsg> TYPE = payloadType("nyx_ritual");

        final Vec3 center;
        final long start;

        RitualMsg(Vec3 center, long start) {
            this.center = center;
            this.start = start;
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * Three doubles and a long, 32 bytes, written in the same order decode reads them.
         */
        void encode(FriendlyByteBuf buf) {
            buf.writeDouble(center.x);
            buf.writeDouble(center.y);
            buf.writeDouble(center.z);
            buf.writeLong(start);
        }

        static RitualMsg decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the reads consume x, y, z and then the
            // tick in wire order.
            return new RitualMsg(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.readLong());
        }

        /**
         * Catching Throwable keeps a failure in the client cinematic code from escaping the packet
         * handler; it is only logged.
         */
        void handle(IPayloadContext ctx) {
            try {
                NyxIntroClient.startRitual(center, start);
            } catch (Throwable t) {
                VoidLordsMod.LOGGER.error("[Nyx] Tören sinematiği başlatılamadı", t);
            }
        }
    }

    /** Giriş sinematiği: üç noktalı kamera yolu ve başlangıç anı. */
    public static final class IntroMsg implements CustomPacketPayload {

        static final CustomPacketPayload.Type<IntroMsg> TYPE = payloadType("nyx_intro");

        final Vec3[] path;
        final long start;

        IntroMsg(Vec3[] path, long start) {
            this.path = path;
            this.start = start;
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * Writes every element of path, while decode always reads exactly three, so the server
         * must send a three-point path.
         */
        void encode(FriendlyByteBuf buf) {
            for (Vec3 v : path) {
                buf.writeDouble(v.x);
                buf.writeDouble(v.y);
                buf.writeDouble(v.z);
            }
            buf.writeLong(start);
        }

        static IntroMsg decode(FriendlyByteBuf buf) {
            // Fixed layout of 3 × 24 bytes of coordinates plus an 8-byte tick, 80 bytes total.
            Vec3[] p = new Vec3[3];
            for (int i = 0; i < 3; i++) {
                p[i] = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            }
            return new IntroMsg(p, buf.readLong());
        }

        void handle(IPayloadContext ctx) {
            try {
                NyxIntroClient.startIntro(path, start);
            } catch (Throwable t) {
                VoidLordsMod.LOGGER.error("[Nyx] Giriş sinematiği başlatılamadı", t);
            }
        }
    }

    /**
     * İstemci → Sunucu: Abyss Ejderi'ne bağlı hitbox tablosu.
     * Wire: entityId varint, count varint, sonra count*7 float.
     */
    public static final class HitboxMsg implements CustomPacketPayload {

        static final CustomPacketPayload.Type<HitboxMsg> TYPE = payloadType("nyx_hitbox");

        final int id;
        final float[] boxes;
        final int count;

        HitboxMsg(int id, float[] boxes, int count) {
            this.id = id;
            this.boxes = boxes;
            this.count = count;
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * Wire size is two varints plus count × 28 bytes; for example, count 5 writes 35 floats,
         * or 140 bytes.
         */
        void encode(FriendlyByteBuf buf) {
            buf.writeVarInt(id);
            buf.writeVarInt(count);
            for (int i = 0; i < count * 7; i++) buf.writeFloat(boxes[i]);
        }

        static HitboxMsg decode(FriendlyByteBuf buf) {
            int id = buf.readVarInt();
            // A negative count becomes 0 and a larger one is cut to POOL; only that many boxes are
            // read, so the array size stays bounded.
            int count = Math.max(0, Math.min(buf.readVarInt(), AbyssDragonEntity.POOL));
            float[] b = new float[count * 7];
            for (int i = 0; i < b.length; i++) b[i] = buf.readFloat();
            return new HitboxMsg(id, b, count);
        }

        void handle(IPayloadContext ctx) {
            // Sunucu kenarında: tip + mesafe doğrulaması (istemciye güvenme).
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // The id is looked up in the sender's own level, so an entity in another dimension is
            // not found.
            Entity e = player.level().getEntity(id);
            if (!(e instanceof AbyssDragonEntity dragon)) return;
            // 160000 is 400 squared, so the dragon must be within 400 blocks of the sender.
            if (dragon.distanceToSqr(player) > 160000.0) return;

            // Değerleri sınırla; geçersiz bir değer varsa tabloyu tümüyle reddet.
            for (int i = 0; i < boxes.length; i++) {
                float v = boxes[i];
                if (!Float.isFinite(v)) return;                      // NaN / sonsuz
                // Each box spans 7 floats; k is the slot within a box. Index 10, for example, is k
                // = 3 of the second box. Slots 0–2 must be within ±160, slots 3–5 within 0–60, and
                // slot 6 only has to be finite.
                int k = i % 7;
                if (k < 3 && Math.abs(v) > 160.0f) return;           // aşırı konum
                if (k >= 3 && k < 6 && (v < 0.0f || v > 60.0f)) return;
            }
            // Reached only when every value passed, so the dragon receives either the whole table
            // or nothing.
            dragon.setModelBoxes(boxes, count);
        }
    }
}
