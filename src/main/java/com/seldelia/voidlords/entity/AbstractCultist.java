package com.seldelia.voidlords.entity;

import com.seldelia.voidlords.VLConfig;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Shared behaviour for the lesser cultists. Cultists are aligned with the cult
 * (VoidWarden, Priest, and each other) — they never attack one another.
 */
public abstract class AbstractCultist extends Monster {
    protected AbstractCultist(EntityType<? extends AbstractCultist> type, Level level) {
        super(type, level);
        // Subclasses overwrite this after calling super, so 8 applies only where they don't.
        this.xpReward = 8;
    }

    // ---- attributes (base values, scaled by config on spawn) ----

    private static AttributeSupplier.Builder base(double hp, double dmg, double speed, double armor) {
        // Every cultist shares the 32-block follow range; the caller-supplied stats are base
        // values that finalizeSpawn may scale.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, hp)
                .add(Attributes.ATTACK_DAMAGE, dmg)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    public static AttributeSupplier.Builder acolyteAttributes() { return base(24.0, 5.0, 0.30, 0.0); }
    public static AttributeSupplier.Builder preacherAttributes() { return base(20.0, 3.0, 0.27, 0.0); }
    public static AttributeSupplier.Builder penitentAttributes() {
        return base(40.0, 12.0, 0.22, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.ATTACK_KNOCKBACK, 1.2)
                // Heavy plate: steps up full blocks on its own.
                .add(Attributes.STEP_HEIGHT, 1.0);
    }
    public static AttributeSupplier.Builder zealotAttributes() { return base(16.0, 2.0, 0.36, 0.0); }

    // ---- goals ----

    @Override
    protected void registerGoals() {
        // Combat goals from subclasses sit between floating (0) and strolling (6); every
        // subclass uses priority 2.
        goalSelector.addGoal(0, new FloatGoal(this));
        addCombatGoals();
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12.0f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Retaliate against attackers, but ignore damage from cult members; alert nearby allies.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, AbstractCultist.class, PriestEntity.class, VoidWardenEntity.class)
                .setAlertOthers());
        // Players come first. Villagers need no line of sight to be chosen, while players and
        // golems do.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    /** Per-unit attack behaviour (melee penitents, ranged preachers, etc.). */
    protected abstract void addCombatGoals();

    // ---- spawn scaling ----

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        // Scaling raises max health but leaves current health at the unscaled value. For example,
        // an acolyte at 1.5× has 36 max and would spawn at 24/36 without setHealth.
        SpawnGroupData r = super.finalizeSpawn(level, difficulty, reason, data);
        scale(Attributes.MAX_HEALTH, VLConfig.CULTIST_HEALTH.get());
        scale(Attributes.ATTACK_DAMAGE, VLConfig.CULTIST_DAMAGE.get());
        setHealth(getMaxHealth());
        return r;
    }

    /**
     * Multiplies the current base value, so repeated calls compound; only finalizeSpawn calls it
     * here. A multiplier of 1.0 changes nothing.
     */
    private void scale(Holder<Attribute> attr, double mult) {
        AttributeInstance a = getAttribute(attr);
        if (a != null && mult != 1.0) {
            a.setBaseValue(a.getBaseValue() * mult);
        }
    }

    // ---- values for projectiles fired by subclasses ----
    public static float damageMultiplier() {
        // Projectiles read the config directly, because they don't carry the shooter's scaled
        // ATTACK_DAMAGE.
        return VLConfig.CULTIST_DAMAGE.get().floatValue();
    }

    // ---- cult faction + victim rules ----

    @Override
    public boolean isAlliedTo(Entity other) {
        return Cult.isCult(other) || super.isAlliedTo(other);
    }

    /**
     * source.getEntity() is the attacker, or a projectile's owner, so cult-owned projectiles are
     * blocked too. Damage with no entity, or self-inflicted damage, goes through.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No friendly fire — damage from the Warden, Priests, or other cultists is ignored.
        if (source.getEntity() != null && Cult.isCult(source.getEntity()) && source.getEntity() != this) {
            return false;
        }
        return super.hurt(source, amount);
    }

    /** Cultists are steadfast; they don't fade away. */
    @Override
    public boolean removeWhenFarAway(double distance) {
        // Always persistent, so cultists never despawn by distance.
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    // ---- attack-cast animation: server broadcasts event, every client runs the arms ----

    public static final int CAST_ANIM = 15;
    /**
     * Must not clash with an event id a superclass handles; any other id is passed on to super.
     */
    public static final byte EVENT_CAST = 61;
    /**
     * Only ever set and counted down on the client; on the server it stays 0.
     */
    public int castAnim;

    /**
     * Server side: every tracking client then restarts its own castAnim.
     */
    protected void playCast() {
        // broadcastEntityEvent delivers to every client tracking the entity.
        level().broadcastEntityEvent(this, EVENT_CAST);
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == EVENT_CAST) {
            castAnim = CAST_ANIM;
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Counts down once per client tick from CAST_ANIM, so a cast lasts 15 ticks.
        if (level().isClientSide && castAnim > 0) {
            castAnim--;
        }
    }

    /** 1 while the arms are raised, falling to 0 over the last third of the cast. */
    public float castProgress(float partialTick) {
        if (castAnim <= 0) {
            return 0.0f;
        }
        float t = (castAnim - partialTick) / CAST_ANIM; // 1 → 0 over the cast
        // t*3 is at least 1 until castAnim drops below 5, then falls to 0. For example, castAnim 3
        // with partialTick 0.5 gives t = 2.5/15 and a result of 0.5.
        return Math.max(0.0f, Math.min(1.0f, Math.min(t * 3.0f, 1.0f)));
    }

    // ---- sounds ----

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.VINDICATOR_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.VINDICATOR_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.VINDICATOR_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Deeper than the vindicator voice it borrows.
        return super.getVoicePitch() * 0.75f;
    }
}
