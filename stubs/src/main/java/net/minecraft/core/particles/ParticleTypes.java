// Stand-in for the engine (Minecraft/NeoForge), not its code: the vanilla particle kinds the mod uses.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only the kinds listed here, each a bare type with no codec; Minecraft registers every
 * vanilla particle, with codecs and a flag for always being shown.
 */
public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>());
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());
    public static final SimpleParticleType ASH = register("ash", new SimpleParticleType());
    public static final SimpleParticleType BUBBLE = register("bubble", new SimpleParticleType());
    public static final SimpleParticleType BUBBLE_COLUMN_UP = register("bubble_column_up", new SimpleParticleType());
    public static final SimpleParticleType BUBBLE_POP = register("bubble_pop", new SimpleParticleType());
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", new SimpleParticleType());
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType());
    public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType());
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath", new SimpleParticleType());
    public static final SimpleParticleType DRIPPING_LAVA = register("dripping_lava", new SimpleParticleType());
    public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType());
    public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType());
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", new SimpleParticleType());
    public static final SimpleParticleType FALLING_SPORE_BLOSSOM = register("falling_spore_blossom", new SimpleParticleType());
    public static final SimpleParticleType FALLING_WATER = register("falling_water", new SimpleParticleType());
    public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType());
    public static final SimpleParticleType FLASH = register("flash", new SimpleParticleType());
    public static final SimpleParticleType GLOW = register("glow", new SimpleParticleType());
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", new SimpleParticleType());
    public static final SimpleParticleType LAVA = register("lava", new SimpleParticleType());
    public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType());
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", new SimpleParticleType());
    public static final SimpleParticleType SMALL_FLAME = register("small_flame", new SimpleParticleType());
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType());
    public static final SimpleParticleType SOUL = register("soul", new SimpleParticleType());
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType());
    public static final SimpleParticleType SPLASH = register("splash", new SimpleParticleType());
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", new SimpleParticleType());
    public static final SimpleParticleType WHITE_ASH = register("white_ash", new SimpleParticleType());
    public static final SimpleParticleType WITCH = register("witch", new SimpleParticleType());

    private ParticleTypes() {}

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
    }
}
