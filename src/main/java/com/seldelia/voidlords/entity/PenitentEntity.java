/*
 * Defines the heavy melee cultist: a melee goal with a slower swing and a reach that depends on
 * body width, a frontal shield that cuts damage coming from ahead, and chain and iron sounds.
 * Health and attack values come from AbstractCultist's attributes and config scaling, so this
 * class changes only how the cultist fights and takes hits.
 */
package com.seldelia.voidlords.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Heavy melee cultist with chains and a shield. */
public class PenitentEntity extends AbstractCultist {
    public PenitentEntity(EntityType<? extends PenitentEntity> type, Level level) {
        super(type, level);
        this.xpReward = 15;
    }

    @Override
    protected void addCombatGoals() {
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true) {
            // Swings every 32 ticks, scaled through adjustedTickDelay, instead of the goal's
            // default interval.
            @Override protected int getAttackInterval() { return adjustedTickDelay(32); }
            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                // Reach grows with both bodies: a 1.0-wide body against a 0.6-wide target gives
                // 1.6 + 0.6 = 2.2 blocks, compared against the squared distance.
                double reach = getBbWidth() * 1.6 + target.getBbWidth();
                return isTimeToAttack() && distanceToSqr(target) <= reach * reach
                        && getSensing().hasLineOfSight(target);
            }
        });
    }

    /**
     * Shield: hits coming from the front (unless they bypass armor) deal only 70%
     * of their damage. Attacks from the sides or behind are not reduced.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage with no source position skips the shield check entirely.
        Vec3 from = source.getSourcePosition();
        if (from != null && !source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            // The shield follows body yaw, not head yaw.
            Vec3 look = this.calculateViewVector(0.0f, this.yBodyRot);
            double dx = from.x - getX();
            double dz = from.z - getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            // The dot product divided by the horizontal distance is the cosine of the angle from
            // the facing; above 0.35 means within about 70 degrees of straight ahead. The 1e-3
            // check avoids dividing by zero when the source stands on the same spot.
            if (len > 1e-3 && (look.x * dx + look.z * dz) / len > 0.35) {
                amount *= 0.7f; // the shield absorbs 30%
                this.level().playSound(null, getX(), getY() + 1.5, getZ(),
                        SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 1.0f, 0.6f);
            }
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The heavy swing sound plays only when the hit landed.
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            // A real weight on the swing, not just the attack animation.
            this.playSound(SoundEvents.IRON_GOLEM_ATTACK, 1.2f, 0.7f);
        }
        return hit;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.CHAIN_STEP;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        // The chain rattle is added on top of the normal block step sound.
        this.playSound(SoundEvents.CHAIN_STEP, 0.6f, 0.6f);
        super.playStepSound(pos, state);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.8f;
    }
}
