// Stand-in for the engine (Minecraft/NeoForge), not its code: a living entity driven by goals and controls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected int xpReward;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    private final BodyRotationControl bodyRotationControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean persistenceRequired;
    public int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        moveControl = new MoveControl(this);
        jumpControl = new JumpControl(this);
        bodyRotationControl = createBodyControl();
        navigation = new PathNavigation(this, level);
        sensing = new Sensing(this);
        if (!level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {}
    protected BodyRotationControl createBodyControl() { return new BodyRotationControl(this); }

    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public PathNavigation getNavigation() { return navigation; }
    public Sensing getSensing() { return sensing; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    public boolean canBeLeashed() { return !(this instanceof Enemy); }
    @Override protected int getBaseExperienceReward() { return xpReward; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        zza = speed;
    }

    /**
     * Minecraft's finalizeSpawn also adds a random follow-range bonus modifier and may make the
     * mob left-handed, while this stub only returns groupData.
     */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData groupData) {
        return groupData;
    }

    @Override
    protected void serverAiStep() {
        // Minecraft runs the despawn check from the level's entity loop, not here. It also
        // despawns monsters on peaceful and, at random, idle mobs beyond 32 blocks, while this
        // stub has only the 128-block cut.
        checkDespawn();
        if (isRemoved()) return;
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep() {}

    private void checkDespawn() {
        if (persistenceRequired) return;
        double nearest = -1;
        for (Player p : level().players()) {
            double d = p.distanceToSqr(this);
            if (nearest < 0 || d < nearest) nearest = d;
        }
        if (nearest > 128.0 * 128.0 && removeWhenFarAway(nearest)) discard();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            SoundEvent sound = getAmbientSound();
            if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
        }
    }

    @Override
    protected void tickHeadTurn() { bodyRotationControl.clientTick(); }

    protected SoundEvent getAmbientSound() { return null; }
    public int getAmbientSoundInterval() { return 80; }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = Math.sqrt(2.04) - 0.6;
        return getBoundingBox().inflate(reach, 0, reach).intersects(target.getBoundingBox());
    }

    public boolean doHurtTarget(Entity target) {
        // Unlike Minecraft, no enchantment changes the damage or knockback here, and no
        // post-attack enchantment effects run.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hit = target.hurt(source, damage);
        if (hit) {
            float knock = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (knock > 0 && target instanceof LivingEntity living) {
                living.knockback(knock * 0.5, Mth.sin(getYRot() * Mth.DEG_TO_RAD), -Mth.cos(getYRot() * Mth.DEG_TO_RAD));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hit;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Minecraft also saves equipment, drop chances, leash, handedness and other mob state,
        // while only this flag is kept here.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
