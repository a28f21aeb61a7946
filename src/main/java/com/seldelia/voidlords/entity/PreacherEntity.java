/*
 * Fires a void orb at its target through the ranged goal. On the server, every 100 ticks, it also
 * heals every wounded cultist within 10 blocks. Both actions play a sound and call playCast, which
 * broadcasts the event that raises the arms on every tracking client.
 */
package com.seldelia.voidlords.entity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

/** Ranged caster — fires void orbs, and heals wounded cultists. */
public class PreacherEntity extends AbstractCultist implements RangedAttackMob {
    /**
     * The first heal pulse comes 60 ticks after spawn and later pulses come every 100; the counter
     * is not saved.
     */
    private int healCooldown = 60;

    public PreacherEntity(EntityType<? extends PreacherEntity> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    @Override
    protected void addCombatGoals() {
        // Shoots every 35 to 55 ticks depending on distance, engaging within 16 blocks.
        goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 35, 55, 16.0f));
    }

    @Override
    public void performRangedAttack(LivingEntity target, float distanceFactor) {
        VoidOrbEntity orb = new VoidOrbEntity(level(), this);
        orb.setPos(getX(), getEyeY() - 0.4, getZ());
        double dx = target.getX() - orb.getX();
        double dy = target.getY(0.5) - orb.getY();
        double dz = target.getZ() - orb.getZ();
        // Aims from just below the eyes at the target's mid-height, with speed 0.85 and inaccuracy
        // 3.
        orb.shoot(dx, dy, dz, 0.85f, 3.0f);
        level().addFreshEntity(orb);
        playSound(SoundEvents.EVOKER_CAST_SPELL, 1.0f, 1.3f);
        playCast();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The pre-decrement counts down only on a living server instance, and a pulse fires once
        // the cooldown reaches 0.
        if (level().isClientSide || !isAlive() || --healCooldown > 0) return;
        healCooldown = 100;

        // Radiate restoration to any wounded cult member nearby.
        List<AbstractCultist> hurt = level().getEntitiesOfClass(AbstractCultist.class,
                getBoundingBox().inflate(10.0), c -> c.isAlive() && c.getHealth() < c.getMaxHealth());
        // The cooldown is already reset here, so when nobody is wounded the next check is another
        // 100 ticks away.
        if (hurt.isEmpty()) return;
        ServerLevel sl = (ServerLevel) level();
        for (AbstractCultist c : hurt) {
            // The Preacher is itself an AbstractCultist inside the box, so it also heals itself
            // when wounded.
            c.heal(4.0f);
            sl.sendParticles(ParticleTypes.WITCH, c.getX(), c.getY() + c.getBbHeight() * 0.6,
                    c.getZ(), 10, 0.3, 0.5, 0.3, 0.02);
            sl.sendParticles(ParticleTypes.REVERSE_PORTAL, c.getX(), c.getY() + c.getBbHeight() * 0.6,
                    c.getZ(), 8, 0.3, 0.5, 0.3, 0.02);
        }
        playSound(SoundEvents.ILLUSIONER_CAST_SPELL, 1.0f, 0.8f);
        playCast();
    }
}
