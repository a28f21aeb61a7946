/*
 * Declares the boss's tunable settings as one ModConfigSpec. The static block defines each value
 * with its default and, for numbers, an allowed range, and groups them into balance, arena, world
 * and music sections through paired push/pop calls before building SPEC. Other code reads the
 * current value through these handles once the file registered in UlThaar has been loaded.
 */
package com.seldelia.voidlords.ulthaar;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tunable Ul-Thaar boss settings, persisted to
 * config/void_lords-ulthaar.toml.
 */
public final class UlThaarConfig {

    /**
     * Assigned last in the static block, after every value has been defined, so the built spec
     * covers all of them.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ONLY_SPECIAL_WEAPONS;
    public static final ModConfigSpec.DoubleValue MELEE_WEAPON_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue RANGED_WEAPON_MULTIPLIER;

    public static final ModConfigSpec.DoubleValue PHASE_HEALTH;
    public static final ModConfigSpec.DoubleValue BODY_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue HEAD_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue HEART_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MAX_DAMAGE_PER_HIT;
    public static final ModConfigSpec.DoubleValue BOSS_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.IntValue LEASH_RADIUS;
    public static final ModConfigSpec.IntValue ARENA_RADIUS;
    public static final ModConfigSpec.BooleanValue ROTATING_SLICES;
    public static final ModConfigSpec.IntValue SLICE_ROTATION_SECONDS;
    public static final ModConfigSpec.BooleanValue ATTACK_CREATIVE_PLAYERS;
    public static final ModConfigSpec.BooleanValue DISABLE_NETHER;
    public static final ModConfigSpec.BooleanValue DISABLE_END;
    public static final ModConfigSpec.BooleanValue BOSS_MUSIC;

    static {
        // The builder is local and discarded after build(), so every definition must happen inside
        // this block.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Ul-Thaar, the Drowned God (ocean boss) - health and damage")
                .push("balance");
        // Applied to each phase separately, so the default of 8000 gives 16000 health across both
        // phases.
        PHASE_HEALTH = b.comment("Health of each phase (phase 1 and phase 2 separately)")
                .defineInRange("phaseHealth", 8000.0, 100.0, 1_000_000.0);
        BODY_DAMAGE_MULTIPLIER = b.comment("Damage multiplier for body, arms and legs")
                .defineInRange("bodyDamageMultiplier", 0.5, 0.0, 10.0);
        HEAD_DAMAGE_MULTIPLIER = b.comment("Damage multiplier for the head")
                .defineInRange("headDamageMultiplier", 1.5, 0.0, 10.0);
        HEART_DAMAGE_MULTIPLIER = b.comment("Damage multiplier for the Abyss Heart (weak point on the chest)")
                .defineInRange("heartDamageMultiplier", 3.0, 0.0, 10.0);
        MAX_DAMAGE_PER_HIT = b
                .comment("Maximum damage a single hit can deal (protection against rockets/bombs)")
                .defineInRange("maxDamagePerHit", 200.0, 1.0, 1_000_000.0);
        BOSS_DAMAGE_MULTIPLIER = b.comment("Multiplier for all damage the boss deals")
                .defineInRange("bossDamageMultiplier", 1.0, 0.0, 100.0);
        ONLY_SPECIAL_WEAPONS = b
                .comment("The boss only takes damage from its own special weapons (bullets, rockets, vehicles do nothing)")
                .define("onlySpecialWeapons", true);
        MELEE_WEAPON_MULTIPLIER = b
                .comment("Melee weapon damage multiplier against the boss (weapon damage x this)")
                .defineInRange("meleeWeaponMultiplier", 8.0, 0.0, 100.0);
        // With the default 4.0 and the bolt damage of 8 named in its comment, a staff bolt works
        // out to 8 x 4.0 = 32.
        RANGED_WEAPON_MULTIPLIER = b
                .comment("Staff bolt damage multiplier against the boss (bolt damage 8 x this)")
                .defineInRange("rangedWeaponMultiplier", 4.0, 0.0, 100.0);
        // Every push must be matched by a pop before the next section starts, or the following
        // keys would nest inside the previous section.
        b.pop();

        b.comment("Arena and chasing").push("arena");
        // Bounded to 32 through 2000 blocks; the spec does not accept values outside that range.
        LEASH_RADIUS = b.comment("How far (blocks) the boss may move from its summon point")
                .defineInRange("leashRadius", 200, 32, 2000);
        ARENA_RADIUS = b.comment("Radius of the phase 2 waterspout arena")
                .defineInRange("arenaRadius", 64, 24, 256);
        ROTATING_SLICES = b.comment("Rotate the phase 2 waterspout slices around the boss")
                .define("rotatingSlices", true);
        // At the default of 60 seconds a full turn of 360 degrees is 6 degrees per second; the
        // 5-second minimum caps the speed at 72 degrees per second.
        SLICE_ROTATION_SECONDS = b.comment("Seconds for one full rotation of the slices")
                .defineInRange("sliceRotationSeconds", 60, 5, 3600);
        ATTACK_CREATIVE_PLAYERS = b
                .comment("Attack players in creative mode (for testing)")
                .define("attackCreativePlayers", false);
        b.pop();

        // Keys defined until the next pop sit under a world table in the TOML file.
        b.comment("World settings").push("world");
        DISABLE_NETHER = b
                .comment("Block travel to the Nether and lighting Nether portals")
                .define("disableNether", false);
        DISABLE_END = b.comment("Block travel to the End")
                .define("disableEnd", false);
        b.pop();

        b.comment("Music").push("music");
        BOSS_MUSIC = b.comment("Play custom boss music during the fight (volume: Music slider)")
                .define("bossMusic", true);
        b.pop();

        SPEC = b.build();
    }

    private UlThaarConfig() {}
}
