package com.seldelia.voidlords.nyx.event;

import com.seldelia.voidlords.nyx.entity.DragonUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Çekim etkisi altındaki oyuncuyu yavaşça zemine doğru çeker.
 *
 * Son yükseklik {@code AbyssDragonGravityY} içinde tutulur; binilen araç her
 * tick yalnızca bu yüksekliğin bir adım altına inebilir.
 *
 * Hedefe göre üç durum:
 *  - Oyuncunun kontrol ettiği araç → {@code moveControlledVehicle} ile alçalır.
 *  - Sürücüsüz araç                → hızı aşağı doğru itilir.
 *  - Elytra ile süzülen oyuncu     → yatay hızı yavaşlar, aşağı çekilir.
 * Süre dolduğunda etki kaldırılır.
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class GravityHandler {

    private GravityHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs only on the server level, so the descent and the persistent-data updates happen
        // once per tick and not again on the client.
        if (player.level().isClientSide || !(player.level() instanceof ServerLevel level)) return;

        CompoundTag data = player.getPersistentData();
        if (!data.contains("AbyssDragonGravityUntil")) return;

        long until = data.getLong("AbyssDragonGravityUntil");
        long now = level.getGameTime();
        // Süre doldu ya da kalan süre geçersiz → temizle.
        if (now > until || until - now > 200L) {
            // An end time more than 200 ticks ahead is treated as invalid, which caps the effect
            // at 10 seconds. Both keys are removed together so a later effect never starts from a
            // stale height.
            data.remove("AbyssDragonGravityUntil");
            data.remove("AbyssDragonGravityY");
            player.displayClientMessage(Component.translatable("message.void_lords.nyx_gravity_end"), true);
            return;
        }

        // Altındaki zemin, yoksa dünyanın çok altı.
        Entity vehicle = player.getRootVehicle();
        // With no ground below, the reference sits 64 blocks under the world, so the height stays
        // large and the fastest step of 0.18 applies.
        double ground = DragonUtil.hasGround(level, vehicle.getX(), vehicle.getZ())
                ? DragonUtil.groundAt(level, vehicle.getX(), vehicle.getZ())
                : level.getMinBuildHeight() - 64;

        double height = vehicle.getY() - ground;
        // Rounded up: 21 ticks left shows 2 seconds.
        int secsLeft = (int) Math.ceil((until - now) / 20.0);
        // Refreshes the action bar text every 10 ticks.
        if (now % 10L == 0L) {
            player.displayClientMessage(Component.translatable("message.void_lords.nyx_gravity", secsLeft), true);
        }

        // Düşüş hasarını sıfırla.
        vehicle.fallDistance = 0;
        player.fallDistance = 0;

        // The height is still recorded here, so a vehicle that rises again later is capped at this
        // level.
        if (height <= 3.0) {
            // Zemine çok yakın: kuvvet uygulama, yalnızca yüksekliği kaydet.
            data.putDouble("AbyssDragonGravityY", vehicle.getY());
            return;
        }

        // İniş hızı: zeminden uzaklaştıkça artar.
        double speed = height > 14.0 ? 0.18 : height > 6.0 ? 0.10 : 0.05;

        // The step per tick is 0.18 above 14 blocks, 0.10 above 6, and 0.05 below that. A vehicle
        // steered by another entity gets no force. A player on foot who is not gliding gets no
        // force either.
        if (vehicle != player) {
            if (vehicle.getControllingPassenger() == player) {
                // Kaydedilen yüksekliğin üstüne çıkılamaz; her tick bir adım aşağı.
                double lastY = data.contains("AbyssDragonGravityY")
                        ? data.getDouble("AbyssDragonGravityY") : vehicle.getY();
                // The lower of the current and recorded height is used, so climbing is undone.
                // With lastY 80, Y 81 and speed 0.10, desired is 79.9 and dy is -1.1.
                double desired = Math.min(vehicle.getY(), lastY) - speed;
                double dy = desired - vehicle.getY();
                if (dy < -0.001) {
                    DragonUtil.moveControlledVehicle(vehicle, new Vec3(0.0, dy, 0.0));
                }
                // adım adım alçalır
                data.putDouble("AbyssDragonGravityY", vehicle.getY());
            } else if (vehicle.getControllingPassenger() == null) {
                // Sürücüsüz araç: dikey hızı aşağı doğru sınırla.
                Vec3 vel = vehicle.getDeltaMovement();
                // Upward velocity is dropped and 0.04 is added downward. The fall is capped at
                // twice the step: -0.36 at the fastest step.
                vehicle.setDeltaMovement(vel.x,
                        Math.max(Math.min(vel.y, 0.0) - 0.04, -speed * 2.0), vel.z);
                // Makes the server send the changed velocity to clients.
                vehicle.hurtMarked = true;
            }
        } else if (player.isFallFlying()) {
            // Elytra ile süzülüyor: yatay hızı azalt, aşağı çek.
            Vec3 vel = player.getDeltaMovement();
            // Horizontal speed loses 3% each tick. Vertical speed gains 0.06 downward, capped at
            // -0.45.
            player.setDeltaMovement(vel.x * 0.97, Math.max(Math.min(vel.y, 0.0) - 0.06, -0.45), vel.z * 0.97);
            player.hurtMarked = true;
        }

        // Particles are spawned every third tick.
        if (now % 3L == 0L) {
            DragonUtil.fx(level, ParticleTypes.REVERSE_PORTAL, vehicle.getX(), vehicle.getY() + 1.0, vehicle.getZ(),
                    8, 1.5, 1.0, 1.5, 0.02);
            DragonUtil.fx(level, ParticleTypes.WITCH, vehicle.getX(), vehicle.getY() + 3.0, vehicle.getZ(),
                    3, 1.5, 0.5, 1.5, 0.0);
        }
    }
}
