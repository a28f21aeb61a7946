/*
 * Runs a boss monster whose server-side tick, customServerAiStep, drives a state machine through a
 * chained intro, a chase state and five attack states. Each tick it rescales health for the number
 * of fighters, updates the boss bar, picks or drops a target and checks for enrage, then
 * dispatches on the synced STATE value. Attacks deal damage through sector checks or by spawning
 * wave and ripple entities. Clients only read STATE to time animations through clientStateStart
 * and animTime. State, enrage and health scaling survive save and load.
 */
package com.seldelia.voidlords.entity;

import com.seldelia.voidlords.BossScaling;
import com.seldelia.voidlords.VLConfig;
import com.seldelia.voidlords.cathedral.CathedralManager;
import com.seldelia.voidlords.registry.ModEntities;
import com.seldelia.voidlords.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Void Warden. Server-authoritative state machine, client-side animation
 * only.
 *
 * State ladder:
 *  0 CHAINED             chained intro; held in place, immune, no boss bar
 *  1 BREAK               chains shatter
 *  2 FORGE               weapon being summoned
 *  3 CHASE               pursues the target and picks the next attack
 *  4 SWING_R             melee sweep in front
 *  5 SWING_L             melee sweep in front
 *  6 OVERHEAD            narrow heavy strike, breaks shields
 *  7 WAVE                releases blood waves
 *  8 SLAM                ground pound, spawns a ripple
 */
public class VoidWardenEntity extends Monster {
    /**
     * Each value is an index into DURATION and is compared by order: isIntro tests below CHASE,
     * and the boss bar and scaling announcement test FORGE or above, so the numbering must stay
     * ascending in this sequence.
     */
    public static final int CHAINED = 0, BREAK = 1, FORGE = 2, CHASE = 3,
        SWING_R = 4, SWING_L = 5, OVERHEAD = 6, WAVE = 7, SLAM = 8;
    /**
     * Ticks each state lasts before it moves on, indexed by state. The CHASE entry is 0 because
     * tickChase never reads it; for example, SWING_R runs 22 ticks and hits at tick 10.
     */
    public static final int[] DURATION = {50, 34, 56, 0, 22, 22, 30, 46, 40};
    /**
     * Tick within BREAK when the chains shatter; tickBreak plays hit sounds at ticks 4, 8 and 12
     * before it and a roar at tick 20.
     */
    public static final int SNAP_AT = 16;
    /**
     * The server removes the body once deathTime reaches this value; clients add soul particles
     * only after tick 58.
     */
    public static final int DEATH_TICKS = 70;

    /**
     * Synced to clients so the renderer can pick the animation; only setState writes it.
     */
    private static final EntityDataAccessor<Integer> STATE =
        SynchedEntityData.defineId(VoidWardenEntity.class, EntityDataSerializers.INT);

    private static final org.joml.Vector3f BLOOD =
        new org.joml.Vector3f(0.75f, 0.02f, 0.06f);

    /**
     * Starts hidden; customServerAiStep shows it from FORGE onward, and players join or leave it
     * as they start or stop tracking the entity.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
        this.getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10
    ).setDarkenScreen(true);

    /**
     * Incremented at the top of each AI step after setState has zeroed it, so the state handlers
     * see 1 on a state's first handled tick and never see 0.
     */
    private int stateTicks;
    /**
     * Ticks before tickChase may choose another attack; like the next two cooldowns, it counts
     * down only while in CHASE.
     */
    private int cooldown = 20;
    private int waveCooldown = 40;
    private int slamCooldown = 60;
    /**
     * Counts consecutive AI steps with no target and resets as soon as one is found.
     */
    private int aloneTicks;
    /**
     * Its low bit alternates the two swing states across successive close-range swing choices.
     */
    private int combo;
    private boolean enraged;
    /**
     * Facing for the current attack; it turns toward the target only until the attack's lock tick,
     * and forward() and sector() aim along it.
     */
    private float attackYaw;
    /**
     * Set to tickCount whenever STATE changes on this side.
     */
    public int clientStateStart; // animation anchor, set on sync

