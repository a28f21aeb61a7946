/*
 * Kills batches of mobs in the End and counts the essence items they leave, to check that each
 * mob's drop chance is scaled by ESSENCE_DROP_MULTIPLIER, that kills not made by a player drop
 * nothing, and that a thunderstorm raises the phantom's chance. Each batch resets the world first,
 * so items from earlier batches are not counted.
 */
package com.seldelia.voidlords.nyx.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.NyxTests;
import com.seldelia.voidlords.nyx.registry.NXItems;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Mobs a player kills drop their essence at the coded chance times the config multiplier. */
class EssenceDropTest {
    /**
     * 30 kills a batch, so a coin-flip batch turns out all or nothing with probability 2 x 2^-30 =
     * 2^-29.
     */
    private static final int KILLS = 30;
    private final ServerLevel end = NyxTests.end();

    @AfterEach
    void tearDown() {
        // Restores the multiplier and clears the storm that the last table row sets.
        NyxConfig.ESSENCE_DROP_MULTIPLIER.set(1.0);
        end.setWeatherParameters(0, 0, false, false);
        TestWorld.reset();
    }

    /**
     * Sets the multiplier, then spawns KILLS mobs on one spot and kills each with 10000 damage
     * from the main player or from magic. It returns how many item entities hold the essence.
     */
    private int drops(EntityType<? extends LivingEntity> type, Supplier<Item> essence, double mult, boolean byPlayer) {
        TestWorld.reset();
        NyxConfig.ESSENCE_DROP_MULTIPLIER.set(mult);
        for (int i = 0; i < KILLS; i++) {
            LivingEntity mob = type.create(end);
            mob.moveTo(40.5, 64, 40.5, 0, 0);
            end.addFreshEntity(mob);
            // Magic damage stands for a kill with no player behind it.
            mob.hurt(byPlayer ? end.damageSources().playerAttack(TestWorld.player()) : end.damageSources().magic(), 10000f);
        }
        return (int) end.getAllEntities().stream().filter(e -> e instanceof ItemEntity it && it.getItem().is(essence.get())).count();
    }

    @Test
    void playerKillsDropEssencesAtTheirChances() {
        Object[][] table = {{EntityType.PHANTOM, NXItems.STORM_FEATHER, 0.12}, {EntityType.DROWNED, NXItems.TIDE_PEARL, 0.06},
                {EntityType.RAVAGER, NXItems.EARTH_CORE, 0.5}, {EntityType.BLAZE, NXItems.EMBER_CORE, 0.08}, {EntityType.PHANTOM, NXItems.STORM_FEATHER, 0.35}};
        for (Object[] row : table) {
            @SuppressWarnings("unchecked") EntityType<? extends LivingEntity> type = (EntityType<? extends LivingEntity>) row[0];
            @SuppressWarnings("unchecked") Supplier<Item> essence = (Supplier<Item>) row[1];
            double chance = (Double) row[2];
            // Last row: a thunderstorm raises the phantom's chance. At 1/chance times every kill drops, at
            // half that some do and some don't (2^-29 odds against).
            if (chance == 0.35) end.setWeatherParameters(0, 6000, true, true);
            // A multiplier of 1/chance makes the chance 1, so all 30 must drop; 0.5/chance makes
            // it a half.
            assertEquals(KILLS, drops(type, essence, 1 / chance, true), type + " at " + chance);
            int half = drops(type, essence, 0.5 / chance, true);
            assertTrue(half > 0 && half < KILLS, type + " dropped " + half);
            // A multiplier of zero drops nothing.
            assertEquals(0, drops(type, essence, 0.0, true));
            // A multiplier of 100 pushes the chance far past 1, and still nothing drops without a
            // player kill.
            assertEquals(0, drops(type, essence, 100.0, false), "not a player's kill");
        }
    }
}
