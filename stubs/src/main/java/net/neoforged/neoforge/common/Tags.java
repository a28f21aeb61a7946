// Stand-in for the engine (Minecraft/NeoForge), not its code: shared tag keys.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class Tags {
    private Tags() {}

    public static final class EntityTypes {
        private EntityTypes() {}

        public static final TagKey<EntityType<?>> BOSSES =
                TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses"));
    }
}
