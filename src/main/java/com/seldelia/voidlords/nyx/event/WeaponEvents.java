/*
 * Cancels a player's fall damage while the game time is before the tick stored under
 * AbyssDragonLeapUntil. A missing tag reads as 0, so players without it take fall damage normally.
 */
package com.seldelia.voidlords.nyx.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

/**
 * Sıçrama etkisi süresince oyuncunun düşüş hasarını iptal eder.
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class WeaponEvents {

    private WeaponEvents() {
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player p)) return;
        long until = p.getPersistentData().getLong("AbyssDragonLeapUntil");
        // The comparison is strict, so the effect ends on the stored tick itself.
        if (until > p.level().getGameTime()) {
            event.setDistance(0);
            event.setCanceled(true);
        }
    }
}
