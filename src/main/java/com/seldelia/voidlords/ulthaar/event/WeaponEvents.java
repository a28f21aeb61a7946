/*
 * Lets a player escape fall damage while a leap window is open, reading the end time from
 * persistent data under WeaponHelper.LEAP_TAG.
 */
package com.seldelia.voidlords.ulthaar.event;

import com.seldelia.voidlords.ulthaar.entity.WeaponHelper;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class WeaponEvents {

    private WeaponEvents() {
    }

    /** Cancels the fall of a player whose leap window is still open. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // A missing tag reads as 0, so players who never leapt never match.
        long until = player.getPersistentData().getLong(WeaponHelper.LEAP_TAG);
        if (until > player.level().getGameTime()) {
            // The distance is zeroed as well as cancelling the event.
            event.setDistance(0.0F);
            event.setCanceled(true);
        }
    }
}
