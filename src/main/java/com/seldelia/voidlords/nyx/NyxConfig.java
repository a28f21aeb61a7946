/*
 * Declares Nyx's common configuration: one builder creates every value in a static block, grouped
 * by push/pop into sections for balance, arena, world, visuals and music. Each value's key is its
 * section plus its name, for example balance.phase1Health. SPEC is built last and registered by
 * Nyx. The fields only hold handles; the actual numbers come from the loaded file.
 */
package com.seldelia.voidlords.nyx;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Nyx'Arrath configuration: boss balance, arena, the enlarged End island, sky rendering and music. */
public final class NyxConfig {

    /** The configuration specification. */
    public static final ModConfigSpec SPEC;

    /**
     * Assigned in the static block below, not where declared; every final field must be set there
     * exactly once.
     */
    public static final ModConfigSpec.BooleanValue ONLY_SPECIAL_WEAPONS;
    public static final ModConfigSpec.DoubleValue MELEE_WEAPON_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue RANGED_WEAPON_MULTIPLIER;

    /** Boss-fight music (client side). */
    public static final ModConfigSpec.BooleanValue BOSS_MUSIC;

    public static final ModConfigSpec.DoubleValue PHASE1_HEALTH;
    public static final ModConfigSpec.DoubleValue PHASE2_HEALTH;
    public static final ModConfigSpec.DoubleValue BODY_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue HEAD_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue WING_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MAX_DAMAGE_PER_HIT;
    public static final ModConfigSpec.DoubleValue BOSS_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.IntValue LEASH_RADIUS;
    public static final ModConfigSpec.BooleanValue ATTACK_CREATIVE_PLAYERS;

    public static final ModConfigSpec.BooleanValue BIG_END_ISLAND;
    public static final ModConfigSpec.IntValue END_ISLAND_RADIUS;
    public static final ModConfigSpec.DoubleValue ESSENCE_DROP_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue CUSTOM_END_SKY;
    public static final ModConfigSpec.BooleanValue SHADER_COMPAT_SKY;

    static {
        // Each push opens a section and each pop closes it, so a missing pop would nest the next
        // section inside the one before.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Nyx'Arrath, the Star Eater (End boss) - health and damage").push("balance");
        // Range is 100 to 10,000,000, default 8500; a loaded value outside the range fails
        // validation.
        PHASE1_HEALTH = b.comment("Total phase 1 health (split evenly between the 4 elements)")
            .defineInRange("phase1Health", 8500.0, 100.0, 10_000_000.0);
        PHASE2_HEALTH = b.comment("Phase 2 (prismatic) health")
            .defineInRange("phase2Health", 7000.0, 100.0, 10_000_000.0);
        BODY_DAMAGE_MULTIPLIER = b.comment("Damage multiplier for body, neck and tail")
            .defineInRange("bodyMultiplier", 0.8, 0.0, 10.0);
        HEAD_DAMAGE_MULTIPLIER = b.comment("Damage multiplier for the head (weak point)")
            .defineInRange("headMultiplier", 2.0, 0.0, 10.0);
        WING_DAMAGE_MULTIPLIER = b.comment("Damage multiplier for the wings")
            .defineInRange("wingMultiplier", 0.5, 0.0, 10.0);
        // The lower bound of 1 keeps this cap above zero.
        MAX_DAMAGE_PER_HIT =
            b.comment("Maximum damage a single hit can deal").defineInRange("maxHitDamage", 150.0, 1.0, 10_000_000.0);
        BOSS_DAMAGE_MULTIPLIER = b.comment("Multiplier for all damage the dragon deals")
            .defineInRange("bossDamageMultiplier", 1.0, 0.0, 100.0);
        ONLY_SPECIAL_WEAPONS = b.comment("The boss only takes damage from its own special weapons "
            + "(bullets, rockets, vehicles do nothing)").define("onlySpecialWeapons", true);
        // Default 7: by the description, a weapon hit of 10 would count as 70 against the boss.
        MELEE_WEAPON_MULTIPLIER = b.comment("Melee weapon damage multiplier against the boss (weapon damage x this)")
            .defineInRange("meleeWeaponMultiplier", 7.0, 0.0, 100.0);
        // With the default, the described bolt damage of 8 times 3.5 gives 28.
        RANGED_WEAPON_MULTIPLIER = b.comment("Staff bolt damage multiplier against the boss (bolt damage 8 x this)")
            .defineInRange("rangedWeaponMultiplier", 3.5, 0.0, 100.0);
        b.pop();

        b.comment("Arena").push("arena");
        // An int value from 64 to 4000 blocks; default 300.
        LEASH_RADIUS = b.comment("How far (blocks) the dragon may leave the arena center")
            .defineInRange("leashRadius", 300, 64, 4000);
        ATTACK_CREATIVE_PLAYERS =
            b.comment("Attack players in creative mode (for testing)").define("attackCreativePlayers", false);
        b.pop();

        b.comment("World").push("world");
        // By its description it changes only terrain generated after it is enabled; chunks already
        // generated stay as they are.
        BIG_END_ISLAND = b.comment("Enlarge the main End island (only affects newly generated terrain)")
            .define("bigEndIsland", false);
        // Integer radius from 120 to 900 blocks, default 350.
        END_ISLAND_RADIUS = b.comment("Radius of the enlarged main island (blocks)")
            .defineInRange("endIslandRadius", 350, 120, 900);
        // At 0.0 the multiplier goes down to zero; the default 1.0 means the description's default
        // rates.
        ESSENCE_DROP_MULTIPLIER = b.comment("Base drop multiplier for elemental essences (1.0 = default rates)")
            .defineInRange("essenceDropMultiplier", 1.0, 0.0, 100.0);
        b.pop();

        b.comment("Visuals (client side)").push("visuals");
        CUSTOM_END_SKY = b.comment("Replace the End sky with the Void Lords sky (galaxies, Milky Way "
            + "and the orbiting black hole)").define("customEndSky", true);
        // Defaults to true.
        SHADER_COMPAT_SKY = b.comment("With a shader pack (Oculus/Iris) active, draw the Void Lords "
            + "End sky on top of the shader's sky. Turn off if it looks wrong with your shader pack")
            .define("shaderCompatSky", true);
        b.pop();

        b.comment("Music").push("music");
        // Client-side flag, but registered in the common file like every other value here.
        BOSS_MUSIC = b.comment("Play custom boss music during the fight (volume: Music slider)")
            .define("bossMusic", true);
        b.pop();

        // Built only after every value is defined; values can be read only once the registered
        // file has loaded.
        SPEC = b.build();
    }

    /**
     * Holds only static state, so it has no instances.
     */
    private NyxConfig() {
    }
}
