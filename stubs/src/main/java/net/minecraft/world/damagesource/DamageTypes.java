// Stand-in for the engine (Minecraft/NeoForge), not its code: keys of the vanilla damage types, registered on load.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire", 0.1f);
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", 0.0f);
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava", 0.1f);
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall", 0.0f);
    public static final ResourceKey<DamageType> CRAMMING = register("cramming", "cramming", 0.0f);
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown", 0.0f);
    public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0f);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld", 0.0f);
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0f);
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", 0.0f);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", 0.0f);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic", 0.0f);
    public static final ResourceKey<DamageType> WITHER = register("wither", "wither", 0.0f);
    public static final ResourceKey<DamageType> DRAGON_BREATH = register("dragon_breath", "dragonBreath", 0.0f);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1f);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1f);
    public static final ResourceKey<DamageType> THROWN = register("thrown", "thrown", 0.1f);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1f);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player", 0.1f);

    private DamageTypes() {}

    /**
     * Registers each type in a built-in registry when this class loads; in the game damage types
     * are a data-driven registry filled from data packs, and DamageTypes only holds the keys.
     */
    private static ResourceKey<DamageType> register(String name, String msgId, float exhaustion) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(msgId, exhaustion));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
