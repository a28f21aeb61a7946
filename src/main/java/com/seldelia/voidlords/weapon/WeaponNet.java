/*
 * Defines the two weapon payloads and their wire formats. Input carries one action code from
 * client to server, where WeaponServer.onInput handles it for the sending ServerPlayer. Fx carries
 * an entity id, an effect kind and a value from the server to every client tracking that entity
 * and to the entity itself, where WeaponClient.onFx plays it. register must run on the payload
 * registrar before send or fx are used, so both sides know each type and codec.
 */
package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.VoidLordsMod;
import com.seldelia.voidlords.weapon.client.WeaponClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Input (istemci→sunucu) / Fx (sunucu→izleyiciler). */
public final class WeaponNet {

    /**
     * Action codes for Input. They travel as a single byte, so only 0..127 come back unchanged.
     */
    public static final int IN_BEAM_ON = 0, IN_BEAM_OFF = 1;
    public static final int IN_ABILITY_DEF = 2, IN_ABILITY_ALT = 3;

    /**
     * Effect kinds for Fx, also written as a single byte.
     */
    public static final int FX_BEAM = 0, FX_SHIELD = 1, FX_DASH = 2, FX_DANCE = 3,
            FX_MIRROR = 4, FX_REFLECT = 5, FX_ANIM = 6;
    public static final int ANIM_THRUST = 1, ANIM_SWEEP = 2, ANIM_RAISE = 3;

    private WeaponNet() {}

    public static void register(PayloadRegistrar r) {
        r.playToServer(Input.TYPE, Input.CODEC, (p, c) -> p.handle(c));
        r.playToClient(Fx.TYPE, Fx.CODEC, (p, c) -> p.handle(c));
    }

    /** İstemciden sunucuya silah girdisi. */
    public record Input(int action) implements CustomPacketPayload {
        public static final Type<Input> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("void_lords", "weapon_input"));
        /**
         * Only the low 8 bits of action are written, and readByte sign-extends them, so an action
         * of 200 would arrive as -56.
         */
        public static final StreamCodec<FriendlyByteBuf, Input> CODEC = StreamCodec.of(
                (b, m) -> b.writeByte(m.action), b -> new Input(b.readByte()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        void handle(IPayloadContext c) {
            // An input whose context player is not a ServerPlayer is dropped without any reply.
            if (c.player() instanceof ServerPlayer sp) WeaponServer.onInput(sp, action);
        }
    }

    /** Sunucu→izleyicilerin görsel efekti: (varlık, efekt türü, değer). */
    public record Fx(int entity, int kind, int value) implements CustomPacketPayload {
        public static final Type<Fx> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("void_lords", "weapon_fx"));
        /**
         * The writer and reader must keep the same field order. The entity id and value use
         * VarInt, so small numbers take fewer bytes, while kind shares the one-byte limit of
         * Input.action.
         */
        public static final StreamCodec<FriendlyByteBuf, Fx> CODEC = StreamCodec.of(
                (b, m) -> { b.writeVarInt(m.entity); b.writeByte(m.kind); b.writeVarInt(m.value); },
                b -> new Fx(b.readVarInt(), b.readByte(), b.readVarInt()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        void handle(IPayloadContext c) {
            // Görsel hatası oyunu düşürmesin; yalnızca günlüğe yazılır.
            try {
                WeaponClient.onFx(entity, kind, value);
            } catch (Throwable t) {
                com.seldelia.voidlords.VoidLordsMod.LOGGER.error("[Silah] Görsel paket işlenemedi", t);
            }
        }
    }

    public static void send(int action) {
        PacketDistributor.sendToServer(new Input(action));
    }

    /**
     * The effect is keyed by player.getId(), so receivers find the entity by its network id.
     * Because the send includes the entity itself, a player also sees its own effects.
     */
    public static void fx(Entity player, int kind, int value) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new Fx(player.getId(), kind, value));
    }
}
