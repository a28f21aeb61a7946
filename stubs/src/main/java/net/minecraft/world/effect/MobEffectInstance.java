// Stand-in for the engine (Minecraft/NeoForge), not its code: an effect on an entity with its time left and level.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }

    public boolean tick(LivingEntity entity) {
        // Any duration of zero or less ends the effect here; the game treats -1 as infinite and
        // keeps applying it.
        if (duration <= 0) return false;
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier))
            return false;
        duration--;
        return duration > 0;
    }

    @Override
    public String toString() { return effect.unwrapKey().map(k -> k.location().toString()).orElse("effect") + " x" + (amplifier + 1) + ", " + duration; }
}
