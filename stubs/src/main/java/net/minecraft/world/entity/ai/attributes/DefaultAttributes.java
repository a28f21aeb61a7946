// Stand-in for the engine (Minecraft/NeoForge), not its code: attribute sets per living entity kind.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.neoforge.common.CommonHooks;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Minecraft's player set also holds attack speed and luck, which this list omits.
        put(EntityType.PLAYER, LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ENTITY_INTERACTION_RANGE).add(Attributes.BLOCK_INTERACTION_RANGE).build());
        put(EntityType.ENDER_DRAGON, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200.0).build());
        put(EntityType.ELDER_GUARDIAN, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 8.0).add(Attributes.MAX_HEALTH, 80.0).build());
        put(EntityType.PHANTOM, Mob.createMobAttributes().build());
        // Minecraft builds drowned from the zombie set, which also has a reinforcement-spawn
        // chance that is missing here.
        put(EntityType.DROWNED, Monster.createMonsterAttributes().add(Attributes.FOLLOW_RANGE, 35.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0).build());
        put(EntityType.RAVAGER, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 0.75)
                .add(Attributes.ATTACK_DAMAGE, 12.0).add(Attributes.ATTACK_KNOCKBACK, 1.5).add(Attributes.FOLLOW_RANGE, 32.0).build());
        put(EntityType.BLAZE, Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.FOLLOW_RANGE, 48.0).build());
    }

    private DefaultAttributes() {}

    private static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.containsKey(type) ? SUPPLIERS.get(type) : CommonHooks.getAttributes(type);
        if (s == null) throw new IllegalStateException("No attributes registered for " + type);
        return s;
    }
}
