// Stand-in for the engine (Minecraft/NeoForge), not its code: damage type tags used by the mod.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/**
 * Each tag's members are fixed here, unlike the game, where tag contents are loaded from data
 * packs and can be changed.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.vanilla(Registries.DAMAGE_TYPE, "bypasses_armor",
            "on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath",
            "starve", "fall", "stalagmite", "freeze", "magic", "indirect_magic", "out_of_world", "generic_kill",
            "sonic_boom", "outside_border");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.vanilla(Registries.DAMAGE_TYPE,
            "bypasses_invulnerability", "out_of_world", "generic_kill");
    public static final TagKey<DamageType> IS_FALL = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_fall",
            "fall", "stalagmite");
    public static final TagKey<DamageType> IS_FIRE = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_fire",
            "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");

    private DamageTypeTags() {}
}
