package com.seldelia.voidlords.nyx.entity;

import static com.seldelia.voidlords.nyx.entity.DragonHazardEntity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.NyxTests;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The dragon's hazards hurt and move a player as their code says (boss damage multiplier 1). */
class DragonHazardTest {
    private static final Vec3 SPOT = new Vec3(40.5, 64, 40.5);
    private ServerPlayer p;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        p = NyxTests.player("hazard", 40.5, 64, 40.5);
    }

    /** The player whole and still on the ground at x, z. */
    private void at(double x, double z) {
        p.teleportTo(NyxTests.end(), x, 64, z, 0, 0);
        p.setHealth(20f);
        p.setDeltaMovement(0, 0, 0);
        p.invulnerableTime = 0;
        p.clearFire();
    }

    private DragonHazardEntity hazard(int type, Element el, Vec3 pos, float r, int tele, int life, float dmg) {
        DragonHazardEntity h = NXEntities.HAZARD.get().create(NyxTests.end()).setup(-1, type, el, r, tele, life, dmg);
        h.moveTo(pos.x, pos.y, pos.z, 0, 0);
        NyxTests.end().addFreshEntity(h);
        return h;
    }

    @Test
    void hazardsHurtAndMoveAPlayerAsCoded() {
        // Water bolt: one hit when the telegraph ends, pressing down; gone at the end of its life.
        DragonHazardEntity bolt = hazard(BOLT, Element.WATER, SPOT, 3, 5, 10, 6);
        GameLauncher.tick(4);
        assertEquals(20f, p.getHealth());
        GameLauncher.tick(1);
        assertEquals(14f, p.getHealth());
        assertTrue(p.getDeltaMovement().y < -0.45, "pressed down " + p.getDeltaMovement());
        GameLauncher.tick(5);
        assertTrue(bolt.isRemoved());
        // Stone pillar slows; lava burns from its telegraph on, every 10 ticks.
        at(40.5, 40.5);
        hazard(PILLAR, Element.EARTH, SPOT, 3, 2, 5, 2);
        GameLauncher.tick(2);
        assertTrue(p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        at(40.5, 40.5);
        hazard(LAVA, Element.FIRE, SPOT, 3, 0, 30, 2);
        GameLauncher.tick(10);
        assertTrue(p.isOnFire() && p.getHealth() <= 18f);
        // Earth wave along +Z: its front strikes once and throws up.
        at(40.5, 50.5);
        DragonHazardEntity.spawnEarthWave(NyxTests.end(), -1, 40.5, 64, 40.5, 0f, 30f, 2, 5f);
        double lift = 0;
        for (int t = 0; t < 20; t++) {
            p.invulnerableTime = 0;
            GameLauncher.tick(1);
            lift = Math.max(lift, p.getDeltaMovement().y);
        }
        assertEquals(15f, p.getHealth());
        assertTrue(lift > 1.2, "thrown up " + lift);
        // Gravity wave: an airborne player is marked for the gravity debuff, a grounded one thrown outward.
        ServerPlayer high = NyxTests.player("high", 30.5, 90, 40.5);
        at(50.5, 40.5);
        hazard(GRAVITY_WAVE, Element.VOID, SPOT, 20, 0, 20, 4);
        GameLauncher.tick(12);
        assertTrue(high.getPersistentData().getLong(DragonUtil.GRAVITY_TAG) > NyxTests.end().getGameTime() + 100);
        assertFalse(p.getPersistentData().contains(DragonUtil.GRAVITY_TAG));
        assertTrue(p.getX() > 50.6 && p.getHealth() < 20f, "thrown out " + p.position());
        // Black hole: draws a player in.
        at(40.5, 60.5);
        hazard(BLACKHOLE, Element.VOID, SPOT.add(0, 4, 0), 30, 0, 60, 4);
        GameLauncher.tick(20);
        assertTrue(p.getZ() < 59, "drawn in " + p.position());
        // A tornado of the dragon's walks to the player it chases, hurting and lifting.
        at(40.5, 40.5);
        AbyssDragonEntity nyx = NyxTests.nyx(0, 180, 0);
        GameLauncher.tick(1);
        DragonHazardEntity tornado = hazard(TORNADO, Element.WIND, SPOT.add(0, 0, 12), 4, 0, 60, 3).setup(nyx, TORNADO, Element.WIND, 4, 0, 60, 3);
        GameLauncher.tick(10);
        assertTrue(tornado.getZ() < 49, "walks to the target " + tornado.position());
        GameLauncher.tick(30);
        assertTrue(p.getHealth() < 20f && p.getY() > 64.5, "hurt and lifted " + p.position());
    }
}
