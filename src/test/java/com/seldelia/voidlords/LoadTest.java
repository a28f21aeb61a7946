/*
 * Checks, against one fully loaded game, that the mod's entity types, creative tab contents,
 * network payloads and config files are in place. The game is loaded once into a static field and
 * every test reads registry or tab state from it. The config test is the only one that changes
 * anything: it edits the common config file on disk, reloads it, and in a finally block writes the
 * original text back and reloads again, so later tests still read the value 1.0.
 */
package com.seldelia.voidlords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The start loads the whole mod. */
class LoadTest {
    /**
     * Loaded during class initialisation, before any test method runs; every test below reads from
     * this one instance.
     */
    private static final GameLauncher.Game GAME = GameLauncher.load();

    /**
     * Ids in the mod's namespace, so "harpoon" is checked as VoidLordsMod.MODID:harpoon and not a
     * vanilla id of the same path.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(VoidLordsMod.MODID, path);
    }

    @Test
    void entityTypesAreRegisteredWithAttributesWhereLiving() {
        // Every name, both the mobs and the ability entities, must be registered; the name is the
        // assertion message, so a failure says which one is missing.
        for (String name : List.of("acolyte", "preacher", "penitent", "zealot", "priest", "void_warden",
                "ul_thaar", "gormakh", "nyx_arrath", "void_orb", "blood_wave", "ripple", "magma_glob", "ash_cloud",
                "tide_bolt", "torrent_bolt", "prism_bolt", "harpoon", "flood_seal", "water_wall", "prism_spire", "crescent")) {
            assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(id(name)), name);
        }
        // Only these nine are created and cast to LivingEntity; the ability entities, such as
        // water_wall which extends Entity, are not checked for attributes.
        for (String name : List.of("acolyte", "preacher", "penitent", "zealot", "priest", "void_warden",
                "ul_thaar", "gormakh", "nyx_arrath")) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id(name));
            assertNotNull(CommonHooks.getAttributes(type), name);
            // A living type spawns with the health its attribute set gives.
            LivingEntity e = (LivingEntity) type.create(GAME.server.overworld());
            assertTrue(e.getMaxHealth() > 0, name);
        }
    }

    @Test
    void creativeTabsListTheModItems() {
        // Every item id in the mod's namespace; assertEquals makes the mod's own tab list exactly
        // this set, so an item missing from the tab, or a foreign item in it, fails.
        Set<ResourceLocation> modItems = BuiltInRegistries.ITEM.keySet().stream()
                .filter(k -> k.getNamespace().equals(VoidLordsMod.MODID)).collect(Collectors.toSet());
        assertEquals(modItems, itemsOf(GAME.tabContents.get(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id("void_lords")))));
        // The vanilla tabs are only checked with contains, so they may hold any other items as
        // well.
        assertTrue(itemsOf(GAME.tabContents.get(CreativeModeTabs.SPAWN_EGGS)).contains(id("acolyte_spawn_egg")));
        assertTrue(itemsOf(GAME.tabContents.get(CreativeModeTabs.INGREDIENTS)).contains(id("warden_heart")));
        // Unlike the tabs above, the whole operator-blocks tab is compared, so it must hold these
        // three ids and nothing else.
        assertEquals(Set.of(id("cult_gate"), id("void_membrane"), id("ritual_altar")),
                itemsOf(GAME.tabContents.get(CreativeModeTabs.OP_BLOCKS)));
    }

    /**
     * Reduced to a set of item ids, so stack counts, order and duplicate entries do not affect the
     * comparisons.
     */
    private static Set<ResourceLocation> itemsOf(List<ItemStack> stacks) {
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).collect(Collectors.toSet());
    }

    @Test
    void bothPayloadSetsAreRegistered() {
        for (String name : List.of("weapon_input", "weapon_fx", "nyx_hitbox", "nyx_intro", "nyx_ritual")) {
            // Each payload must be registered under version "1".
            assertTrue(NetworkRegistry.isRegistered(id(name), "1"), name);
        }
    }

    @Test
    void configFilesAreWrittenAndAnEditIsReadBack() throws Exception {
        // A relative path, resolved against the working directory of the test run.
        Path dir = Path.of("config");
        for (String f : List.of("void_lords-common.toml", "void_lords-ulthaar.toml", "void_lords-gormakh.toml", "void_lords-nyx.toml")) {
            assertTrue(Files.exists(dir.resolve(f)), f);
        }
        // Before the edit the value read is 1.0, matching the text that is replaced below.
        assertEquals(1.0, VLConfig.CULTIST_HEALTH.get());
        Path common = dir.resolve("void_lords-common.toml");
        // Kept so the finally block can write the file back unchanged.
        String text = Files.readString(common);
        // orElseThrow fails the test if no loaded config uses the common file name.
        ModConfig config = GAME.container.getConfigs().stream()
                .filter(c -> c.getFileName().equals("void_lords-common.toml")).findFirst().orElseThrow();
        try {
            // The replace only takes effect if the file holds exactly "cultistHealthMultiplier =
            // 1.0"; with other spacing the text stays as it was and the 2.5 assertion fails.
            Files.writeString(common, text.replace("cultistHealthMultiplier = 1.0", "cultistHealthMultiplier = 2.5"));
            config.load(dir);
            assertEquals(2.5, VLConfig.CULTIST_HEALTH.get());
        } finally {
            // Restoring and reloading in finally keeps the value at 1.0 for later tests even when
            // the assertion above fails.
            Files.writeString(common, text);
            config.load(dir);
        }
    }
}
