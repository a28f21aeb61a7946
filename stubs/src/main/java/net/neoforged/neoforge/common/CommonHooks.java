// Stand-in for the engine (Minecraft/NeoForge), not its code: attribute sets given by mods, read when living entities are made.
package net.neoforged.neoforge.common;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public final class CommonHooks {
    private CommonHooks() {}

    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new HashMap<>();

    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> modifiableAttributes() {
        return ATTRIBUTES;
    }

    public static AttributeSupplier getAttributes(EntityType<?> type) {
        return ATTRIBUTES.get(type);
    }
}
