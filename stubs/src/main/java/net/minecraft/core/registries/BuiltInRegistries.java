// Stand-in for the engine (Minecraft/NeoForge), not its code: the registries of one game.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.LootTable;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new LinkedHashMap<>();

    /**
     * Made as a plain registry, so an unknown id gives null; Minecraft's block, fluid, item and
     * entity type registries are defaulted and give their default entry instead.
     */
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = make(Registries.FLUID);
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Feature<?>> FEATURE = make(Registries.FEATURE);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = make(Registries.STRUCTURE_TYPE);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = make(Registries.STRUCTURE_PIECE);
    // Data-driven in the game (loaded from datapacks); held here so one lookup serves every key.
    public static final Registry<Structure> STRUCTURE = make(Registries.STRUCTURE);
    /**
     * Biomes, damage types and loot tables are data-driven in Minecraft as well, not built-in
     * registries.
     */
    public static final Registry<Biome> BIOME = make(Registries.BIOME);
    public static final Registry<DamageType> DAMAGE_TYPE = make(Registries.DAMAGE_TYPE);
    public static final Registry<LootTable> LOOT_TABLE = make(Registries.LOOT_TABLE);

    static {
        // Vanilla holder classes register their entries as they initialise; load them once here.
        for (String name : new String[] {
                "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items", "net.minecraft.world.item.CreativeModeTabs",
                "net.minecraft.sounds.SoundEvents",
                "net.minecraft.core.particles.ParticleTypes", "net.minecraft.core.component.DataComponents",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.ai.attributes.Attributes",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.damagesource.DamageTypes"}) {
            // Each holder class is loaded by name and skipped if absent, whereas Minecraft fills
            // these registries through its bootstrap and then freezes them.
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // that part of the stand-in holds no vanilla entries
            }
        }
    }

    private BuiltInRegistries() {}

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        Registry<T> r = new Registry<>(key);
        BY_KEY.put(key.location(), r);
        return r;
    }

    public static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) {
        return BY_KEY.get(key.location());
    }
}
