// Stand-in for the engine (Minecraft/NeoForge), not its code: the attribute set a living kind starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Attribute not in supplier: " + attribute);
        return v;
    }

    /**
     * Copies only the base value and takes no dirty callback; the game's createInstance takes one
     * and also copies default modifiers.
     */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        return values.containsKey(attribute) ? new AttributeInstance(attribute, values.get(attribute)) : null;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
