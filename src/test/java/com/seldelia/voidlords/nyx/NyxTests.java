package com.seldelia.voidlords.nyx;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Shared by the Nyx tests: the End, players and Nyx'Arrath there, payloads sent, the dragon's private state. */
public final class NyxTests {
    private NyxTests() {}

    public static ServerLevel end() {
        return TestWorld.level(Level.END);
    }

    public static ServerPlayer player(String name, double x, double y, double z) {
        ServerPlayer p = GameLauncher.addPlayer(name);
        p.teleportTo(end(), x, y, z, 0, 0);
        return p;
    }

    /** The main player (the one with the client) in the End at x 400, once an earlier ritual's intro rift has run out. */
    public static ServerPlayer mainPlayerInEnd() {
        TestWorld.reset();
        ServerPlayer p = TestWorld.player();
        p.teleportTo(end(), 400.5, Level.GROUND_TOP + 1, 0.5, 0, 0);
        for (int i = 0; i < 700 && (i == 0 || com.seldelia.voidlords.nyx.client.RiftRenderer.state(1.0f) != null); i++) {
            GameLauncher.tick(1);
        }
        return p;
    }

    /** The main player back at the overworld spawn. */
    public static void mainPlayerHome(ServerPlayer p) {
        TestWorld.reset();
        p.teleportTo(TestWorld.level(Level.OVERWORLD), 0.5, Level.GROUND_TOP + 1, 0.5, 0, 0);
        GameLauncher.tick(1);
    }

    /** As the ritual leaves it: its arena on the ground at the portal. */
    public static AbyssDragonEntity nyx(double x, double y, double z) {
        AbyssDragonEntity d = NXEntities.ABYSS_DRAGON.get().create(end());
        d.setArena(0, 64, 0);
        d.moveTo(x, y, z, 0, 0);
        end().addFreshEntity(d);
        return d;
    }

    public static <T> List<T> sent(Class<T> type) {
        return NetworkRegistry.log().stream().map(NetworkRegistry.Delivery::payload).filter(type::isInstance).map(type::cast).toList();
    }

    public static Object get(Class<?> owner, Object o, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drives the dragon's state machine through its own setState / setGroundAct. */
    public static void call(AbyssDragonEntity d, String method, int arg) {
        try {
            Method m = AbyssDragonEntity.class.getDeclaredMethod(method, int.class);
            m.setAccessible(true);
            m.invoke(d, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void data(AbyssDragonEntity d, String accessor, int value) {
        d.getEntityData().set((EntityDataAccessor<Integer>) get(AbyssDragonEntity.class, null, accessor), value);
    }
}
