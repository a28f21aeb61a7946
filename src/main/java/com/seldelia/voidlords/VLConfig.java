/*
 * Builds the common configuration spec once, in a static initializer. Each section is pushed, its
 * entries are defined with defaults and ranges, and the section is popped; the builder is then
 * turned into SPEC. Each public field is a handle whose get() returns the current value, as
 * BossScaling does with HEALTH_PER_EXTRA_PLAYER. The spec is registered as COMMON in VoidLordsMod.
 */
package com.seldelia.voidlords;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common configuration.
 */
public final class VLConfig {

    public static final ModConfigSpec SPEC;

    // ===== Void Warden =====
    public static final ModConfigSpec.DoubleValue WARDEN_HEALTH;
    public static final ModConfigSpec.DoubleValue WARDEN_DAMAGE;

    // ===== Cultists =====
    public static final ModConfigSpec.DoubleValue CULTIST_HEALTH;
    public static final ModConfigSpec.DoubleValue CULTIST_DAMAGE;

    // ===== Cathedral =====
    public static final ModConfigSpec.BooleanValue PROTECTION;
    public static final ModConfigSpec.BooleanValue KEEP_PROTECTION_AFTER_WARDEN;
    public static final ModConfigSpec.BooleanValue CREATIVE_CAN_BUILD;
    public static final ModConfigSpec.BooleanValue BOSS_MUSIC;

    // ===== Multiplayer (boss scaling by number of players) =====
    public static final ModConfigSpec.DoubleValue HEALTH_PER_EXTRA_PLAYER;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Every push must be matched by a pop before the next section starts, or later entries
        // would nest under this one.
        b.comment("Warden of the Void (cathedral boss)").push("void_warden");
        WARDEN_HEALTH = b.comment("Warden health").defineInRange("health", 500.0, 10.0, 1_000_000.0);
        WARDEN_DAMAGE = b.comment("Multiplier for damage the Warden deals").defineInRange("damageMultiplier", 1.0, 0.0, 100.0);
        b.pop();

        b.comment("Multiplayer").push("multiplayer");
        // Feeds BossScaling.factor as 1 + value × (fighters − 1), so the default 0.75 with three
        // fighters gives 2.5. The lower bound of 0 keeps the factor at or above 1.
        HEALTH_PER_EXTRA_PLAYER = b.comment("Extra boss health for each additional player nearby (0.75 = +75%). Applies to all bosses; health only scales up.")
                .defineInRange("healthPerExtraPlayer", 0.75, 0.0, 10.0);
        b.pop();

        b.comment("Cultists").push("cultists");
        CULTIST_HEALTH = b.comment("Cultist health multiplier").defineInRange("cultistHealthMultiplier", 1.0, 0.1, 100.0);
        CULTIST_DAMAGE = b.comment("Cultist damage multiplier").defineInRange("cultistDamageMultiplier", 1.0, 0.0, 100.0);
        b.pop();

        b.comment("Cathedral").push("cathedral");
        PROTECTION = b.comment("Cathedral protection (unbreakable, explosion-proof, no teleporting in from outside)").define("protection", true);
        KEEP_PROTECTION_AFTER_WARDEN = b.comment("Keep the protection after the Warden is defeated").define("keepProtectionAfterWarden", false);
        CREATIVE_CAN_BUILD = b.comment("Players in creative mode ignore the protection").define("creativeCanBuild", true);
        BOSS_MUSIC = b.comment("Play custom music during the Warden fight").define("bossMusic", true);
        b.pop();

        // Runs after every define call, so all entries above belong to the built spec; SPEC is the
        // field registered with the mod container.
        SPEC = b.build();
    }

    private VLConfig() {
    }
}
