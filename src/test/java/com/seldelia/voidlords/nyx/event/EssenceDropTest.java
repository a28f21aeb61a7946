package com.seldelia.voidlords.nyx.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.registry.NXItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J17: essences drop from mobs a player kills, at the coded chances times the config multiplier. */
class EssenceDropTest {
    private static final int KILLS = 30;
    private ServerLevel end;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        end = TestWorld.level(Level.END);
    }

    @AfterEach
    void tearDown() {
        NyxConfig.ESSENCE_DROP_CHANCE.set(1.0);
        end.setWeatherParameters(0, 0, false, false);
        TestWorld.reset();
    }

    /** Kills that many fresh mobs of the type and counts the essences they drop. */
    private int drops(EntityType<? extends LivingEntity> type, Item essence, double mult, boolean byPlayer) {
        NyxConfig.ESSENCE_DROP_CHANCE.set(mult);
        int n = 0;
        for (int i = 0; i < KILLS; i++) {
            LivingEntity mob = type.create(end);
            mob.moveTo(40.5, 64, 40.5, 0, 0);
            end.addFreshEntity(mob);
            DamageSource src = byPlayer ? end.damageSources().playerAttack(TestWorld.player()) : end.damageSources().magic();
            mob.hurt(src, 10000f);
            for (ItemEntity e : end.getEntitiesOfClass(ItemEntity.class, new AABB(30, 50, 30, 50, 80, 50))) {
                if (e.getItem().is(essence)) n++;
                e.discard();
            }
            mob.discard();
        }
        return n;
    }

    @Test
    void playerKillsDropEssencesAtTheirChances() {
        Object[][] table = {{EntityType.PHANTOM, NXItems.STORM_FEATHER, 0.12}, {EntityType.DROWNED, NXItems.TIDE_PEARL, 0.06},
                {EntityType.RAVAGER, NXItems.EARTH_CORE, 0.5}, {EntityType.BLAZE, NXItems.EMBER_CORE, 0.08}};
        for (Object[] row : table) {
            @SuppressWarnings("unchecked") EntityType<? extends LivingEntity> type = (EntityType<? extends LivingEntity>) row[0];
            Item essence = ((net.neoforged.neoforge.registries.DeferredHolder<Item, Item>) row[1]).get();
            double chance = (Double) row[2];
            // At multiplier 1/chance every kill drops; at half that, some do and some don't (2^-29 odds against).
            assertEquals(KILLS, drops(type, essence, 1 / chance, true), type.toString());
            int half = drops(type, essence, 0.5 / chance, true);
            assertTrue(half > 0 && half < KILLS, type + " dropped " + half);
            assertEquals(0, drops(type, essence, 0.0, true), type.toString());
            // Not a player's kill: nothing, whatever the multiplier.
            assertEquals(0, drops(type, essence, 100.0, false), type.toString());
        }
        // A thunderstorm raises the phantom's chance to 0.35.
        end.setWeatherParameters(0, 6000, true, true);
        assertEquals(KILLS, drops(EntityType.PHANTOM, NXItems.STORM_FEATHER.get(), 1 / 0.35, true));
        int half = drops(EntityType.PHANTOM, NXItems.STORM_FEATHER.get(), 0.5 / 0.35, true);
        assertTrue(half > 0 && half < KILLS, "thunder phantom dropped " + half);
    }
}