    public VoidWardenEntity(EntityType<? extends VoidWardenEntity> type, Level level) {
        super(type, level);
        this.xpReward = 250;
        // Persistence plus removeWhenFarAway returning false keep the boss from despawning.
        this.setPersistenceRequired();
        this.bossEvent.setVisible(false);
    }

    /**
     * The MAX_HEALTH base set here is replaced by the configured value in finalizeSpawn.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 500.0)
            .add(Attributes.ATTACK_DAMAGE, 16.0)
            .add(Attributes.MOVEMENT_SPEED, 0.30)
            .add(Attributes.STEP_HEIGHT, 1.5)
            .add(Attributes.ARMOR, 6.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
            .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STATE, CHAINED);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Resetting the anchor on every STATE change makes animTime restart at zero for each new
        // state.
        if (STATE.equals(key)) this.clientStateStart = this.tickCount;
    }

    public int getState() {
        return this.entityData.get(STATE);
    }

    /**
     * Every transition goes through here so that stateTicks restarts with the new state.
     */
    private void setState(int s) {
        this.entityData.set(STATE, s);
        this.stateTicks = 0;
    }

    /**
     * Ticks since the current state began on the client, including the
     * fractional part of the current tick.
     */
    public float animTime(float partialTick) {
        // For example, a state that changed at tickCount 100 gives 3.5 at tickCount 103 with a
        // partial tick of 0.5.
        return tickCount - clientStateStart + partialTick;
    }

    /** True during the chained, break and forge intro, while the warden is immune. */
    public boolean isIntro() {
        // Depends on CHAINED, BREAK and FORGE being numbered below CHASE.
        return getState() < CHASE;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        SpawnGroupData r = super.finalizeSpawn(level, difficulty, reason, data);
        // Applies the configured health before filling health, so a new warden starts at the
        // configured maximum and in CHAINED.
        var hp = this.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(VLConfig.WARDEN_HEALTH.get());
        this.setHealth(this.getMaxHealth());
        setState(CHAINED);
        return r;
    }

    protected void registerGoals() {
        // No goals; the AI is driven manually in customServerAiStep.
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        int st = getState();
        stateTicks++;

        // Checked once a second. Health only ever scales upward, because nothing happens unless
        // more fighters are counted than scaledFor.
        if (tickCount % 20 == 0 && isAlive() && level() instanceof ServerLevel sl) {
            int n = BossScaling.fighters(sl, this, 96.0);
            if (n > scaledFor) {
                // The ratio of factors changes the current scaling into the new one, and the
                // health fraction is preserved. For example, at 250 of 500 health with k of 1.5,
                // the base becomes 750 and health becomes 375.
                float k = BossScaling.factor(n) / BossScaling.factor(scaledFor);
                var hp = this.getAttribute(Attributes.MAX_HEALTH);
                if (hp != null) {
                    float ratio = this.getHealth() / this.getMaxHealth();
                    hp.setBaseValue(hp.getBaseValue() * k);
                    this.setHealth(this.getMaxHealth() * ratio);
                }
                scaledFor = n;
                // Scaling still applies during CHAINED and BREAK, but the message is sent only
                // once the fight is visible.
                if (st >= FORGE) BossScaling.announce(sl, this, 96.0, n);
            }
        }

        bossEvent.setProgress(this.getHealth() / this.getMaxHealth());
        // The bar stays hidden through CHAINED and BREAK.
        bossEvent.setVisible(st >= FORGE);

        LivingEntity target = acquireTarget();
        if (target == null) {
            // aloneTicks counts ticks without a target. 600 ticks is 30 seconds at 20 ticks per second.
            if (++aloneTicks > 600 && this.getHealth() < this.getMaxHealth()) {
                this.setHealth(this.getMaxHealth()); // full heal after 30 seconds without a target
                // Clearing enrage here lets a fully healed warden enrage again in a later fight.
                enraged = false;
            }
        } else aloneTicks = 0;

        // Enrage triggers once, after the intro, when health drops below half; with a maximum of
        // 500 that is below 250.
        if (!enraged && st >= CHASE && this.getHealth() < this.getMaxHealth() * 0.5f) {
            enraged = true;
            playSound(SoundEvents.RAVAGER_ROAR, 4f, 0.5f);
            ((ServerLevel) level()).sendParticles(new DustParticleOptions(BLOOD, 2.5f),
                getX(), getY() + 2.5, getZ(), 80, 1.2, 1.5, 1.2, 0);
        }
        // A trickle of blood particles every fourth tick for as long as enrage lasts.
        if (enraged && tickCount % 4 == 0)
            ((ServerLevel) level()).sendParticles(new DustParticleOptions(BLOOD, 1.2f),
                getRandomX(0.8), getY() + random.nextDouble() * 4, getRandomZ(0.8), 1, 0, 0, 0, 0);

        // States 4 to 8 all fall through to tickAttack.
        switch (st) {
            case CHAINED -> tickChained();
            case BREAK -> tickBreak();
            case FORGE -> tickForge();
            case CHASE -> tickChase(target);
            default -> tickAttack(st, target);
        }
    }

