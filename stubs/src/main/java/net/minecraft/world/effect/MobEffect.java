// Stand-in for the engine (Minecraft/NeoForge), not its code: a status effect and the attributes it changes.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
                                          AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(id, amount, operation));
        return this;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance i = map.getInstance(attribute);
            if (i == null) return;
            i.removeModifier(m.id());
            // Adds the scaled modifier as transient, where the game adds it as permanent.
            i.addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
        });
    }

    public void removeAttributeModifiers(AttributeMap map) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance i = map.getInstance(attribute);
            if (i != null) i.removeModifier(m.id());
        });
    }
}
