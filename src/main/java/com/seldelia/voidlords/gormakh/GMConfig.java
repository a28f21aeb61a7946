/*
 * Builds the Gor'Makh common config spec once, in a static initializer, so SPEC and every public
 * value handle are final and set together. All options sit inside a gormakh section opened by push
 * and closed by pop. Each numeric option gives a default, a minimum and a maximum, and the config
 * system corrects out-of-range file values when it loads them.
 */
package com.seldelia.voidlords.gormakh;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class GMConfig {

    /**
     * Assigned last, after every value is defined, since the spec holds only what was defined
     * before build.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue HEALTH;
    public static final ModConfigSpec.DoubleValue HEAD_MULT;
    public static final ModConfigSpec.DoubleValue BODY_MULT;
    public static final ModConfigSpec.DoubleValue BODY_MULT_ENRAGED;
    public static final ModConfigSpec.DoubleValue MELEE_MULT;
    public static final ModConfigSpec.DoubleValue RANGED_MULT;
    public static final ModConfigSpec.DoubleValue MAX_DAMAGE_PER_HIT;
    public static final ModConfigSpec.DoubleValue BOSS_DAMAGE;
    public static final ModConfigSpec.BooleanValue ONLY_SPECIAL_WEAPONS;
    public static final ModConfigSpec.IntValue LEASH_RADIUS;
    public static final ModConfigSpec.BooleanValue ATTACK_CREATIVE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Gor'Makh, the Ash Gnawer (Nether boss)").push("gormakh");

        // Default 5000, allowed from 100 up to one million.
        HEALTH = b.comment("Health (phase 1; it revives once with the same health as its enraged phase 2)")
                .defineInRange("health", 5000D, 100D, 1_000_000D);

        HEAD_MULT = b.comment("Damage multiplier for hits on the head (mouth)")
                .defineInRange("headDamageMultiplier", 1.0D, 0D, 10D);

        BODY_MULT = b.comment("Damage multiplier for hits on the armored body")
                .defineInRange("bodyDamageMultiplier", 0.3D, 0D, 10D);

        BODY_MULT_ENRAGED = b.comment("Body damage multiplier in phase 2 (after its armor cracks)")
                .defineInRange("bodyDamageMultiplierEnraged", 0.5D, 0D, 10D);

        MELEE_MULT = b.comment("Whirlpool Blade damage multiplier")
                .defineInRange("meleeWeaponMultiplier", 8.0D, 0D, 100D);

        // By the stated formula, the default gives a bolt 8 × 4 = 32.
        RANGED_MULT = b.comment("Deluge Staff bolt damage multiplier (bolt damage 8 x this)")
                .defineInRange("rangedWeaponMultiplier", 4.0D, 0D, 100D);

        // The floor is 1, unlike the multipliers, whose floor is 0.
        MAX_DAMAGE_PER_HIT = b.comment("Maximum damage a single hit can deal")
                .defineInRange("maxDamagePerHit", 200.0D, 1D, 1_000_000D);

        BOSS_DAMAGE = b.comment("Multiplier for all damage Gor'Makh deals")
                .defineInRange("bossDamageMultiplier", 1.0D, 0D, 100D);

        ONLY_SPECIAL_WEAPONS = b.comment("Only the Whirlpool Blade and Deluge Staff can damage it")
                .define("onlySpecialWeapons", true);

        // Integer range 32 to 1000, default 120.
        LEASH_RADIUS = b.comment("How far (blocks) from its summon point it will chase players")
                .defineInRange("leashRadius", 120, 32, 1000);

        ATTACK_CREATIVE = b.comment("Attack players in creative mode (for testing)")
                .define("attackCreativePlayers", false);

        // Closes the gormakh section before the spec is built.
        b.pop();
        SPEC = b.build();
    }

    private GMConfig() {
    }
}