    /**
     * Drops the current target if Cult.isVictim rejects it or it is more than 48 blocks away
     * (squared distance over 2304). Every tenth tick without a target, it takes the nearest player
     * within 36 blocks regardless of line of sight. That player is first checked by Cult.isVictim
     * on the next call.
     */
    private LivingEntity acquireTarget() {
        LivingEntity t = this.getTarget();
        if (t != null && (!Cult.isVictim(t) || t.distanceToSqr(this) > 48 * 48)) {
            this.setTarget(null);
            t = null;
        }
        if (t == null && tickCount % 10 == 0) {
            Player p = level().getNearestPlayer(
                net.minecraft.world.entity.ai.targeting.TargetingConditions.forCombat().range(36).ignoreLineOfSight(), this);
            if (p != null) { this.setTarget(p); t = p; }
        }
        return t;
    }

    /**
     * Stops pathing and zeroes horizontal velocity while keeping the vertical part, so the warden
     * still falls.
     */
    private void holdStill() {
        this.getNavigation().stop();
        this.setDeltaMovement(0, this.getDeltaMovement().y, 0);
    }

    private ServerLevel server() { return (ServerLevel) level(); }

    private void tickChained() {
        holdStill();
        int t = stateTicks;
        // Chain rattles fall on ticks 9, 18, 27, 36 and 45, and the stun sound on tick 20; at tick
        // 50 the state becomes BREAK.
        if (t % 9 == 0)
            playSound(SoundEvents.CHAIN_PLACE, 2.0f, 0.5f + random.nextFloat() * 0.2f);
        if (t == 20) playSound(SoundEvents.RAVAGER_STUNNED, 3f, 0.5f);
        if (t >= DURATION[CHAINED]) setState(BREAK);
    }

