// Stand-in for the engine (Minecraft/NeoForge), not its code: a mob that attacks from range.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    void performRangedAttack(LivingEntity target, float distanceFactor);
}
