package com.seldelia.voidlords.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

/** The plain cultist: closes in and stabs with its dagger. */
public class AcolyteEntity extends AbstractCultist {
    public AcolyteEntity(EntityType<? extends AcolyteEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void addCombatGoals() {
        // Keeps chasing even when the target is out of sight for a moment.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
    }
}
