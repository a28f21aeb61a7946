package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.TestWorld;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Shared steps of the weapon tests: a clean main player holding a weapon in the weapons' block area. */
final class WeaponTestKit {
    private WeaponTestKit() {}

    /** Resets the world and the player's weapon state (as a rejoin would) and stands the player at x, facing +Z. */
    static ServerPlayer arm(double x, Supplier<Item> item) {
        TestWorld.reset();
        ServerPlayer p = TestWorld.player();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        p.getPersistentData().remove(WeaponServer.NO_FALL);
        p.getPersistentData().remove("AbyssTitanLeapUntil");
        p.getPersistentData().remove("AbyssDragonLeapUntil");
        p.moveTo(x + 0.5, 64, 5000.5, 0, 0);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item.get()));
        return p;
    }

    static Ravager ravager(ServerPlayer p, double dx, double dz) {
        Ravager r = EntityType.RAVAGER.create(p.level());
        r.moveTo(p.getX() + dx, 64, p.getZ() + dz, 0, 0);
        p.level().addFreshEntity(r);
        return r;
    }

    /** Sends a weapon input from this process's client. */
    static void send(int action) {
        PacketDistributor.sendToServer(new WeaponNet.Input(action));
    }

    /** The effect payloads of a kind sent to clients about the entity since the log held {@code from} entries. */
    static long fx(int from, Entity e, int kind) {
        var log = NetworkRegistry.log();
        return log.subList(from, log.size()).stream().filter(d -> !d.toServer()
                && d.payload() instanceof WeaponNet.Fx f && f.entity() == e.getId() && f.kind() == kind).count();
    }

    static void tick(int n) { GameLauncher.tick(n); }
}