    private void tickBreak() {
        holdStill();
        int t = stateTicks;
        if (t < SNAP_AT && t % 4 == 0) playSound(SoundEvents.CHAIN_HIT, 2.5f, 0.5f);
        if (t == SNAP_AT) {
            playSound(SoundEvents.CHAIN_BREAK, 4f, 0.5f);
            playSound(SoundEvents.ITEM_BREAK, 3f, 0.4f);
            playSound(SoundEvents.ANVIL_LAND, 2f, 0.5f);
            Vec3 side = sideVec();
            // s takes only -1 and 1, so debris bursts 2.5 blocks out on both sides of the body.
            for (int s = -1; s <= 1; s += 2) {
                Vec3 p = position().add(side.scale(2.5 * s)).add(0, 1.5, 0);
                server().sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                    net.minecraft.world.level.block.Blocks.CHAIN.defaultBlockState()),
                    p.x, p.y, p.z, 40, 1.0, 0.6, 1.0, 0.25);
            }
        }
        if (t == SNAP_AT + 4) playSound(SoundEvents.RAVAGER_ROAR, 5f, 0.6f);
        if (t >= DURATION[BREAK]) setState(FORGE);
    }

    private void tickForge() {
        holdStill();
        int t = stateTicks;
        // Point 1.6 blocks along sideVec and 4.6 blocks up, where the weapon forms.
        Vec3 hand = position().add(sideVec().scale(1.6)).add(0, 4.6, 0);
        if (t > 4 && t < 42) {
            // Four streams of blood drawn from around the warden up into the hand.
            for (int i = 0; i < 4; i++) {
                // Angles 45, 135, 225 and 315 degrees put the four stream sources on the
                // diagonals, 4.5 blocks out.
                double ang = Math.PI / 4 + i * Math.PI / 2;
                Vec3 from = position().add(Math.cos(ang) * 4.5, 0.3, Math.sin(ang) * 4.5);
                // Fraction along each stream, wrapping from 1 back to 0 over time. At t 10 with i
                // 0 and a random value of 0 it is 0.7; the sine term arches the path up to 1.5
                // blocks at the midpoint.
                double k = ((t * 0.07 + i * 0.13 + random.nextDouble() * 0.2) % 1.0);
                Vec3 q = from.lerp(hand, k).add(0, Math.sin(k * Math.PI) * 1.5, 0);
                server().sendParticles(new DustParticleOptions(BLOOD, 1.8f), q.x, q.y, q.z, 2, 0.05, 0.05, 0.05, 0);
            }
            server().sendParticles(new DustParticleOptions(BLOOD, 2.2f), hand.x, hand.y, hand.z, 3, 0.3, 0.8, 0.3, 0);
            if (t % 8 == 0) playSound(SoundEvents.HONEY_BLOCK_SLIDE, 2.0f, 0.5f);
        }
        // The forge bursts at tick 42; at tick 56 the warden enters CHASE with a 20-tick wait
        // before its first attack.
        if (t == 42) {
            playSound(SoundEvents.WITHER_SPAWN, 2.0f, 1.4f);
            server().sendParticles(new DustParticleOptions(BLOOD, 2.5f), hand.x, hand.y, hand.z, 60, 0.6, 1.4, 0.6, 0);
        }
        if (t >= DURATION[FORGE]) { setState(CHASE); cooldown = 20; }
    }

    /**
     * Horizontal unit vector perpendicular to the body's facing; at yaw 0 it is (-1, 0, 0).
     */
    private Vec3 sideVec() {
        float yaw = this.yBodyRot * net.minecraft.util.Mth.DEG_TO_RAD;
        return new Vec3(-net.minecraft.util.Mth.cos(yaw), 0, -net.minecraft.util.Mth.sin(yaw));
    }

    private void tickChase(@Nullable LivingEntity target) {
        if (cooldown > 0) cooldown--;
        if (waveCooldown > 0) waveCooldown--;
        if (slamCooldown > 0) slamCooldown--;
        // Cooldowns keep falling even with no target.
        if (target == null) { this.getNavigation().stop(); return; }
        this.getLookControl().setLookAt(target, 30f, 30f);
        // Repaths every fifth tick or whenever the path has finished, at a higher speed multiplier
        // when enraged.
        if (tickCount % 5 == 0 || this.getNavigation().isDone())
            this.getNavigation().moveTo(target, enraged ? 1.2 : 1.0);
        if (cooldown > 0) return;

        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        // Horizontal distance to the target's near edge rather than its center.
        double d = Math.sqrt(dx * dx + dz * dz) - target.getBbWidth() / 2;
        boolean sight = hasLineOfSight(target);

        // Within 4.6 blocks: a ready slam has a 25% chance, then an overhead 30% of what remains,
        // otherwise the swings alternate. Between 4.6 and 9 a ready slam has 5% each tick. Beyond
        // 8 with sight, a ready wave fires; from 8 to 9 the slam roll comes first. If nothing is
        // picked, cooldown stays 0 and the roll repeats next tick.
        if (d < 4.6) {
            if (slamCooldown <= 0 && random.nextFloat() < 0.25f) begin(SLAM, target);
            else if (random.nextFloat() < 0.3f) begin(OVERHEAD, target);
            else begin((combo++ & 1) == 0 ? SWING_R : SWING_L, target);
        } else if (d < 9 && slamCooldown <= 0 && random.nextFloat() < 0.05f) {
            begin(SLAM, target);
        } else if (d > 8 && waveCooldown <= 0 && sight) {
            begin(WAVE, target);
        }
    }

    /**
     * Captures the initial facing so the attack starts aimed at the target even before tickAttack
     * turns it.
     */
    private void begin(int state, LivingEntity target) {
        setState(state);
        this.getNavigation().stop();
        attackYaw = yawTo(target);
    }

    private float yawTo(Entity e) {
        // Converts atan2 to Minecraft yaw by subtracting 90 degrees; a target straight along +Z
        // gives 90 minus 90, which is 0.
        return (float) (net.minecraft.util.Mth.atan2(e.getZ() - getZ(), e.getX() - getX()) * net.minecraft.util.Mth.RAD_TO_DEG) - 90f;
    }

    private void tickAttack(int st, @Nullable LivingEntity target) {
        holdStill();
        int t = stateTicks;
        // Tick up to which the attack keeps turning toward the target, at 10 degrees a tick or 14
        // when enraged; after it the direction is fixed.
        int lockAt = switch (st) {
            case WAVE -> 31; case OVERHEAD -> 12; case SWING_R, SWING_L -> 8; default -> 16;
        };
        if (target != null && t < lockAt)
            attackYaw = net.minecraft.util.Mth.approachDegrees(attackYaw, yawTo(target), enraged ? 14f : 10f);
        // Body and head are both forced to attackYaw, so the model and the damage arc line up.
        this.setYRot(attackYaw);
        this.yBodyRot = attackYaw;
        this.yHeadRot = attackYaw;

        switch (st) {
            case SWING_R, SWING_L -> {
                if (t == 5) playSound(SoundEvents.RAVAGER_ATTACK, 2.0f, 0.7f);
                if (t == 9) playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 3f, 0.5f);
                // Swing hit: 5.6 block reach, an 80 degree half-angle (a 160 degree arc), 9 base
                // damage and knockback 1.1.
                if (t == 10) sector(5.6, 80, dmg(9), 1.1, false);
            }
            case OVERHEAD -> {
                if (t == 8) playSound(SoundEvents.RAVAGER_ROAR, 2.0f, 0.9f);
                if (t == 16) {
                    // Narrower and longer than a swing: 6.8 block reach, a 28 degree half-angle,
                    // 13 base damage, and it disables a raised shield.
                    sector(6.8, 28, dmg(13), 0.7, true);
                    // Debris particles along the line in front of him.
                    Vec3 f = forward();
                    // Debris rises on each non-air floor block from 2 to 6 blocks ahead.
                    for (int i = 2; i <= 6; i++) {
                        Vec3 p = position().add(f.scale(i));
                        BlockState floor = level().getBlockState(
                            net.minecraft.core.BlockPos.containing(p.x, getY() - 0.5, p.z));
                        if (!floor.isAir())
                            server().sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, floor),
                                p.x, getY() + 0.2, p.z, 14, 0.4, 0.2, 0.4, 0.2);
                    }
                    playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.5f, 0.6f);
                }
            }
            case WAVE -> {
                // Wind-up: blood particles gather at the blade.
                if (t < 30) {
                    Vec3 blade = position().add(sideVec().scale(2.0)).add(forward().scale(-1.0)).add(0, 2.4, 0);
                    server().sendParticles(new DustParticleOptions(BLOOD, 1.6f), blade.x, blade.y, blade.z,
                        4, 0.6, 1.0, 0.6, 0);
                    // The hum rises in pitch as the wind-up goes on: 0.5 at tick 0 and 0.83 at
                    // tick 18, and the last at tick 24.
                    if (t % 6 == 0) playSound(SoundEvents.BEACON_AMBIENT, 2.5f, 0.5f + t * 0.03f);
                }
                // Release comes at tick 33, after the aim locks at 31.
                if (t == 33) {
                    playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 4f, 0.4f);
                    playSound(SoundEvents.WITHER_SHOOT, 2f, 0.5f);
                    if (enraged) {
                        // Enraged: fan of three waves.
                        for (int k = -1; k <= 1; k++) spawnWave(attackYaw + k * 22f);
                    } else spawnWave(attackYaw);
                }
            }
            case SLAM -> {
                if (t == 6) playSound(SoundEvents.RAVAGER_ROAR, 3f, 0.7f);
                if (t == 20) {
                    spawnRipple();
                    // A 180 degree half-angle has cosine -1, so the angle test in sector never
                    // rejects anyone here.
                    sector(3.8, 180, dmg(6), 0.4, false); // close ring around the warden
                    playSound(SoundEvents.GENERIC_EXPLODE.value(), 3f, 0.5f);
                    playSound(SoundEvents.ANVIL_LAND, 2f, 0.4f);
                }
                // Enraged slams add a second ripple 9 ticks after the first.
                if (enraged && t == 29) spawnRipple();
            }
        }
        // Sets the cooldowns on the way back to CHASE. For example, an enraged swing lasts 22
        // ticks and the next attack can start 6 ticks later.
        if (t >= DURATION[st]) {
            if (st == WAVE) waveCooldown = enraged ? 70 : 110;
            if (st == SLAM) slamCooldown = enraged ? 80 : 130;
            cooldown = enraged ? 6 : 14;
            setState(CHASE);
        }
    }

    private Vec3 forward() {
        return Vec3.directionFromRotation(0, attackYaw);
    }

    private float dmg(float base) {
        // Scales by the configured multiplier and adds 10% when enraged; base 9 with a multiplier
        // of 1.0 becomes 9.9 when enraged.
        return base * VLConfig.WARDEN_DAMAGE.get().floatValue() * (enraged ? 1.1f : 1.0f);
    }

    /**
     * Hits each living entity accepted by Cult.isVictim whose near edge is within range
     * horizontally, that stands from 3 blocks below to 4.5 blocks above, and that lies inside the
     * cone around forward().
     */
    private void sector(double range, double halfAngleDeg, float damage, double knock, boolean breakShield) {
        Vec3 f = forward();
        double cos = Math.cos(Math.toRadians(halfAngleDeg));
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(range, 2, range), Cult::isVictim)) {
            double dx = e.getX() - getX(), dz = e.getZ() - getZ();
            double hd = Math.sqrt(dx * dx + dz * dz);
            if (hd - e.getBbWidth() / 2 > range) continue;
            if (e.getY() - getY() > 4.5 || getY() - e.getY() > 3) continue;
            // Targets within 1.6 blocks skip the cone test. Otherwise the cosine of the angle to
            // forward must reach cos(halfAngle); 80 degrees allows about 0.17 and above.
            if (hd > 1.6 && (dx * f.x + dz * f.z) / hd < cos) continue;
            if (breakShield && e instanceof Player p && p.isBlocking()) p.disableShield();
            if (e.hurt(damageSources().mobAttack(this), damage)) {
                // Passing the negated forward vector pushes the victim away along the attack
                // direction; hurtMarked flags the new velocity to be sent to the client.
                e.knockback(knock, -f.x, -f.z);
                e.hurtMarked = true;
            }
        }
    }

    private void spawnWave(float yaw) {
        var w = ModEntities.BLOOD_WAVE.get().create(level());
        // If creation returns null the wave is skipped without error.
        if (w == null) return;
        Vec3 f = Vec3.directionFromRotation(0, yaw);
        // Placed 2 blocks ahead along the given yaw so the wave does not start inside the warden.
        w.moveTo(getX() + f.x * 2, getY(), getZ() + f.z * 2, yaw, 0);
        w.setup(this, dmg(9));
        level().addFreshEntity(w);
    }

    private void spawnRipple() {
        var r = ModEntities.RIPPLE.get().create(level());
        if (r == null) return;
        // Centered on the warden's feet.
        r.moveTo(getX(), getY(), getZ(), 0, 0);
        r.setup(this, dmg(5));
        level().addFreshEntity(r);
    }

    /**
     * The order matters. Damage that bypasses invulnerability always goes through, even during the
     * intro; otherwise the intro blocks everything. Suffocation, cramming, drowning and fall
     * damage are then ignored, as is anything whose source entity Cult.isCult accepts. A player
     * accepted by Cult.isVictim who lands a hit becomes the target if there is none.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY))
            return super.hurt(source, amount);
        if (isIntro()) return false;
        if (source.is(net.minecraft.world.damagesource.DamageTypes.IN_WALL)
            || source.is(net.minecraft.world.damagesource.DamageTypes.CRAMMING)
            || source.is(net.minecraft.world.damagesource.DamageTypes.DROWN)
            || source.is(net.minecraft.tags.DamageTypeTags.IS_FALL)) return false;
        if (source.getEntity() != null && Cult.isCult(source.getEntity())) return false;
        boolean r = super.hurt(source, amount);
        if (r && source.getEntity() instanceof Player p && Cult.isVictim(p) && this.getTarget() == null)
            this.setTarget(p);
        return r;
    }

    @Override
    public void die(DamageSource source) {
        // The dropped heart glows and never despawns. When the persistent data holds VLOrigin,
        // that value is passed to CathedralManager.
        super.die(source);
        if (level() instanceof ServerLevel sl) {
            ItemEntity heart = this.spawnAtLocation(new ItemStack(ModItems.WARDEN_HEART.get()), 2.0f);
            if (heart != null) {
                heart.setGlowingTag(true);
                heart.setUnlimitedLifetime();
            }
            if (this.getPersistentData().contains("VLOrigin"))
                CathedralManager.onWardenDefeated(sl, this.getPersistentData().getLong("VLOrigin"));
            playSound(SoundEvents.WITHER_DEATH, 3f, 0.6f);
        }
    }

    /**
     * Replaces the default death handling. Both sides count deathTime: clients emit blood, and
     * souls after tick 58, while the server broadcasts entity event 60 and removes the body once
     * deathTime reaches DEATH_TICKS.
     */
    protected void tickDeath() {
        // Blood particles while dying, souls near the end, then removal after DEATH_TICKS.
        this.deathTime++;
        if (level().isClientSide) {
            for (int i = 0; i < 3; i++)
                level().addParticle(new DustParticleOptions(BLOOD, 1.8f),
                    getRandomX(1.0), getY() + random.nextDouble() * 3.5, getRandomZ(1.0), 0, 0.02, 0);
            if (deathTime > 58)
                level().addParticle(ParticleTypes.SOUL, getRandomX(1.0),
                    getY() + random.nextDouble() * 3.0, getRandomZ(1.0), 0, 0.1, 0);
        } else if (this.deathTime >= DEATH_TICKS && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void startSeenByPlayer(net.minecraft.server.level.ServerPlayer player) {
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(net.minecraft.server.level.ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * Keeps the boss bar title in step with a renamed warden.
     */
    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        bossEvent.setName(this.getDisplayName());
    }

    // Number of fighters the health has been scaled for; persisted. The scaling
    // is only announced from FORGE onward.
    private int scaledFor = 1;

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("ScaledFor", scaledFor);
        tag.putInt("WardenState", getState());
        tag.putBoolean("Enraged", enraged);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as 0 and is raised to 1, the same as the field's initial value.
        scaledFor = Math.max(1, tag.getInt("ScaledFor"));
        int s = tag.getInt("WardenState");
        // Attack states resume as CHASE; intro states restart from their first tick.
        setState(s >= CHASE ? CHASE : s);
        enraged = tag.getBoolean("Enraged");
        // The bar was built with the display name at construction, so it is renamed here once the
        // custom name has loaded.
        if (hasCustomName()) bossEvent.setName(this.getDisplayName());
    }

    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    public boolean canChangeDimensions(Level from, Level to) {
        return false;
    }

    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Cult members count as allies in addition to the default alliance rules.
        return Cult.isCult(other) || super.isAlliedTo(other);
    }

    protected SoundEvent getAmbientSound() {
        // Silent during the intro.
        return isIntro() ? null : SoundEvents.RAVAGER_AMBIENT;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.RAVAGER_HURT;
    }

    protected SoundEvent getDeathSound() {
        return SoundEvents.RAVAGER_DEATH;
    }

    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.RAVAGER_STEP, 1.2f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        // Varies between 0.55 and 0.65 on each call.
        return 0.55f + random.nextFloat() * 0.1f;
    }

    protected float getSoundVolume() {
        return 2.5f;
    }
}
