/*
 * Runs a boss dragon as a multipart mob: the server drives it through a tick-by-tick state
 * machine, and the client eases animation values from synced entity data. On each server tick
 * customServerAiStep rescales health every 20 ticks for newly arrived fighters, picks the target,
 * runs the tick method of the current state and then writes the jaw opening and boss bar progress.
 * Air attacks finish through endAttack, which either returns to circling or lands the dragon for
 * the ground acts run by tickPerch. Damage passes through hurtFromPart, where it is filtered,
 * multiplied and capped, and moves phase 1 through four element quarters of the bar, then an
 * ascend into phase 2 with fresh health, then a death sequence. Each tick the collision parts are
 * placed either from recently stored model boxes or from fixed pose tables. State, element, phase,
 * health, ground act, jaw, aim and beam end are synced; timers and target stay on the server, and
 * health, element, phase and arena are also saved to NBT.
 */
package com.seldelia.voidlords.nyx.entity;

import com.seldelia.voidlords.BossScaling;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.NyxConfig;
import com.seldelia.voidlords.nyx.registry.NXEntities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.entity.PartEntity;

import org.joml.Vector3f;

/**
 * Nearly all motion and orientation comes from the state methods through setDeltaMovement, setYRot
 * and setXRot, because gravity, physics, pushing, effects and the vanilla look control are
 * switched off.
 */
public class AbyssDragonEntity extends Monster {

    //=== STATES ===
    public static final int ST_DEVOUR = 0;
    /**
     * State ids are the values stored in DATA_STATE. customServerAiStep dispatches on them, and
     * any unknown value falls back to ST_CIRCLE. DEVOUR, EAT, TRANSFORM, DEATH and ASCEND are the
     * states in which isInvulnerablePhase refuses damage.
     */
    public static final int ST_EAT = 1;
    public static final int ST_CIRCLE = 2;
    public static final int ST_DIVE = 3;
    public static final int ST_LAND = 4;
    public static final int ST_PERCH = 5;
    public static final int ST_TAKEOFF = 6;
    public static final int ST_SPECIAL = 7;
    public static final int ST_TRANSFORM = 8;
    public static final int ST_DEATH = 9;
    public static final int ST_REAR = 10;
    public static final int ST_ASCEND = 11;
    public static final int ST_GRAVITY = 12;
    public static final int ST_BLACKHOLE = 13;
    public static final int ST_COMBO = 14;
    public static final int ST_ORB = 15;
    //=== GROUND SUB-ACTS (ST_PERCH on the ground) ===
    public static final int G_IDLE = 0;
    /**
     * Ground act ids stored in DATA_GACT. They only matter while the state is ST_PERCH, where
     * tickPerch dispatches on them, and an unknown id runs groundIdle.
     */
    public static final int G_SWEEP = 1;
    public static final int G_REAR = 2;
    public static final int G_STOMP = 3;
    public static final int G_TAIL = 4;
    public static final int G_BITE = 5;
    public static final int G_ROAR = 6;
    public static final int G_ORB = 7;

    /**
     * Extra body height at a full ground rear. groundBodyY scales it by pitch, so a -45 degree
     * pitch lifts the center 11 blocks and -22.5 lifts it 5.5.
     */
    public static final double GROUND_REAR_LIFT = 11.0;
    public static final float UNIT = 1.25f;  // world blocks per model unit
    /**
     * Height of the entity position above landSpot while perched. tickLand descends to this height
     * and groundBodyY holds it there.
     */
    public static final double PERCH_HEIGHT = 24;

    //=== TIMINGS ===
    public static final int TRANSFORM_TICKS = 80;
    /**
     * Each of these states ends once stateTicks reaches its value: death removes the entity, and
     * eat returns to circling.
     */
    public static final int DEATH_TICKS = 200;
    public static final int EAT_TICKS = 70;

    /**
     * tickAscend enters phase 2 at tick 100, so for the last 30 ticks of ASCEND_TICKS the dragon
     * is phase 2 but still invulnerable. REAR_TICKS ends the air rear breath.
     */
    public static final int ASCEND_TICKS = 130;
    public static final int REAR_TICKS = 130;

    //=== SYNCED DATA ===
    private static final EntityDataAccessor<Integer> DATA_STATE = def(EntityDataSerializers.INT);
    /**
     * DATA_ELEMENT is the body's current element and DATA_PREV the one it is leaving. DATA_BLEND
     * runs from 0 to 1 during transform and ascend while both are held.
     */
    private static final EntityDataAccessor<Integer> DATA_ELEMENT = def(EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_PREV = def(EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_PHASE = def(EntityDataSerializers.INT);
    /**
     * Element of the current attack. In phase 1 it follows the body element. In phase 2 it is
     * chosen per attack and can differ from DATA_ELEMENT, which stays VOID.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK_EL = def(EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_BLEND = def(EntityDataSerializers.FLOAT);
    /**
     * Boss health lives in synced data instead of the vanilla health value. Every change goes
     * through setHp, and the boss bar shows DATA_HP over DATA_MAX_HP.
     */
    private static final EntityDataAccessor<Float> DATA_HP = def(EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_MAX_HP = def(EntityDataSerializers.FLOAT);
    /**
     * Bank angle in degrees, written by faceVelocity, hoverAt, tickPerch, tickAscend and
     * tickDeath.
     */
    private static final EntityDataAccessor<Float> DATA_ROLL = def(EntityDataSerializers.FLOAT);
    /**
     * Jaw opening from 0 to 1. It is recomputed at the end of every server AI step from breath and
     * per-state windows.
     */
    private static final EntityDataAccessor<Float> DATA_JAW = def(EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_AIM = def(EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_AIM_PITCH = def(EntityDataSerializers.FLOAT);
    /**
     * True while a breath beam is active. setState, setGroundAct, endAttack and the attack
     * branches outside their beam windows clear it. DATA_BEAM_END holds the clipped end point of
     * the last beam.
     */
    private static final EntityDataAccessor<Boolean> DATA_BREATH = def(EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Vector3f> DATA_BEAM_END = def(EntityDataSerializers.VECTOR3);
    private static final EntityDataAccessor<Integer> DATA_GACT = def(EntityDataSerializers.INT);
    /**
     * Position set through setRift and saved as RiftX, RiftY and RiftZ.
     */
    private static final EntityDataAccessor<Vector3f> DATA_RIFT = def(EntityDataSerializers.VECTOR3);

    /**
     * defineId hands out ids in the order the static fields are initialised, so the declaration
     * order above fixes each accessor's id.
     */
    private static <T> EntityDataAccessor<T> def(EntityDataSerializer<T> s) {
        return SynchedEntityData.defineId(AbyssDragonEntity.class, s);
    }

    //=== fallback collision parts ===
    //index order: head, neck1..2, chest, belly, tail1..3, wings x4
    private static final String[] PART_NAMES = {
            "head", "neck1", "neck2", "chest", "belly",
            "tail1", "tail2", "tail3",
            "wing_l", "wing_r", "wing_l2", "wing_r2"
    };

    /**
     * Width and height in blocks for each fallback part, in PART_NAMES order. Positions map to
     * names only by index, so the head must stay at 0 (mouthPos reads fallbackCenters[0]) and the
     * tail at 5..7 (groundTail reads those boxes).
     */
    private static final float[][] PART_SIZE = {
            {12, 10}, {10, 10}, {9, 9}, {22, 18}, {19, 15},
            {13, 12}, {10, 9}, {7, 7},
            {28, 5}, {28, 5}, {32, 4}, {32, 4}
    };
    // inflight positions relative to entity (forward, up, side)
    private static final float[][] FLIGHT = {
            {58, 6, 0}, {24, 3, 0}, {40, 5, 0},
            {6, 0, 0},
            {-11, -1, 0},
            {-27, -1, 0}, {-45, -1, 0}, {-65, -1, 0},
            {-6, 4, 26}, {-6, 4, -26},
            {-16, 8, 60}, {-16, 8, -60}
    };
    // perched: body settled like a dog, neck continuing the back, head high
    private static final float[][] PERCHED = {
            {42, 26, 0}, {18, 10, 0}, {30, 20, 0},
            {6, 0, 0},
            {-11, -2, 0},
            {-27, -6, 0}, {-45, -10, 0}, {-63, -12, 0},
            {2, 14, 16}, {2, 14, -16},
            {-4, 24, 20}, {-4, 24, -20}
    };
    // reared: haunches planted, torso raised, head straight up (V-shape to the ground)
    private static final float[][] REARED = {
            {24, 40, 0}, {8, 18, 0}, {16, 31, 0},
            {2, 6, 0},
            {-3, -10, 0},
            {-7, -26, 0}, {-11, -42, 0}, {-15, -57, 0},
            {-6, 16, 26}, {-6, 16, -26},
            {-12, 26, 58}, {-12, 26, -58}
    };
    // rear-up at ground level: rear legs standing on the floor, head high in front
    private static final float[][] REARED_GROUND = {
            {40, 34, 0}, {14, 20, 0}, {28, 30, 0},
            {4, 6, 0},
            {-8, -8, 0},
            {-25, -26, 0}, {-45, -32, 0}, {-65, -33, 0},
            {-6, 16, 24}, {-6, 16, -24},
            {-14, 26, 52}, {-14, 26, -52}
    };
    // part pool, filled from the model-captured boxes when available
    public static final int POOL = 140;
    /**
     * Model boxes count as current for this many ticks after setModelBoxes. After that,
     * updateParts falls back to the pose tables.
     */
    private static final int BOX_STALE = 40;
    /**
     * Fixed pool of POOL part entities. Slots above the active count are parked at the dragon's
     * position with deactivate rather than removed, so the array that getParts returns never
     * changes length.
     */
    private final DragonPart[] parts = new DragonPart[POOL];
    /**
     * World-space centers of the 12 fallback parts. updateParts rebuilds them every tick, even
     * while model boxes place the parts, because mouthPos and the tail swing read them.
     */
    private final Vec3[] fallbackCenters = new Vec3[PART_NAMES.length];
    /**
     * Flat array with 7 floats per box. It is stored by reference in setModelBoxes, and only the
     * first modelBoxCount boxes are read.
     */
    private float[] modelBoxes = new float[0];
    private int modelBoxCount;
    /**
     * Starts far in the past, so hasModelBoxes is false until the first capture arrives.
     */
    private int modelBoxTick = -100000;
    public int hitboxCaptureTick = -1;

    //server only
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.translatable("entity.void_lords.nyx_arrath"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * False until the first server AI step or setArena fixes the arena. The flag is saved, so a
     * reloaded dragon keeps its arena.
     */
    private boolean arenaSet;
    /**
     * Arena center and ground height. They anchor the leash, the target search, the idle orbit and
     * the devour start point.
     */
    private double centerX, centerZ, groundY;
    /**
     * Ticks since the last setState. It is incremented before the state method runs, so a state's
     * first call sees 1. tickDive and tickSpecial reset it to 0 when their pass happens.
     */
    private int stateTicks;
    /**
     * Counted down only while circling with a target. chooseAttack runs when it reaches 0.
     */
    private int attackCooldown = 60;
    private LivingEntity target;
    /**
     * Ticks without a target. After 1200 of them, updateTarget starts slow healing.
     */
    private int noTargetTicks;
    /**
     * Orbit angle in radians around the circle center. toCircle resets it to the dragon's bearing
     * from the target.
     */
    private double orbitAngle;
    private int orbitDir = 1;
    /**
     * Marks that a dive or fire pass has reached the target. setState clears it.
     */
    private boolean passed;
    /**
     * Ground point under the perched dragon. Walking and the bite lunge move it, and tickPerch
     * pins the body above it every tick.
     */
    private Vec3 landSpot = Vec3.ZERO;
    /**
     * Victim position captured on the first devour tick. The victim is held there each tick.
     */
    private Vec3 hold = Vec3.ZERO;
    /**
     * Point the rear breath currently aims at. It moves toward the target by a limited step each
     * tick.
     */
    private Vec3 beamAim = Vec3.ZERO;
    /**
     * Fixed hover point chosen on the first tick of the air rear breath.
     */
    private Vec3 anchor = Vec3.ZERO;
    private EnderDragon victim;
    /**
     * Consecutive ticks in which the target was judged airborne. The count resets on a grounded
     * tick and is left unchanged while there is no target.
     */
    private int airborneTargetTicks;
    /**
     * Throttles the shield and hurt sounds so rapid hits do not stack them.
     */
    private int hitSoundCooldown;
    private int lastDenyMessage = -1000;
    private int lastAttack = -1;
    /**
     * Set on takeoff, so the next chooseAttack forces a rear breath unless it settles on a gravity
     * pull.
     */
    private boolean breathNext;
    /**
     * Phase 2 count of attacks and ground acts since the last gravity pull.
     */
    private int sinceGravity;
    /**
     * Set when the ground fight ends because a gravity pull is due. It makes the next chooseAttack
     * pick ST_GRAVITY.
     */
    private boolean gravityNext;
    /**
     * Fighter count the health is scaled for. It starts at 1 and only grows.
     */
    private int scaledFor = 1;
    /**
     * Block positions that crumbleIslands turns to air when they still hold moss, stone or cobbled
     * deepslate. The list is saved as longs and emptied after crumbling.
     */
    private final List<BlockPos> islandBlocks = new ArrayList<>();
    /**
     * Yaw of the previous tick. faceVelocity turns the yaw change into roll, and the other movers
     * overwrite it so roll does not jump when steering resumes.
     */
    private float lastYaw;
    /**
     * groundTicks counts time perched against groundMax, gActTicks counts ticks in the current
     * ground act, and gCooldown delays the next act pick.
     */
    private int groundTicks, groundMax, gActTicks, gCooldown;
    /**
     * Air attacks left before endAttack tries to land.
     */
    private int airAttacksLeft = 1;
    /**
     * Roar variant: 0 is a sound wave, 1 a black hole, anything else fire rain. It is chosen on
     * the roar's first tick.
     */
    private int roarKind;
    private int stepTimer;
    /**
     * +1 or -1, the direction of the tail swing. It is chosen so the swing reaches the target's
     * side first.
     */
    private float tailSpin;
    private boolean groundedTransform;
    /**
     * Ids of entities already hit in the current ground act, so the tail swing strikes each entity
     * once. setGroundAct clears it.
     */
    private final Set<Integer> actHit = new HashSet<>();

    /**
     * tickCount at the last state change. The client sets it when DATA_STATE syncs, the server in
     * setState.
     */
    private int clientStateStart;

    /**
     * Client-side eased values, each kept with its previous tick copy so the getters can
     * interpolate with the partial tick.
     */
    public float perchAmount, prevPerchAmount;
    public float rearAmount, prevRearAmount;

    public float blendClient, prevBlendClient;
    public float jawAmount, prevJawAmount;
    private int clientActStart;
    /**
     * walkAmount eases toward 1 while perched and moving. walkPos accumulates 0.3 per block moved
     * as a gait phase.
     */
    public float walkAmount, prevWalkAmount, walkPos, prevWalkPos;
    public boolean cinematic; // set for the start ritual
    /**
     * Entity id counter found by reflection and cached in a static. counterLooked stops any
     * further lookup after the first try, even a failed one.
     */
    private static AtomicInteger cachedCounter;
    private static boolean counterLooked;

    /**
     * Builds all POOL parts up front, reserves ids for them, turns off physics and gravity, and
     * loads starting health from config before the boss bar is first updated.
     */
    public AbyssDragonEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        for (int i = 0; i < POOL; i++) parts[i] = new DragonPart(this);
        for (int i = 0; i < fallbackCenters.length; i++) fallbackCenters[i] = Vec3.ZERO;

        // Takes parts.length + 1 ids from the shared counter, so entities created later cannot
        // reuse a part id. If the counter stands at 500, getAndAdd returns 500, the dragon gets
        // 501 and the parts 502..641, and the counter moves to 641. Without the counter the
        // current id is kept.
        AtomicInteger counter = entityCounter();
        setId(counter != null ? counter.getAndAdd(parts.length + 1) + 1 : getId());

        // noPhysics lets move skip block collision, so travel applies the commanded velocity
        // straight through terrain.
        noPhysics = true;
        setNoGravity(true);
        lookControl = new LookControl(this) {
            @Override
            public void tick() {
            } // we steer orientation ourselves
        };
        setPersistenceRequired();
        xpReward = 0; // xp is awarded by hand on death
        // The config health overwrites the synced defaults of 6000 on both sides.
        float hp = NyxConfig.PHASE1_HEALTH.get().floatValue();
        entityData.set(DATA_HP, hp);
        entityData.set(DATA_MAX_HP, hp);
        bossEvent.setDarkenScreen(true);
        bossEvent.setPlayBossMusic(false);
        updateBossBar();
        // Starts fully blended, matching the DATA_BLEND default of 1.
        prevBlendClient = blendClient = 1f;
    }

    public void setRift(Vec3 p) {
        entityData.set(DATA_RIFT, new Vector3f((float) p.x, (float) p.y, (float) p.z));
    }

    public Vector3f getRift() {
        return entityData.get(DATA_RIFT);
    }

    /**
     * Marks the dragon as part of the opening cinematic.
     */
    public void setupCinematic() {
        cinematic = true;
        entityData.set(DATA_STATE, ST_DEVOUR);
    }

    /**
     * Puts the dragon straight into the eat state at a given pose. Every previous and current yaw
     * field is set to the same yaw so nothing interpolates from the old heading. The boss bar
     * stays hidden until tickEat shows it.
     */
    public void startEat(EnderDragon dragon, Vec3 pos, float yaw, Vec3 velocity) {
        this.victim = dragon;
        moveTo(pos.x, pos.y, pos.z, yaw, 0);
        yRotO = yaw;
        yBodyRotO = yaw;
        yBodyRot = yaw;
        yHeadRotO = yaw;
        yHeadRot = yaw;
        lastYaw = yaw;
        setDeltaMovement(velocity);
        bossEvent.setVisible(false);
        setState(ST_EAT);
    }

    /**
     * Reads the static ENTITY_COUNTER field of Entity by reflection on the first call only. Any
     * failure caches null, and the constructor then keeps the default id.
     */
    @SuppressWarnings("deprecation")
    private static AtomicInteger entityCounter() {
        if (!counterLooked) {
            counterLooked = true;
            try {
                Field f = ObfuscationReflectionHelper.findField(Entity.class, "ENTITY_COUNTER");
                cachedCounter = (AtomicInteger) f.get(null);
            } catch (Throwable ignored) {
                cachedCounter = null;
            }
        }
        return cachedCounter;
    }

    /**
     * Vanilla attributes. MAX_HEALTH here does not drive the boss bar or the damage logic, which
     * both use DATA_HP.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 1024.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 400.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 20.0);
    }

    /**
     * Defaults that hold until the constructor or NBT overwrite them: circling, phase 1, full
     * blend and an aim pitch of 30 degrees.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, ST_CIRCLE);
        builder.define(DATA_RIFT, new Vector3f());
        builder.define(DATA_ELEMENT, 0);
        builder.define(DATA_PREV, 0);
        builder.define(DATA_PHASE, 1);
        builder.define(DATA_ATTACK_EL, 0);
        builder.define(DATA_BLEND, 1f);
        builder.define(DATA_HP, 6000f);
        builder.define(DATA_MAX_HP, 6000f);
        builder.define(DATA_ROLL, 0f);
        builder.define(DATA_JAW, 0f);
        builder.define(DATA_AIM, 0f);
        builder.define(DATA_AIM_PITCH, 30f);
        builder.define(DATA_BREATH, false);
        builder.define(DATA_BEAM_END, new Vector3f());
        builder.define(DATA_GACT, 0);
    }

    public int getState() {
        return entityData.get(DATA_STATE);
    }

    public Element getElement() {
        return Element.byIndex(entityData.get(DATA_ELEMENT));
    }

    public Element getPrevElement() {
        return Element.byIndex(entityData.get(DATA_PREV));
    }

    public int getPhase() {
        return entityData.get(DATA_PHASE);
    }

    public Element getAttackElement() {
        return Element.byIndex(entityData.get(DATA_ATTACK_EL));
    }

    public float getBlend() {
        return entityData.get(DATA_BLEND);
    }

    public float getHp() {
        return entityData.get(DATA_HP);
    }

    public float getMaxHp() {
        return entityData.get(DATA_MAX_HP);
    }

    public float getRoll() {
        return entityData.get(DATA_ROLL);
    }

    public float getJaw() {
        return entityData.get(DATA_JAW);
    }

    /**
     * Head yaw offset in degrees (horizontal breath tracking).
     */
    public float getAim() {
        return entityData.get(DATA_AIM);
    }

    /**
     * Head pitch for ground breath lining up to the target.
     */
    public float getAimPitch() {
        return entityData.get(DATA_AIM_PITCH);
    }

    public boolean isBreathing() {
        return entityData.get(DATA_BREATH);
    }

    public Vector3f getBeamEnd() {
        return entityData.get(DATA_BEAM_END);
    }

    /**
     * Ticks since the last state change plus the partial tick. On the client this is measured from
     * the moment DATA_STATE last synced.
     */
    public float getStateTime(float pt) {
        return tickCount - clientStateStart + pt;
    }

    public float getPerchAmount(float pt) {
        return Mth.lerp(pt, prevPerchAmount, perchAmount);
    }

    public float getRearAmount(float pt) {
        return Mth.lerp(pt, prevRearAmount, rearAmount);
    }

    public float getBlendClient(float pt) {
        return Mth.lerp(pt, prevBlendClient, blendClient);
    }

    public float getJawAmount(float pt) {
        return Mth.lerp(pt, prevJawAmount, jawAmount);
    }

    public LivingEntity getChaseTarget() {
        return target;
    }

    public int getGroundAct() {
        return entityData.get(DATA_GACT);
    }

    public float getGroundActTime(float pt) {
        return tickCount - clientActStart + pt;
    }

    public float getWalkAmount(float pt) {
        return Mth.lerp(pt, prevWalkAmount, walkAmount);
    }

    public float getWalkPos(float pt) {
        return Mth.lerp(pt, prevWalkPos, walkPos);
    }

    /**
     * Charge progress 0..1 of the rear breath (in flight or on the ground), or -1 when not charging.
     */
    public float chargeAmount(float pt) {
        float t, a, b;
        if (getState() == ST_REAR) {
            t = getStateTime(pt);
            a = 20;
            b = 44;
        } else if (getState() == ST_PERCH && getGroundAct() == G_REAR) {
            t = getGroundActTime(pt);
            a = 18;
            b = 42;
        } else return -1f;
        // The window is open strictly between a and b and reaches 1 two ticks before b. For the
        // air rear, t = 32 gives 12/22 ≈ 0.545 and t = 42 gives 1, while t = 20 or t = 44 returns
        // -1.
        return (t > a && t < b) ? Mth.clamp((t - a) / (b - a - 2), 0f, 1f) : -1f;
    }

    /**
     * hurtFromPart uses this to refuse damage, and updateTarget uses it to stop idle healing
     * during scripted states.
     */
    public boolean isInvulnerablePhase() {
        int s = getState();
        return s == ST_DEVOUR || s == ST_EAT || s == ST_TRANSFORM || s == ST_DEATH || s == ST_ASCEND;
    }

    /**
     * Restarts the client clocks for state and ground act whenever those values arrive, so
     * animation timing follows the server's changes.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_STATE.equals(key)) clientStateStart = tickCount;
        if (DATA_GACT.equals(key)) clientActStart = tickCount;
    }

    // === multipart bridge ===
    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public PartEntity<?>[] getParts() {
        return parts;
    }

    /**
     * Part i gets id + i + 1, matching the block of ids reserved in the constructor.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) parts[i].setId(id + i + 1);
        }
    }

    /**
     * Unit horizontal facing from yaw, in the game's convention where yaw 0 faces +Z. Yaw 90 gives
     * (-1, 0, 0).
     */
    private Vec3 flatForward() {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    private Vec3 lookVec() {
        return calculateViewVector(getXRot(), getYRot());
    }

    /**
     * Horizontal unit vector at a right angle to flatForward. At yaw 0 it is +X, which is the left
     * side when facing +Z.
     */
    private Vec3 left() {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw));
    }

    /**
     * A hard 0 or 1, unlike the eased client perchAmount.
     */
    private float perchFactor() {
        return getState() == ST_PERCH ? 1f : 0f;
    }

    /**
     * Rear amount 0..1 derived from the body pitch.
     */
    private float rearFactor() {
        // Pitch is negative when rearing. In flight -60 degrees gives 1 and -30 gives 0.5; while
        // perched, full rear is reached at -45.
        if (getState() == ST_REAR) return Mth.clamp(-getXRot() / 60f, 0f, 1f);
        if (getState() == ST_PERCH) return Mth.clamp(-getXRot() / 45f, 0f, 1f);
        return 0f;
    }

    /**
     * Rebuilds the 12 fallback centers from one of four pose cases. It then places the pooled
     * parts from the model boxes when they are recent, or from the fallback table otherwise. Both
     * sides run it every tick.
     */
    private void updateParts() {
        float p = perchFactor();
        float r = rearFactor();
        Vec3 fl = flatForward();
        Vec3 lk = lookVec();
        Vec3 lf = left();
        for (int i = 0; i < fallbackCenters.length; i++) {
            Vec3 c;

            // Perched and rearing blends PERCHED into REARED_GROUND by r. r = 0.5 puts the head 41
            // forward and 30 up. This case must be tested before the flight rear, because both
            // need r > 0.01.
            if (r > 0.01f && p > 0.5f) {
                float[] a = PERCHED[i], b = REARED_GROUND[i];
                double fwd = Mth.lerp(r, a[0], b[0]);
                double up = Mth.lerp(r, a[1], b[1]);
                double side = Mth.lerp(r, a[2], b[2]);
                c = position().add(fl.scale(fwd)).add(0, up, 0).add(lf.scale(side));
            } else if (r > 0.01f) {
                float[] a = FLIGHT[i], b = REARED[i];
                double fwd = Mth.lerp(r, a[0], b[0]);
                double up = Mth.lerp(r, a[1], b[1]);
                double side = Mth.lerp(r, a[2], b[2]);
                c = position().add(fl.scale(fwd)).add(0, up, 0).add(lf.scale(side));
            } else if (p > 0.5f) {
                float[] b = PERCHED[i];
                c = position().add(fl.scale(b[0])).add(0, b[1], 0).add(lf.scale(b[2]));
            } else {
                float[] a = FLIGHT[i];
                c = position().add(lk.scale(a[0])).add(0, a[1], 0).add(lf.scale(a[2]));
            }
            fallbackCenters[i] = c;
        }
        double x = getX(), y = getY(), z = getZ();
        // Recent model boxes take over all part placement. Unused slots up to POOL are deactivated
        // at the dragon's position. The fallback positions are still computed above because mouthPos
        // and the tail sweep read them.
        if (hasModelBoxes()) {
            float[] m = modelBoxes;
            for (int i = 0; i < POOL; i++) {
                if (i < modelBoxCount) {
                    // Each box takes 7 floats: the offset from the dragon, three size values in
                    // the form place expects (the fallback passes half widths there), and the
                    // category. Box 2 starts at index 14.
                    int o = i * 7;
                    parts[i].place(x + m[o], y + m[o + 1], z + m[o + 2], m[o + 3], m[o + 4], m[o + 5], (int) m[o + 6]);
                } else {
                    parts[i].deactivate(x, y, z);
                }
            }
            return;
        }
        for (int i = 0; i < POOL; i++) {
            if (i < fallbackCenters.length) {
                Vec3 c = fallbackCenters[i];
                String n = PART_NAMES[i];
                // Category comes from the name: head gives HEAD, any wing entry gives WING,
                // everything else BODY. hurtFromPart picks its damage multiplier from this.
                int cat = n.equals("head") ? DragonPart.HEAD : (n.startsWith("wing") ? DragonPart.WING : DragonPart.BODY);
                // Each fallback box uses half its table width on both horizontal axes and half its
                // table height vertically.
                parts[i].place(c.x, c.y, c.z, PART_SIZE[i][0] / 2.0, PART_SIZE[i][1] / 2.0, PART_SIZE[i][0] / 2.0, cat);
            } else {
                parts[i].deactivate(x, y, z);
            }
        }
    }

    /**
     * Model-captured hitboxes are in use (only while recently updated).
     */
    public boolean hasModelBoxes() {
        // Boxes set at tick 1000 stay in use through tick 1039 and are dropped at 1040.
        return modelBoxCount > 0 && tickCount - modelBoxTick < BOX_STALE;
    }

    /**
     * Stores the model-captured hitboxes. Data layout per part: {x,y,z,sx,sy,sz,category}.
     */
    public void setModelBoxes(float[] boxes, int count) {
        this.modelBoxes = boxes;
        // Counts above POOL are capped, since only POOL parts exist.
        this.modelBoxCount = Math.min(count, POOL);
        this.modelBoxTick = tickCount;
    }

    @Override
    public boolean isPickable() {
        // the parts take the clicks while model boxes are in use
        return !isRemoved() && !hasModelBoxes();
    }

    /**
     * Same box shape the fallback parts get in updateParts, built from fallbackCenters. It
     * therefore works whether or not model boxes are active.
     */
    private AABB fallbackBox(int i) {
        Vec3 c = fallbackCenters[i];
        double w = PART_SIZE[i][0] / 2.0, h = PART_SIZE[i][1] / 2.0;
        return new AABB(c.x - w, c.y - h, c.z - w, c.x + w, c.y + h, c.z + w);
    }

    /**
     * Built from the fallback head center. During customServerAiStep those centers come from the
     * previous tick, because tick calls updateParts only after super.tick. Reared past 0.3, the
     * mouth sits 9 blocks ahead on the flat forward and 4 lower. Otherwise it sits 9 ahead, along
     * the flat forward when perched or the look vector in flight, and 1 lower.
     */
    public Vec3 mouthPos() {
        Vec3 hc = fallbackCenters[0];
        if (rearFactor() > 0.3f) {
            return hc.add(flatForward().scale(9)).add(0, -4, 0);
        } else {
            Vec3 f = perchFactor() > 0.5f ? flatForward() : lookVec();
            return hc.add(f.scale(9)).add(0, -1, 0);
        }
    }

    /**
     * Empties the client tick of body rotation. tick also forces yBodyRot and yHeadRot to the
     * entity yaw every tick.
     */
    @Override
    protected BodyRotationControl createBodyControl() {
        return new BodyRotationControl(this) {
            @Override
            public void clientTick() {
            }
        };
    }

    @Override
    public void travel(Vec3 input) {
        // no physics, movement is commanded in customServerAiStep
        move(MoverType.SELF, getDeltaMovement());
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    protected boolean canRide(Entity e) {
        return false;
    }

    /**
     * Explosions, effects and fall damage never affect the dragon. hurtFromPart drops several
     * other environmental damage types as well.
     */
    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        return true;
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return false;
    }

    @Override
    public boolean causeFallDamage(float d, float m, DamageSource s) {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double d) {
        return d < 490000;
    } // 700 blocks

    /**
     * The culling box reaches 110 blocks sideways and from 70 below to 80 above the position, so
     * the large body is still drawn when the position itself is off screen.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        return new AABB(getX() - 110, getY() - 70, getZ() - 110, getX() + 110, getY() + 80, getZ() + 110);
    }

    // === tick ===
    @Override
    public void tick() {
        // super.tick runs the server AI through customServerAiStep. The yaw copies, the part
        // placement and the client easing that follow therefore see this tick's movement.
        super.tick();
        yBodyRot = getYRot();
        yHeadRot = getYRot();
        // Placed after super.tick so the parts follow the movement commanded this tick.
        updateParts();
        if (level().isClientSide) {
            // client animation state easing (server mirror)
            int s = getState();
            prevPerchAmount = perchAmount;
            // Targets 1 when perched, 0.5 when landing and 0 otherwise, moving at most 0.05 per
            // tick. A full perch blend takes 20 ticks.
            perchAmount = Mth.approach(perchAmount,
                    s == ST_PERCH ? 1f : (s == ST_LAND ? 0.5f : 0f), 0.05f);
            prevRearAmount = rearAmount;
            // Same pitch formula as rearFactor in flight, eased at 0.08 per tick.
            rearAmount = Mth.approach(rearAmount,
                    s == ST_REAR ? Mth.clamp(-getXRot() / 60f, 0f, 1f) : 0f, 0.08f);
            prevBlendClient = blendClient;
            blendClient = Mth.approach(blendClient, getBlend(), 0.05f);
            prevJawAmount = jawAmount;
            jawAmount = Mth.approach(jawAmount, getJaw(), 0.12f);
            // Horizontal distance moved since the previous tick.
            double hs = Math.sqrt(Math.pow(getX() - xo, 2) + Math.pow(getZ() - zo, 2));
            prevWalkAmount = walkAmount;
            // Counts as walking only while perched and moving between 0.04 and 3 blocks in a tick.
            // A larger step, such as a position jump, does not count.
            walkAmount = Mth.approach(walkAmount,
                    (s == ST_PERCH && hs > 0.04 && hs < 3.0) ? 1f : 0f, 0.08f);
            prevWalkPos = walkPos;
            // Gait phase advances by 0.3 per block walked. A perch step of 0.42 adds about 0.126.
            if (s == ST_PERCH && hs < 3.0) walkPos += (float) hs * 0.3f;
        }
    }

    // === commands ===

    /**
     * Sets the arena center and ground height.
     */
    public void setArena(double x, double ground, double z) {
        this.centerX = x;
        this.centerZ = z;
        this.groundY = ground;
        this.arenaSet = true;
    }

    /**
     * Finale: the dragon flies in from afar to devour the ender dragon.
     */
    public void beginDevour(EnderDragon dragon) {
        this.victim = dragon;
        // start distance follows the simulation distance
        int sim = 10;
        if (level() instanceof ServerLevel sl) {
            sim = sl.getServer().getPlayerList().getSimulationDistance();
        }
        // Start distance is (simulation distance - 2) chunks in blocks, clamped to 56..140. A
        // simulation distance of 10 gives 128. A distance of 5 gives 48, which is raised to 56.
        double dist = Mth.clamp((sim - 2) * 16.0, 56.0, 140.0);
        Player p = level().getNearestPlayer(centerX, groundY, centerZ, 300, false);
        double px = p != null ? p.getX() : centerX;
        double pz = p != null ? p.getZ() : centerZ;
        Vec3 dir = new Vec3(px - centerX, 0, pz - centerZ);
        // With the player within 4 blocks of the center horizontally, or no player at all, a
        // random direction replaces the near-zero vector before normalize.
        if (dir.lengthSqr() < 16) {
            double a = random.nextDouble() * Math.PI * 2;
            dir = new Vec3(Math.cos(a), 0, Math.sin(a));
        }
        dir = dir.normalize();
        double baseY = Math.max(groundY, p != null ? p.getY() : groundY);
        // Places the dragon dist blocks from the player on the line through the arena center, on
        // the center's side, 70 blocks above the higher of the ground and the player.
        moveTo(px - dir.x * dist, baseY + 70, pz - dir.z * dist, 0, 0);
        Vec3 to = new Vec3(centerX - getX(), 0, centerZ - getZ()).normalize();
        // atan2(z, x) in degrees minus 90 turns a direction into the game's yaw. (0, 0, 1) gives
        // yaw 0. The same formula recurs throughout the class.
        setYRot((float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90);
        setDeltaMovement(to.scale(1.5));

        bossEvent.setVisible(false);
        setState(ST_DEVOUR);

    }

    /**
     * Every state change resets stateTicks and passed and stops breath and head aim.
     * clientStateStart keeps the server's own clock in step.
     */
    private void setState(int s) {
        stateTicks = 0;
        passed = false;
        entityData.set(DATA_STATE, s);
        clientStateStart = tickCount;
        entityData.set(DATA_BREATH, false);
        entityData.set(DATA_AIM, 0f);
    }

    // === AI ===
    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel server)) return;

        // late arrivals join the scaling
        if (tickCount % 20 == 0 && getHp() > 0 && getState() != ST_DEATH) {
            // More fighters within 160 blocks scale both max and current health by the ratio of
            // the scaling factors, so the health fraction is kept. If the factor rises by 1.5
            // times, 3000/6000 becomes 4500/9000. The count never drops.
            int n = BossScaling.fighters(server, this, 160.0);
            if (n > this.scaledFor) {
                float k = BossScaling.factor(n) / BossScaling.factor(this.scaledFor);
                entityData.set(DATA_MAX_HP, getMaxHp() * k);
                setHp(getHp() * k);
                this.scaledFor = n;
                BossScaling.announce(server, this, 160.0, n);
            }
        }

        // First server tick without a saved arena: the center goes under the dragon, at the ground
        // found there or 40 below the dragon when there is none. The dragon is then raised to at
        // least 40 above that height and circling starts.
        if (!arenaSet) {
            setArena(getX(), DragonUtil.hasGround(level(), getX(), getZ())
                    ? DragonUtil.groundAt(level(), getX(), getZ()) : getY() - 40, getZ());
            setPos(getX(), Math.max(getY(), groundY + 40), getZ());
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 12f, 0.45f);
            setState(ST_CIRCLE);
        }
        // Incremented before dispatch, so a state's first call sees 1.
        stateTicks++;
        if (hitSoundCooldown > 0) hitSoundCooldown--;

        // The target is refreshed before the state runs, so every state sees this tick's target.
        updateTarget();

        switch (getState()) {
            case ST_DEVOUR -> tickDevour(server);
            case ST_EAT -> tickEat(server);
            case ST_CIRCLE -> tickCircle();
            case ST_DIVE -> tickDive(server);
            case ST_LAND -> tickLand(server);
            case ST_PERCH -> tickPerch(server);
            case ST_TAKEOFF -> tickTakeoff();
            case ST_SPECIAL -> tickSpecial(server);
            case ST_TRANSFORM -> tickTransform(server);
            case ST_DEATH -> tickDeath(server);
            case ST_REAR -> tickRear(server);
            case ST_ASCEND -> tickAscend(server);
            case ST_GRAVITY -> tickGravity(server);
            case ST_BLACKHOLE -> tickBlackHole(server);
            case ST_COMBO -> tickCombo(server);
            case ST_ORB -> tickOrbAir(server);
            default -> setState(ST_CIRCLE);
        }

        // mouth: open while breathing and during set windows of some states
        float jaw = isBreathing() ? 1f : 0f;
        // These are the server's jaw targets. The client eases jawAmount toward them at 0.12 per
        // tick.
        int s = getState();
        if (s == ST_DEVOUR && victim != null && mouthPos().distanceTo(victim.position()) < 80) jaw = 1f;
        if (s == ST_EAT && stateTicks > 20 && stateTicks < 50) jaw = 0.8f;
        if ((s == ST_TRANSFORM || s == ST_ASCEND) && stateTicks > 5 && stateTicks < 45) jaw = 1f;
        if (s == ST_REAR && stateTicks > 25) jaw = 1f;
        if (s == ST_ORB && stateTicks > 4 && stateTicks < 58) jaw = 1f;
        // Ground acts use gActTicks, since stateTicks keeps running across every act while
        // perched.
        if (s == ST_PERCH) {
            int ga = getGroundAct();
            if (ga == G_REAR && gActTicks > 16) jaw = 1f;
            if (ga == G_BITE && gActTicks > 4 && gActTicks < 20) jaw = 1f;
            if (ga == G_ORB && gActTicks > 4 && gActTicks < 58) jaw = 1f;
            if ((ga == G_ROAR || ga == G_STOMP) && gActTicks > 4 && gActTicks < 35) jaw = 0.9f;
        }
        if ((s == ST_GRAVITY || s == ST_BLACKHOLE) && stateTicks > 10 && stateTicks < 40) jaw = 0.9f;
        entityData.set(DATA_JAW, jaw);

        // Bar progress is the health fraction, clamped to 0..1.
        bossEvent.setProgress(Mth.clamp(getHp() / getMaxHp(), 0f, 1f));
    }

    // === target ===
    private void updateTarget() {
        // Searches for the nearest eligible player from 40 above the arena center within leash +
        // 60. A player whose horizontal distance from the center exceeds the leash is then
        // dropped.
        int leash = NyxConfig.LEASH_RADIUS.get();
        Player p = level().getNearestPlayer(centerX, groundY + 40, centerZ, leash + 60, DragonUtil::isVictim);
        if (p != null && horizontalFromCenter(p.getX(), p.getZ()) > leash) p = null;
        this.target = p;
        if (target != null && target != getTarget()) setTarget(target);

        if (target == null) {
            noTargetTicks++;
            // After 60 seconds without a target, health regenerates 0.2 percent of max per second,
            // capped at the top of the current element quarter. With 8000 max in the second
            // element, that is 16 per second up to 6000.
            if (noTargetTicks > 20 * 60 && tickCount % 20 == 0 && !isInvulnerablePhase()) {
                setHp(Math.min(getHp() + getMaxHp() * 0.002f, segmentTop()));
            }
        } else {
            noTargetTicks = 0;
            airborneTargetTicks = targetAirborne() ? airborneTargetTicks + 1 : 0;
        }
    }

    /**
     * A target counts as airborne when no ground is found under it or when it is more than 20
     * blocks above that ground.
     */
    private boolean targetAirborne() {
        if (target == null) return false;
        return !DragonUtil.hasGround(level(), target.getX(), target.getZ())
                || target.getY() > DragonUtil.groundAt(level(), target.getX(), target.getZ()) + 20;
    }

    private double horizontalFromCenter(double x, double z) {
        double dx = x - centerX, dz = z - centerZ;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private double horizontalTo(Vec3 p) {
        return Math.sqrt(Math.pow(getX() - p.x, 2) + Math.pow(getZ() - p.z, 2));
    }

    private double groundUnder(double x, double z, double fallback) {
        return DragonUtil.hasGround(level(), x, z) ? DragonUtil.groundAt(level(), x, z) : fallback;
    }

    // === flight ===

    /**
     * Steers to the destination at speed + smooth orientation.
     */
    private void steer(Vec3 dest, double speed, double turn) {
        // Turns toward the destination gradually, slows near it, applies the altitude floor and
        // the leash, then orients the body along the resulting velocity.
        Vec3 to = dest.subtract(position());
        double dist = to.length();
        // A zero distance falls back to the look vector to avoid dividing by zero.
        Vec3 want = dist > 0.001 ? to.scale(1 / dist) : lookVec();
        Vec3 cur = getDeltaMovement();
        Vec3 curDir = cur.lengthSqr() > 1.0e-4 ? cur.normalize() : lookVec();
        // Blends the current travel direction toward the wanted one by the turn fraction each
        // tick, so 0.07 bends slowly and 1 would snap.
        Vec3 dir = curDir.add(want.subtract(curDir).scale(turn));
        // Opposite directions can cancel out; the wanted direction is then used directly.
        if (dir.lengthSqr() < 1.0e-6) dir = want;
        dir = dir.normalize();
        // Speed is 6 percent of the remaining distance, at least 0.2 and at most the given speed.
        // At 10 blocks out with speed 1.5 the dragon moves 0.6 per tick.
        double sp = Math.min(speed, Math.max(0.2, dist * 0.06));
        Vec3 v = dir.scale(sp);
        // The altitude floor comes before the leash, so the leash pull keeps the raised vertical
        // part.
        v = clampAltitude(v);
        v = clampLeash(v);
        setDeltaMovement(v);

        faceVelocity(v);
    }

    /**
     * Keeps the flight at least 14 blocks above the ground.
     */
    private Vec3 clampAltitude(Vec3 v) {
        double nx = getX() + v.x, nz = getZ() + v.z;
        if (DragonUtil.hasGround(level(), nx, nz)) {
            double minY = DragonUtil.groundAt(level(), nx, nz) + 14;
            if (getY() + v.y < minY) {
                // Five blocks under the floor with v.y = -0.5 gives max(-0.5, 5) * 0.5 + 0.2 = 2.7
                // upward. The lift is spread over several ticks rather than applied at once.
                return new Vec3(v.x, Math.max(v.y, minY - getY()) * 0.5 + 0.2, v.z);
            }
        }
        return v;
    }

    /**
     * Past the leash, horizontal velocity is halved and 0.4 toward the center is added, while
     * vertical speed stays. The test uses the next position, so the pull starts before the line is
     * crossed.
     */
    private Vec3 clampLeash(Vec3 v) {
        int leash = NyxConfig.LEASH_RADIUS.get();
        double d = horizontalFromCenter(getX() + v.x, getZ() + v.z);
        if (d > leash) {
            Vec3 back = new Vec3(centerX - getX(), 0, centerZ - getZ()).normalize().scale(0.4);
            return new Vec3(v.x * 0.5 + back.x, v.y, v.z * 0.5 + back.z);
        }
        return v;
    }

    /**
     * Yaw turns at most 5 degrees per tick, and only when horizontal speed is above 0.05. Pitch
     * follows the climb angle at 3 degrees per tick, within ±35. Roll eases 15 percent toward
     * seven times the negative yaw change, capped at ±40, so a 4 degree turn aims the roll at -28.
     */
    private void faceVelocity(Vec3 v) {
        double h = Math.sqrt(v.x * v.x + v.z * v.z);
        if (h > 0.05) {
            float yaw = (float) (Mth.atan2(v.z, v.x) * Mth.RAD_TO_DEG) - 90f;
            setYRot(Mth.approachDegrees(getYRot(), yaw, 5f));
        }
        // Climbing gives a negative pitch in the game's convention. The 0.01 minimum keeps pure
        // vertical motion from dividing by zero.
        float pitch = (float) (-Mth.atan2(v.y, Math.max(h, 0.01)) * Mth.RAD_TO_DEG);
        setXRot(Mth.approach(getXRot(), Mth.clamp(pitch, -35f, 35f), 3f));

        float dYaw = Mth.wrapDegrees(getYRot() - lastYaw);
        lastYaw = getYRot();
        entityData.set(DATA_ROLL, Mth.lerp(0.15f, getRoll(), Mth.clamp(-dYaw * 7f, -40f, 40f)));
    }

    /**
     * Slow hover: flies to the destination while looking at the look target.
     */
    private void hoverAt(Vec3 dest, Vec3 lookAt, double speed, float pitch) {
        Vec3 to = dest.subtract(position());
        double d = to.length();
        // Speed is 10 percent of the remaining distance, up to the given speed, so the hover
        // settles smoothly. Unlike steer, there is no altitude floor here.
        Vec3 v = d > 0.01 ? to.normalize().scale(Math.min(speed, d * 0.1)) : Vec3.ZERO;
        v = clampLeash(v);
        setDeltaMovement(v);
        if (lookAt != null) {
            Vec3 l = lookAt.subtract(position());
            float yaw = (float) (Mth.atan2(l.z, l.x) * Mth.RAD_TO_DEG) - 90f;
            setYRot(Mth.approachDegrees(getYRot(), yaw, 3.5f));
        }
        setXRot(Mth.approach(getXRot(), pitch, 3f));
        entityData.set(DATA_ROLL, Mth.lerp(0.1f, getRoll(), 0f));
        lastYaw = getYRot();
    }

    /**
     * Point dist blocks from the target on the dragon's side. Its height is measured from the
     * ground under that point, or from the target when airborne, and is never below half the
     * height above the target. Ground 60, target 90, height 30 gives max(90, 105) = 105.
     */
    private Vec3 nearTarget(double dist, double height) {
        Vec3 tp = target.position();
        Vec3 off = new Vec3(getX() - tp.x, 0, getZ() - tp.z);
        // Within 1 block of the target horizontally, the reverse of the dragon's facing supplies
        // the direction.
        if (off.lengthSqr() < 1) off = flatForward().scale(-1);
        Vec3 p = tp.add(off.normalize().scale(dist));
        double base = targetAirborne() ? tp.y : groundUnder(p.x, p.z, tp.y);
        return new Vec3(p.x, Math.max(base + height, tp.y + height * 0.5), p.z);
    }

    // === damage: head and wings have their own multipliers ===
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Direct hits on the main entity take the body multiplier, since no part is given.
        return hurtFromPart(null, source, amount);
    }

    /**
     * Checks in order: client side or removed, kill damage, void, environmental types, self
     * damage, scripted states and the weapon requirement. It then scales and caps the damage and
     * applies it to synced health, which can start a transform, the ascend or death. true means
     * damage was taken or the kill discarded the dragon.
     */
    public boolean hurtFromPart(DragonPart part, DamageSource source, float amount) {
        if (level().isClientSide || isRemoved()) return false;

        // Kill damage removes the dragon and crumbles its islands without the death sequence.
        if (source.is(DamageTypes.GENERIC_KILL)) {
            discardAll();
            return true;
        }
        // Void damage never hurts. It only removes the dragon once it is more than 64 blocks below
        // the build limit.
        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            if (getY() < level().getMinBuildHeight() - 64) discardAll();
            return false;
        }

        // environmental damage is ignored
        if (source.is(DamageTypes.DROWN) || source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.FALL) || source.is(DamageTypes.CRAMMING) || source.is(DamageTypes.DRAGON_BREATH))
            return false;

        Entity attacker = source.getEntity();
        if (attacker == this) return false;

        // Refused hits in scripted states still play a shield sound, at most once per 10 ticks.
        if (isInvulnerablePhase()) {
            if (hitSoundCooldown <= 0) {
                hitSoundCooldown = 10;
                playSound(SoundEvents.SHIELD_BLOCK, 4f, 0.5f);
            }
            return false;
        }

        // weapon requirement
        int weapon = WeaponHelper.kind(source);
        // With special weapons required, non-weapon damage is refused unless it bypasses
        // invulnerability. The chat hint is repeated at most every 40 ticks.
        if (weapon == WeaponHelper.NONE && NyxConfig.ONLY_SPECIAL_WEAPONS.get() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (hitSoundCooldown <= 0) {
                hitSoundCooldown = 10;
                playSound(SoundEvents.SHIELD_BLOCK, 4f, 0.5f);
            }
            if (attacker instanceof ServerPlayer sp && tickCount - lastDenyMessage > 40) {
                lastDenyMessage = tickCount;
                sp.displayClientMessage(Component.translatable("message.void_lords.nyx_need_weapon"), true);
            }
            return false;
        }

        if (weapon == WeaponHelper.MELEE)
            amount *= NyxConfig.MELEE_WEAPON_MULTIPLIER.get().floatValue();
        else if (weapon == WeaponHelper.RANGED)
            amount *= NyxConfig.RANGED_WEAPON_MULTIPLIER.get().floatValue();

        // Head and wing hits take their own multipliers, and any other part the body one.
        double mult = NyxConfig.BODY_DAMAGE_MULTIPLIER.get();
        if (part != null) {
            if (part.category == DragonPart.HEAD) mult = NyxConfig.HEAD_DAMAGE_MULTIPLIER.get();
            else if (part.category == DragonPart.WING) mult = NyxConfig.WING_DAMAGE_MULTIPLIER.get();
        }
        if (getState() == ST_REAR) mult *= 1.25; // the belly is vulnerable when reared
        // Example: 100 damage on the head with multiplier 2 while reared gives 100 * 2 * 1.25 =
        // 250, before the per-hit cap.
        float dmg = (float) Math.min(amount * mult, NyxConfig.MAX_DAMAGE_PER_HIT.get());
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) dmg = amount; // not scaled or capped
        if (dmg <= 0) return false;

        if (attacker instanceof Player player) setLastHurtByPlayer(player);

        float newHp = getHp() - dmg;
        if (getPhase() == 1) {
            int idx = getElement().ordinal();
            float floor = segmentBottom();
            // Phase 1 splits health into four quarters, one per element ordinal 0..3. A hit that
            // would cross the current floor stops at the floor and starts the transform, so the
            // excess is lost. With max 8000 in the first element the floor is 6000, and 6100 hit
            // for 500 ends at 6000.
            if (idx < 3 && newHp <= floor) {
                setHp(floor);
                beginTransform(Element.byIndex(idx + 1));
            } else if (idx >= 3 && newHp <= 0) {
                setHp(0);
                beginAscend();
            } else {
                setHp(newHp);
            }
        } else {
            if (newHp <= 0) {
                setHp(0);
                beginDeath();
            } else {
                setHp(newHp);
            }
        }
        // The head plays the dragon hurt sound, other hits a heavier one, throttled to one every 6
        // ticks.
        if (hitSoundCooldown <= 0) {
            hitSoundCooldown = 6;
            playSound(part != null && part.category == DragonPart.HEAD ? SoundEvents.ENDER_DRAGON_HURT : SoundEvents.RAVAGER_HURT, 6f, 0.45f);
        }
        return true;
    }

    /**
     * Phase 1 floors by ordinal: 0 gives 75 percent of max, 1 gives 50, 2 gives 25 and 3 gives 0.
     * Phase 2 uses the whole bar.
     */
    private float segmentBottom() {
        if (getPhase() == 2) return 0;
        return getMaxHp() * (1f - (getElement().ordinal() + 1) / 4f);
    }

    /**
     * Top of the current quarter. It caps idle healing so healing never crosses back into an
     * earlier element.
     */
    private float segmentTop() {
        if (getPhase() == 2) return getMaxHp();
        return getMaxHp() * (1f - getElement().ordinal() / 4f);
    }

    /**
     * Health never goes below 0. There is no upper clamp.
     */
    private void setHp(float hp) {
        entityData.set(DATA_HP, Math.max(0, hp));
    }

    /**
     * Killing by command discards the dragon at once, with no death sequence and no experience.
     */
    @Override
    public void kill() {
        discardAll();
    }

    /**
     * Crumbles islands and clears the boss bar before removal, so the bar does not stay on
     * players' screens.
     */
    private void discardAll() {
        crumbleIslands();
        bossEvent.removeAllPlayers();
        discard();
    }

    // =====================================================================
    //  STATES
    // =====================================================================

    private void tickDevour(ServerLevel server) {
        // With no living victim, the dragon goes straight to eating. Otherwise it steers its
        // position to hold minus the current mouth offset, so the mouth rather than the body
        // center arrives. It eats once the mouth is within 14 blocks or after 300 ticks.
        if (victim == null || !victim.isAlive()) {
            setState(ST_EAT);
            return;
        }
        // Tick 1 is the first call of a state, since stateTicks is incremented before dispatch.
        if (stateTicks == 1) hold = victim.position();
        // hold the victim in place
        victim.setDeltaMovement(Vec3.ZERO);
        victim.setPos(hold.x, hold.y, hold.z);

        Vec3 mouthOff = mouthPos().subtract(position());
        // steer so that the mouth reaches the victim
        steer(hold.subtract(mouthOff), 2.6, 0.12);
        if (stateTicks == 30) playSound(SoundEvents.ENDER_DRAGON_GROWL, 16f, 0.4f);

        if (mouthPos().distanceTo(hold) < 14 || stateTicks > 300) setState(ST_EAT);
    }

    /**
     * On the first tick the victim is removed and reported to the End fight as killed, and the bar
     * appears. Velocity then shrinks 10 percent per tick and pitch eases to -20. After EAT_TICKS
     * circling starts with one air attack.
     */
    private void tickEat(ServerLevel server) {
        if (stateTicks == 1) {
            bossEvent.setVisible(true);
            Vec3 m = mouthPos();
            if (victim != null && victim.isAlive()) {
                EndDragonFight fight = server.getDragonFight();
                if (fight != null) fight.setDragonKilled(victim); // counts as the vanilla dragon kill
                victim.discard();
            }
            victim = null;
            playSound(SoundEvents.ENDER_DRAGON_HURT, 16f, 0.4f);
            playSound(SoundEvents.GENERIC_EAT, 16f, 0.3f);
            playSound(SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 12f, 0.4f);
            DragonUtil.fx(server, ParticleTypes.DRAGON_BREATH, m.x, m.y, m.z, 300, 6, 6, 6, 0.3);
            DragonUtil.fx(server, ParticleTypes.PORTAL, m.x, m.y, m.z, 300, 6, 6, 6, 1);
        }
        if (stateTicks == 22) {                  // decisive bite
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 20f, 0.35f);
            playSound(SoundEvents.WARDEN_ROAR, 16f, 0.5f);
        }
        setDeltaMovement(getDeltaMovement().scale(0.9));
        setXRot(Mth.approach(getXRot(), -20f, 2f));

        if (stateTicks >= EAT_TICKS) {
            attackCooldown = 30;
            airAttacksLeft = 1;
            setState(ST_CIRCLE);

        }
    }

    // === circling ===
    private void tickCircle() {
        // Orbits 75 blocks around the target, or the arena center, at 1.05 blocks of arc per tick
        // (0.014 radians), about one lap in 449 ticks. The height is 12 above an airborne target
        // or 34 above the ground under the dragon, bobbing ±5.
        double radius = 75;
        Vec3 c;
        double alt;
        if (target != null) {
            c = target.position();
            alt = targetAirborne() ? target.getY() + 12 : groundUnder(getX(), getZ(), target.getY()) + 34;
        } else {
            c = new Vec3(centerX, groundY, centerZ);
            alt = groundY + 50;
        }
        orbitAngle += orbitDir * (1.05 / radius);
        Vec3 dest = new Vec3(c.x + Math.cos(orbitAngle) * radius,
                alt + Math.sin(tickCount * 0.03) * 5, c.z + Math.sin(orbitAngle) * radius);
        steer(dest, 1.05, 0.07);

        if (target == null) return;
        // The cooldown only counts down with a target. After each pick there is a one-in-three
        // chance to flip the orbit direction.
        if (--attackCooldown > 0) return;

        chooseAttack();
        if (random.nextInt(3) == 0) orbitDir = -orbitDir; // occasionally reverse the orbit
    }

    /**
     * Picks an attack from random bands that shift toward the rear breath once the target has been
     * airborne for more than 30 ticks. A grounded phase 1 target with r = 0.5 gets a dive, since
     * 0.34 ≤ r < 0.54. Overrides follow: a repeat becomes a rear half the time, phase 2 forces
     * gravity pulls, and breathNext forces a rear.
     */
    private void chooseAttack() {
        boolean air = airborneTargetTicks > 30;
        double r = random.nextDouble();
        int pick;
        if (getPhase() == 1) {
            if (air) pick = r < 0.40 ? ST_REAR : r < 0.62 ? ST_DIVE : r < 0.82 ? ST_SPECIAL : ST_ORB;
            else pick = r < 0.34 ? ST_REAR : r < 0.54 ? ST_DIVE : r < 0.76 ? ST_SPECIAL : ST_ORB;
            entityData.set(DATA_ATTACK_EL, getElement().ordinal());
        } else {
            if (air) {
                pick = r < 0.25 ? ST_GRAVITY : r < 0.40 ? ST_BLACKHOLE : r < 0.60 ? ST_REAR
                        : r < 0.74 ? ST_COMBO : r < 0.88 ? ST_ORB : ST_SPECIAL;
            } else {
                pick = r < 0.26 ? ST_REAR : r < 0.42 ? ST_COMBO : r < 0.56 ? ST_SPECIAL
                        : r < 0.68 ? ST_GRAVITY : r < 0.78 ? ST_BLACKHOLE : r < 0.90 ? ST_ORB : ST_DIVE;
            }
            // Phase 2 chooses a random classic element per attack. The two void states replace it
            // with VOID.
            Element el = Element.CLASSIC[random.nextInt(4)];
            // gravity/black hole are void-element states
            if (pick == ST_GRAVITY || pick == ST_BLACKHOLE) el = Element.VOID;
            entityData.set(DATA_ATTACK_EL, el.ordinal());
        }
        // same attack twice -> sometimes switch to the rear breath
        if (pick == lastAttack && random.nextBoolean()) pick = ST_REAR;
        // The gravity condition reads as gravityNext or (three or more attacks since the last pull
        // and not already gravity). Either way the pick becomes gravity, the counter resets and
        // the attack element turns VOID.
        if (getPhase() == 2) {
            // round 2 demands a gravity pull every now and then
            if (gravityNext || sinceGravity >= 3 && pick != ST_GRAVITY) pick = ST_GRAVITY;
            gravityNext = false;
            if (pick == ST_GRAVITY) {
                sinceGravity = 0;
                entityData.set(DATA_ATTACK_EL, Element.VOID.ordinal());
            } else sinceGravity++;
        }
        // After a takeoff, the first attack is a rear breath unless a gravity pull won. In phase 2
        // it gets a fresh classic element.
        if (breathNext && pick != ST_GRAVITY) {
            pick = ST_REAR;
            if (getPhase() == 2) entityData.set(DATA_ATTACK_EL, Element.CLASSIC[random.nextInt(4)].ordinal());
        }
        breathNext = false;
        lastAttack = pick;
        setState(pick);
    }

    /**
     * Common exit of every air attack. The cooldown is 10..21 ticks in phase 2 and 14..29 in phase
     * 1, breath stops and one air attack is spent. Landing needs no air attacks left, a target, a
     * grounded target or a one-in-three chance, and a landing spot; otherwise the dragon circles.
     */
    private void endAttack() {
        attackCooldown = getPhase() == 2 ? 10 + random.nextInt(12) : 14 + random.nextInt(16);
        entityData.set(DATA_BREATH, false);
        airAttacksLeft--;
        // once the air attacks are used up, land if a spot is found
        if (airAttacksLeft <= 0 && target != null && (!targetAirborne() || random.nextInt(3) == 0)
                && pickLandSpot()) {
            // Returns early so toCircle does not overwrite the landing state.
            setState(ST_LAND);
            return;
        }
        toCircle();
    }

    /**
     * Restarts the orbit angle at the dragon's current bearing from the target, so circling begins
     * where the dragon is.
     */
    private void toCircle() {
        if (target != null) {
            Vec3 off = position().subtract(target.position());
            orbitAngle = Math.atan2(off.z, off.x);
        }
        setState(ST_CIRCLE);
    }

    // =====================================================================
    //  ATTACKS
    // =====================================================================

    /**
     * Breath beam from the mouth toward 'end'; hits everything in a tube around the line.
     */
    private void breathBeam(ServerLevel server, Vec3 end, float radius, float damage) {
        // Sets the synced beam flag and end point every call. Particles are spawned every 2 ticks,
        // sound every 5 and damage every 3.
        Vec3 m = mouthPos();
        // Block colliders clip the beam, so terrain stops it and the hit point becomes the end.
        BlockHitResult hit = level().clip(new ClipContext(m, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        Vec3 e = hit.getLocation();
        entityData.set(DATA_BREATH, true);
        entityData.set(DATA_BEAM_END, new Vector3f((float) e.x, (float) e.y, (float) e.z));
        Element el = getAttackElement();

        if (tickCount % 2 == 0) {
            DragonUtil.fx(server, breathParticle(el, tickCount), e.x, e.y + 1, e.z, 12, radius, 1.5, radius, 0.2);
        }
        if (tickCount % 5 == 0) {
            playSound(el == Element.FIRE ? SoundEvents.BLAZE_SHOOT
                    : el == Element.WATER ? SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE : SoundEvents.ENDER_DRAGON_SHOOT, 8f, 0.5f);
        }

        // Damage only every third tick: a 70-tick beam strikes about 23 times.
        if (tickCount % 3 != 0) return;
        Vec3 dir = e.subtract(m).normalize();
        for (Entity v : DragonUtil.victims(level(), new AABB(m, e).inflate(radius + 2))) {
            Vec3 c = v.getBoundingBox().getCenter();
            // A victim is hit when its center lies within the radius plus its width of the beam
            // segment, or within radius + 3 of the end point.
            boolean nearImpact = c.distanceTo(e) < radius + 3;
            if (DragonUtil.distToSegmentSqr(c, m, e) <= (radius + v.getBbWidth()) * (radius + v.getBbWidth())
                    || nearImpact) {
                DragonUtil.damage(v, damageSources().mobAttack(this), damage);
                applyElement(v, el, dir);
            }
        }
        // fire burns wherever it lands
        if (el == Element.FIRE && tickCount % 15 == 0 && DragonUtil.hasGround(level(), e.x, e.z)
                && e.y < DragonUtil.groundAt(level(), e.x, e.z) + 3) {
            // Fire leaves a lava patch every 15 ticks where the beam ends within 3 blocks above
            // ground.
            spawnHazard(DragonHazardEntity.LAVA, Element.FIRE, e.x, DragonUtil.groundAt(level(), e.x, e.z),
                    e.z, 4.5f, 6, 160, 4f);
        }
    }

    /**
     * Side effect of a hit by element: wind pushes along the beam and upward, water pushes and
     * puts out fire, earth slows, fire ignites for 6 seconds, and void pushes down.
     */
    private void applyElement(Entity v, Element el, Vec3 dir) {
        switch (el) {
            case WIND ->
                    DragonUtil.push(v, dir.scale(1.1).add(0, 0.35, 0));
            case WATER -> {
                DragonUtil.push(v, dir.scale(0.6));
                v.clearFire();
            }
            case EARTH -> {
                if (v instanceof LivingEntity le)
                    le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
            }
            case FIRE -> v.igniteForSeconds(6);
            case VOID ->
                    DragonUtil.push(v, new Vec3(0, -0.8, 0));
        }
    }

    private ParticleOptions breathParticle(Element el, int tick) {
        return switch (el) {
            case WIND -> tick % 3 == 0 ? new DustParticleOptions(new Vector3f(0.6f, 0.95f, 0.85f), 3f) : ParticleTypes.CLOUD;
            case WATER -> tick % 2 == 0 ? ParticleTypes.SPLASH : new DustParticleOptions(new Vector3f(0.25f, 0.55f, 0.95f), 3f);
            case EARTH -> tick % 2 == 0 ? new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COARSE_DIRT.defaultBlockState())
                    : new DustParticleOptions(new Vector3f(0.55f, 0.4f, 0.15f), 3.5f);
            case FIRE -> tick % 3 == 0 ? ParticleTypes.LARGE_SMOKE : ParticleTypes.FLAME;
            case VOID -> tick % 2 == 0 ? ParticleTypes.PORTAL : new DustParticleOptions(new Vector3f(0.62f, 0.3f, 0.95f), 3f);
        };
    }

    private float breathDamage(Element el) {
        return switch (el) {
            case WIND -> 6;
            case WATER -> 7;
            case EARTH -> 9;
            case FIRE -> 8;
            case VOID -> 7;
        };
    }

    /**
     * Air rear breath. On tick 1 an anchor 48 blocks from the target and 30 up is fixed. The
     * dragon flies there fast until tick 25 and then drifts, pitches to -60 from tick 18, charges
     * from 25 to 41, breathes from 42 to 111 and ends at REAR_TICKS.
     */
    private void tickRear(ServerLevel server) {
        if (target == null) {
            endAttack();
            return;
        }
        int t = stateTicks;
        Vec3 tp = target.position().add(0, 1, 0);
        if (t == 1) {
            anchor = nearTarget(48, 30);
            beamAim = tp;
        }
        // 0-17: approach and stand; 18+: rear up, rotate to the target
        float pitch = t < 18 ? 0f : -60f;
        hoverAt(anchor, tp, t < 25 ? 1.3 : 0.15, pitch);

        Vec3 m = mouthPos();
        double dy = m.y - tp.y;
        double hd = Math.sqrt(Math.pow(m.x - tp.x, 2) + Math.pow(m.z - tp.z, 2));
        // Synced aim pitch is the angle down from the mouth to the target, clamped to -30..80
        // degrees. Horizontal distances under 1 count as 1.
        entityData.set(DATA_AIM_PITCH, (float) Mth.clamp(Math.toDegrees(Math.atan2(dy, Math.max(hd, 1))), -30, 80));

        if (t == 20) {
            playSound(SoundEvents.ENDER_DRAGON_FLAP, 16f, 0.35f);
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 16f, 0.5f);
        }
        if (t >= 25 && t < 42) {
            Element el = getAttackElement();
            DragonUtil.fx(server, new DustParticleOptions(el.color(), 4f), m.x, m.y, m.z, 20, 3, 3, 3, 0);
            if (t == 30) playSound(SoundEvents.WARDEN_SONIC_CHARGE, 12f, 0.6f);
        }
        if (t >= 42 && t < 112) {
            // the beam catches up with the target
            Vec3 d = tp.subtract(beamAim);
            // The aim closes on the target at no more than 0.55 blocks per tick (0.75 in phase 2),
            // so a target moving faster stays ahead of the beam.
            double step = getPhase() == 2 ? 0.75 : 0.55;
            if (d.length() > step) d = d.normalize().scale(step);
            beamAim = beamAim.add(d);
            Vec3 dir = beamAim.subtract(m).normalize();
            // A 140-block beam of radius 3 that deals 2 more than the element's base damage.
            breathBeam(server, m.add(dir.scale(140)), 3.0f, breathDamage(getAttackElement()) + 2f);
        } else entityData.set(DATA_BREATH, false);
        if (t >= REAR_TICKS) endAttack();
    }

    /**
     * First leg: steers to 16 above the target and breathes when the target is within 90 and less
     * than about 45 degrees ahead (dot > 0.7). Within 26 blocks the pass is marked and the tick
     * count restarts. Second leg: breathes forward and down for 10 ticks, climbs away and ends
     * after 40 ticks. 220 ticks is the timeout for either leg.
     */
    private void tickDive(ServerLevel server) {
        if (target == null) {
            endAttack();
            return;
        }
        Vec3 tp = target.position().add(0, 1, 0);
        if (!passed) {
            // come above -> dive
            steer(tp.add(0, 16, 0), 1.6, 0.09);
            // a little blowtorch during the approach
            Vec3 m = mouthPos();
            Vec3 toT = tp.subtract(m);
            if (toT.length() < 90 && toT.normalize().dot(lookVec()) > 0.7) {
                breathBeam(server, m.add(toT.normalize().scale(70)), 2.5f, breathDamage(getAttackElement()));
            } else entityData.set(DATA_BREATH, false);
            if (toT.length() < 26) {
                passed = true;
                stateTicks = 0;
            }
        } else {
            // past it: breath ahead for a few ticks, then climb away
            if (stateTicks < 10) breathBeam(server, mouthPos().add(lookVec().add(0, -0.5, 0).normalize().scale(60)),
                    2.5f, breathDamage(getAttackElement()));
            else entityData.set(DATA_BREATH, false);
            steer(position().add(lookVec().multiply(1, 0, 1).normalize().scale(50)).add(0, 18, 0), 1.6, 0.05);
            if (stateTicks > 40) endAttack();
        }
        if (stateTicks > 220) endAttack();
    }

    /**
     * Looks for ground on the far side of the target. Candidate directions rotate the
     * target-to-dragon line by 0, ±0.45, ±0.9 and so on up to ±2.25 radians. Each candidate lies
     * 55 blocks from the target and needs ground there and 25 blocks ahead and behind along that
     * direction.
     */
    private boolean pickLandSpot() {
        if (target == null) return false;
        Vec3 t = target.position();
        Vec3 away = new Vec3(getX() - t.x, 0, getZ() - t.z);
        if (away.lengthSqr() < 1) away = new Vec3(1, 0, 0);
        away = away.normalize();
        // try 12 directions with ground, starting away from the target
        Vec3 spot = null;
        for (int i = 0; i < 12 && spot == null; i++) {
            Vec3 d = away.yRot((float) ((i % 2 == 0 ? 1 : -1) * (i / 2) * 0.45));
            Vec3 c = t.add(d.scale(55));
            if (DragonUtil.hasGround(level(), c.x, c.z)
                    && DragonUtil.hasGround(level(), c.x + d.x * 25, c.z + d.z * 25)
                    && DragonUtil.hasGround(level(), c.x - d.x * 25, c.z - d.z * 25)) {
                spot = c;
            }
        }
        if (spot == null) return false;
        landSpot = new Vec3(spot.x, DragonUtil.groundAt(level(), spot.x, spot.z), spot.z);
        return true;
    }

    /**
     * Far from the spot, the dragon flies 44 above it. Within 10 horizontal blocks it drops
     * straight to PERCH_HEIGHT above the spot at up to 2.4 per tick (1.6 within 8). That speed
     * overrides hoverAt's velocity but keeps its turning toward the target.
     */
    private void tickLand(ServerLevel server) {
        double hd = horizontalTo(landSpot);
        if (hd > 10) {
            steer(landSpot.add(0, 44, 0), 1.5, 0.08);
        } else {
            Vec3 down = landSpot.add(0, PERCH_HEIGHT, 0);
            hoverAt(down, target != null ? target.position() : null, 1.0, 0f);
            // the final approach to the landing spot is direct
            Vec3 to = down.subtract(position());
            double dd = to.length();
            setDeltaMovement(dd > 0.01 ? to.scale(Math.min(dd > 8 ? 2.4 : 1.6, dd) / dd) : Vec3.ZERO);
            // Touchdown within 1.6 blocks slams the ground, adds an earth ring for earth attacks
            // or earth phase 1, and starts the ground fight.
            if (position().distanceTo(down) < 1.6) {
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 14f, 0.35f);
                playSound(SoundEvents.ANVIL_LAND, 10f, 0.3f);
                playSound(SoundEvents.ENDER_DRAGON_FLAP, 12f, 0.4f);

                DragonUtil.fx(server, new BlockParticleOption(ParticleTypes.BLOCK, Blocks.END_STONE.defaultBlockState()),
                        landSpot.x, landSpot.y + 1, landSpot.z, 400, 22, 1.5, 22, 0.6);
                DragonUtil.fx(server, ParticleTypes.EXPLOSION_EMITTER, landSpot.x, landSpot.y + 1, landSpot.z, 3, 6, 0.5, 6, 0);

                landingSlam(server, landSpot.add(0, 1, 0));
                // earth landings send a ring of earth waves outward
                if (getAttackElement() == Element.EARTH
                        || (getPhase() == 1 && getElement() == Element.EARTH)) {
                    earthRing(landSpot, 12, 20, 55, 4);
                }
                setDeltaMovement(Vec3.ZERO);
                beginGround();
            }
        }
        if (stateTicks > 300) endAttack();
    }

    /**
     * groundMax is 300..459 ticks in phase 2 and 360..519 in phase 1. The first act waits 20
     * ticks.
     */
    private void beginGround() {
        setState(ST_PERCH);
        groundTicks = 0;
        // round 2 stays on the ground less
        groundMax = (getPhase() == 2 ? 300 : 360) + random.nextInt(160);
        gCooldown = 20;
        setGroundAct(G_IDLE);
    }

    /**
     * Every act change resets the act clock and the hit set and stops breath and head aim.
     */
    private void setGroundAct(int a) {
        entityData.set(DATA_GACT, a);
        gActTicks = 0;
        actHit.clear();
        entityData.set(DATA_BREATH, false);
        entityData.set(DATA_AIM, 0f);
    }

    /**
     * The standing height the ground body's center holds (rises a little for rears).
     */
    private double groundBodyY() {
        return landSpot.y + PERCH_HEIGHT + GROUND_REAR_LIFT * Mth.clamp(-getXRot() / 45f, 0f, 1f);
    }

    /**
     * Yaw that faces p from the current position, in the same convention as faceVelocity.
     */
    private float yawTo(Vec3 p) {
        Vec3 l = p.subtract(position());
        return (float) (Mth.atan2(l.z, l.x) * Mth.RAD_TO_DEG) - 90f;
    }

    /**
     * Ground fight: runs the current ground act and pins the body to the land spot.
     */
    private void tickPerch(ServerLevel server) {
        // Velocity and roll are zeroed because the position is set directly at the end of the
        // tick.
        setDeltaMovement(Vec3.ZERO);
        entityData.set(DATA_ROLL, 0f);
        groundTicks++;
        gActTicks++;
        int act = getGroundAct();

        // Ground aim pitch toward the target's chest, clamped to -40..80.
        if (target != null) {
            Vec3 m = mouthPos();
            double dy = m.y - (target.getY() + 1);
            double hd = Math.sqrt(Math.pow(m.x - target.getX(), 2) + Math.pow(m.z - target.getZ(), 2));
            entityData.set(DATA_AIM_PITCH, (float) Mth.clamp(Math.toDegrees(Math.atan2(dy, Math.max(hd, 1))), -40, 80));
        }

        switch (act) {
            case G_SWEEP -> groundSweep(server);
            case G_REAR -> groundRear(server);
            case G_STOMP -> groundStomp(server);
            case G_TAIL -> groundTail(server);
            case G_BITE -> groundBite(server);
            case G_ROAR -> groundRoar(server);
            case G_ORB -> groundOrb(server);
            default -> groundIdle(server);
        }

        // Re-pinned after the act runs, so landSpot moves and pitch changes made by the act take
        // effect this tick.
        setPos(landSpot.x, groundBodyY(), landSpot.z);
        lastYaw = getYRot();
    }

    /**
     * Without a target, the dragon takes off after 200 ground ticks. With one, it turns and aims
     * its head toward it and walks when far, then checks whether to take off and, once gCooldown
     * runs out, picks the next act by distance band.
     */
    private void groundIdle(ServerLevel server) {
        setXRot(Mth.approach(getXRot(), 0f, 4f));
        if (target == null) {
            if (groundTicks > 200) setState(ST_TAKEOFF);
            return;
        }
        Vec3 tp = target.position();
        float want = yawTo(tp);
        float diff = Math.abs(Mth.wrapDegrees(want - getYRot()));

        // Head aim follows the target's angle up to ±40 degrees at 3 degrees per tick, while the
        // body turns 4 degrees per tick beyond 60 off and 2.2 otherwise.
        entityData.set(DATA_AIM, Mth.approach(getAim(), Mth.clamp(Mth.wrapDegrees(want - getYRot()), -40f, 40f), 3f));
        setYRot(Mth.approachDegrees(getYRot(), want, diff > 60 ? 4f : 2.2f));

        double dist = horizontalTo(tp);
        // walk toward the target by moving the land spot
        boolean walked = false;
        // Walks only when more than 62 blocks away and facing within 50 degrees.
        if (dist > 62 && diff < 50) {
            Vec3 dir = new Vec3(tp.x - landSpot.x, 0, tp.z - landSpot.z).normalize();
            // Steps 0.6 blocks per tick beyond 110 blocks and 0.42 otherwise. A step needs ground
            // 40 blocks further on and must stay inside the leash. Height follows the ground by at
            // most 0.4 per tick.
            Vec3 next = landSpot.add(dir.scale(dist > 110 ? 0.6 : 0.42));
            if (DragonUtil.hasGround(level(), next.x, next.z)
                    && DragonUtil.hasGround(level(), next.x + dir.x * 40, next.z + dir.z * 40)
                    && horizontalFromCenter(next.x, next.z) < NyxConfig.LEASH_RADIUS.get()) {
                double gy = DragonUtil.groundAt(level(), next.x, next.z);
                landSpot = new Vec3(next.x, landSpot.y + Mth.clamp(gy - landSpot.y, -0.4, 0.4), next.z);
                walked = true;
            }
        }
        // Footstep sound and dust every 22 walking ticks.
        if (walked && ++stepTimer % 22 == 0) {
            playSound(SoundEvents.RAVAGER_STEP, 8f, 0.35f);
            playSound(SoundEvents.GENERIC_EXPLODE.value(), 2f, 0.3f);
            DragonUtil.fx(server, new BlockParticleOption(ParticleTypes.BLOCK,
                            level().getBlockState(BlockPos.containing(landSpot.x, landSpot.y - 1, landSpot.z))),
                    landSpot.x, landSpot.y + 0.5, landSpot.z, 40, 10, 0.3, 10, 0.2);
        }

        // Takes off when the ground time is used up, when the target has been airborne too long
        // (200 ticks in phase 2, 120 in phase 1), when it is out of reach, or when a phase 2
        // gravity pull is due. It leaves with 2..3 air attacks.
        boolean airTooLong = airborneTargetTicks > (getPhase() == 2 ? 200 : 120);
        boolean unreachable = dist > 160 && !walked;
        boolean wantsGravity = getPhase() == 2 && sinceGravity >= 4;
        if (groundTicks > groundMax || airTooLong || unreachable || wantsGravity) {
            airAttacksLeft = 2 + random.nextInt(2);
            if (wantsGravity) gravityNext = true;
            setState(ST_TAKEOFF);
            return;
        }

        if (--gCooldown > 0) return;
        double r = random.nextDouble();
        int pick;
        // In phase 2 the roar is forced for a long-airborne target and otherwise chosen 22 percent
        // of the time.
        if (getPhase() == 2 && (airborneTargetTicks > 60 || r < 0.22)) {
            pick = G_ROAR;
        } else if (dist < 48) {
            pick = r < 0.45 ? G_STOMP : (r < 0.85 ? G_TAIL : G_REAR);
        } else if (dist < 85) {
            // Mid range, r = 0.5 picks the sweep, since 0.46 ≤ r < 0.62.
            pick = r < 0.26 ? G_BITE : (r < 0.46 ? G_REAR : (r < 0.62 ? G_SWEEP
                    : (r < 0.76 ? G_STOMP : (r < 0.86 ? G_TAIL : G_ORB))));
        } else {
            pick = r < 0.42 ? G_REAR : (r < 0.64 ? G_SWEEP : (r < 0.8 ? G_ORB : G_STOMP));
        }
        // A bite requires facing within 35 degrees; otherwise the rear breath replaces it.
        if (pick == G_BITE && diff > 35) pick = G_REAR;
        // element of the next act
        if (getPhase() == 2) entityData.set(DATA_ATTACK_EL, Element.CLASSIC[random.nextInt(4)].ordinal());
        else entityData.set(DATA_ATTACK_EL, getElement().ordinal());
        // The roar always uses VOID, whatever element was set just before.
        if (pick == G_ROAR) entityData.set(DATA_ATTACK_EL, Element.VOID.ordinal()); // the roar is always void
        if (getPhase() == 2) sinceGravity++;
        setGroundAct(pick);
    }

    private void endGroundAct() {
        gCooldown = getPhase() == 2 ? 8 + random.nextInt(12) : 13 + random.nextInt(15);
        setGroundAct(G_IDLE);
    }

    /**
     * The head aim sweeps a full sine period of ±40 degrees over ticks 12..71, and the beam starts
     * after tick 18. At t = 27 the angle is sin(π/2) * 40 = 40.
     */
    private void groundSweep(ServerLevel server) {
        int t = gActTicks;
        setXRot(Mth.approach(getXRot(), 0f, 4f));
        if (target != null) setYRot(Mth.approachDegrees(getYRot(), yawTo(target.position()), 1.2f));

        if (t == 2) playSound(SoundEvents.ENDER_DRAGON_GROWL, 12f, 0.6f);
        if (t >= 12 && t < 72) {
            float sweep = Mth.sin((t - 12) / 60f * Mth.PI * 2f) * 40f;
            entityData.set(DATA_AIM, sweep);
            if (t > 18) {          // the beam follows the sweep, tilted toward the target's height
                // The beam direction is the flat forward turned by the sweep angle around the
                // vertical axis.
                Vec3 dir = flatForward().yRot(-sweep * Mth.DEG_TO_RAD);
                // Vertical tilt is the height difference to the target over 55, clamped to
                // -0.9..0.4, or -0.4 with no target.
                double dy = target != null ? (target.getY() + 1 - mouthPos().y) / 55.0 : -0.4;
                breathBeam(server, mouthPos().add(dir.add(0, Mth.clamp((float) dy, -0.9f, 0.4f), 0).normalize().scale(75)),
                        3.0f, breathDamage(getAttackElement()));
            }
        } else {
            entityData.set(DATA_BREATH, false);
            entityData.set(DATA_AIM, Mth.approach(getAim(), 0f, 3f));
        }
        if (t > 82) endGroundAct();
    }

    /**
     * Ground rear breath. The dragon pitches toward -45 until tick 105, charges from 18 to 39,
     * breathes from 40 to 101, then drops at 108 with a shockwave 20 blocks ahead and ends after
     * 125.
     */
    private void groundRear(ServerLevel server) {
        int t = gActTicks;
        // With no target, the aim point is 60 blocks ahead and 30 down.
        Vec3 tp = target != null ? target.position().add(0, 1, 0)
                : position().add(flatForward().scale(60)).add(0, -30, 0);
        if (t == 1) {
            beamAim = tp;
            playSound(SoundEvents.ENDER_DRAGON_FLAP, 16f, 0.35f);
        }
        // rear up until tick 105, then settle back down
        if (t < 105) setXRot(Mth.approach(getXRot(), -45f, 2.6f));
        else setXRot(Mth.approach(getXRot(), 0f, 3f));
        setYRot(Mth.approachDegrees(getYRot(), yawTo(tp), t < 40 ? 2f : 0.8f));

        Vec3 m = mouthPos();
        if (t == 12) playSound(SoundEvents.ENDER_DRAGON_GROWL, 16f, 0.45f);
        if (t >= 18 && t < 40) {
            Element el = getAttackElement();
            DragonUtil.fx(server, new DustParticleOptions(el.color(), 4f), m.x, m.y, m.z, 16, 3, 3, 3, 0);
            if (t == 22) playSound(SoundEvents.WARDEN_SONIC_CHARGE, 12f, 0.6f);
        }
        if (t >= 40 && t < 102) {
            Vec3 d = tp.subtract(beamAim);
            double step = getPhase() == 2 ? 0.65 : 0.5;          // slower than flight: dodgeable
            if (d.length() > step) d = d.normalize().scale(step);
            beamAim = beamAim.add(d);
            Vec3 dir = beamAim.subtract(m).normalize();
            breathBeam(server, m.add(dir.scale(140)), 3.2f, breathDamage(getAttackElement()) + 2f);
        } else entityData.set(DATA_BREATH, false);

        if (t == 108) { // timed drop: if you run you're safe, if you stand there you're crushed
            Vec3 f = new Vec3(getX(), landSpot.y + 1, getZ()).add(flatForward().scale(20));
            playSound(SoundEvents.GENERIC_EXPLODE.value(), 6f, 0.5f);
            shockwave(server, f, 24, 1.2, 6f);
        }
        if (t > 125) endGroundAct();
    }

    private void groundStomp(ServerLevel server) {
        int t = gActTicks;
        // Tracks the target at 2.5 degrees per tick while winding up and 0.5 after tick 20, so the
        // slam can be dodged sideways.
        if (target != null) setYRot(Mth.approachDegrees(getYRot(), yawTo(target.position()), t < 20 ? 2.5f : 0.5f));

        if (t == 2) playSound(SoundEvents.WARDEN_ROAR, 12f, 0.55f);
        // 0-21 rear up, 22-29 hold, 30+ slam down
        if (t < 22) setXRot(Mth.approach(getXRot(), -38f, 2.2f));
        else if (t < 30) setXRot(getXRot());
        else setXRot(Mth.approach(getXRot(), 0f, 10f));

        // smoke in front of the front legs warns of the stomp
        if (t > 4 && t < 30 && t % 3 == 0) {
            Vec3 f = new Vec3(getX(), landSpot.y + 0.5, getZ()).add(flatForward().scale(18));
            DragonUtil.fx(server, ParticleTypes.CAMPFIRE_COSY_SMOKE, f.x, f.y, f.z, 6, 10, 0.2, 10, 0.01);
        }
        // The slam lands 18 blocks ahead: a shockwave of radius 46 with 14 damage, followed by the
        // element follow-up.
        if (t == 34) {
            Vec3 f = new Vec3(getX(), landSpot.y + 1, getZ()).add(flatForward().scale(18));
            playSound(SoundEvents.GENERIC_EXPLODE.value(), 12f, 0.35f);
            playSound(SoundEvents.ANVIL_LAND, 8f, 0.3f);
            DragonUtil.fx(server, ParticleTypes.EXPLOSION_EMITTER, f.x, f.y, f.z, 2, 6, 0, 6, 0);
            DragonUtil.fx(server, new BlockParticleOption(ParticleTypes.BLOCK, Blocks.END_STONE.defaultBlockState()),
                    f.x, f.y, f.z, 300, 22, 1.5, 22, 0.5);
            shockwave(server, f, 46, 2.2, 14f);
            groundSpecial(server, getAttackElement()); // element-specific follow-up
        }
        if (t > 72) endGroundAct();
    }

    /**
     * Winds up against the swing for 13 ticks at 1.6 degrees per tick, then spins 9.5 degrees per
     * tick over ticks 14..37, 228 degrees in all.
     */
    private void groundTail(ServerLevel server) {
        int t = gActTicks;
        setXRot(Mth.approach(getXRot(), 0f, 4f));
        if (t == 1) {
            // which side is the target on, so the tail reaches them first
            float rel = target != null ? Mth.wrapDegrees(yawTo(target.position()) - getYRot()) : 90;
            // A target on the positive side gives -1, so the swing turns yaw downward toward it.
            tailSpin = rel >= 0 ? -1f : 1f;
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 12f, 0.7f);
        }
        if (t < 14) {
            setYRot(getYRot() - tailSpin * 1.6f);
        } else if (t < 38) {
            setYRot(getYRot() + tailSpin * 9.5f);
            if (t == 16) playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 16f, 0.3f);
            for (int i = 5; i <= 7; i++) {     // tail segments
                // The tail uses the fallback boxes 5..7 even while model boxes drive the parts.
                AABB pb = fallbackBox(i);
                Vec3 c = pb.getCenter();
                DragonUtil.fx(server, ParticleTypes.SWEEP_ATTACK, c.x, c.y, c.z, 2, 4, 2, 4, 0);
                for (Entity e : DragonUtil.victims(level(), pb.inflate(7, 5, 7))) {
                    // actHit.add is false for an entity already struck, so each entity takes the
                    // 20 damage once per swing.
                    if (actHit.add(e.getId())) {
                        DragonUtil.damage(e, damageSources().mobAttack(this), 20);
                        Vec3 out = new Vec3(e.getX() - getX(), 0, e.getZ() - getZ()).normalize();
                        DragonUtil.push(e, out.scale(2.4).add(0, 0.7, 0));
                    }
                }
            }
        }
        if (t > 60) endGroundAct();
    }

    /**
     * Lunges up to 4 blocks per tick during ticks 14..19, so up to 24 blocks when ground allows,
     * then bites at tick 19. Pitch dips to -8 while aiming and 4 after.
     */
    private void groundBite(ServerLevel server) {
        int t = gActTicks;
        setXRot(Mth.approach(getXRot(), t < 14 ? -8f : 4f, 2f));
        if (target != null && t < 14) setYRot(Mth.approachDegrees(getYRot(), yawTo(target.position()), 3f));
        if (t == 2) playSound(SoundEvents.ENDER_DRAGON_GROWL, 14f, 0.8f);
        // a small lunge happens between 14-19 (body advances, a little)
        if (t >= 14 && t < 20) {
            Vec3 f = flatForward();
            Vec3 next = landSpot.add(f.scale(4));
            if (DragonUtil.hasGround(level(), next.x, next.z)
                    && DragonUtil.hasGround(level(), next.x + f.x * 40, next.z + f.z * 40)) {
                landSpot = new Vec3(next.x, landSpot.y, next.z);
            }
        }
        if (t == 19) {
            Vec3 m = mouthPos();
            double gy = groundUnder(m.x, m.z, m.y - 10);
            // The bite point sits at the ground under the mouth, but no more than 14 blocks below
            // it.
            Vec3 bite = new Vec3(m.x, Math.max(gy, m.y - 14), m.z);
            playSound(SoundEvents.EVOKER_FANGS_ATTACK, 12f, 0.4f);
            playSound(SoundEvents.ENDER_DRAGON_HURT, 10f, 0.4f);
            DragonUtil.fx(server, ParticleTypes.CRIT, bite.x, bite.y + 2, bite.z, 80, 6, 4, 6, 0.4);
            // A box 22 wide and 28 tall around the bite point. Each entity in it takes 30 damage,
            // the element effect and a forward push.
            for (Entity e : DragonUtil.victims(level(), new AABB(bite, bite).inflate(11, 14, 11))) {
                DragonUtil.damage(e, damageSources().mobAttack(this), 30);
                applyElement(e, getAttackElement(), flatForward());
                DragonUtil.push(e, flatForward().scale(1.2).add(0, 0.6, 0));
            }
        }
        if (t > 46) endGroundAct();
    }

    private void groundRoar(ServerLevel server) {
        int t = gActTicks;
        setXRot(Mth.approach(getXRot(), t < 50 ? -20f : 0f, 2.5f));
        if (target != null) setYRot(Mth.approachDegrees(getYRot(), yawTo(target.position()), 1.5f));
        if (t == 1) {
            // A target airborne for more than 60 ticks always gets the sound wave; otherwise any
            // of the three variants is chosen.
            roarKind = airborneTargetTicks > 60 ? 0 : random.nextInt(3);
            playSound(SoundEvents.WARDEN_ROAR, 14f, 0.4f);
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 14f, 0.35f);
        }
        Vec3 head = mouthPos();
        switch (roarKind) {
            case 0 -> {            // sound wave: two void pulses
                if (t == 18 || t == 48) {
                    playSound(SoundEvents.WARDEN_SONIC_BOOM, 12f, 0.4f);
                    // Two gravity waves of radius 110, 18 above the land spot, at ticks 18 and 48.
                    spawnHazard(DragonHazardEntity.GRAVITY_WAVE, Element.VOID, getX(), landSpot.y + 18, getZ(), 110, 0, 44, 4f);
                }
            }
            case 1 -> {            // void hole near the target
                if (t == 20 && target != null) {
                    Vec3 tp = target.position();
                    // The hole opens 22 blocks from the target toward the dragon, 4 above an
                    // airborne target or 14 above the ground.
                    Vec3 c = tp.add(new Vec3(getX() - tp.x, 0, getZ() - tp.z).normalize().scale(22));
                    double y = targetAirborne() ? tp.y + 4 : groundUnder(c.x, c.z, tp.y) + 14;
                    playSound(SoundEvents.END_PORTAL_SPAWN, 12f, 0.5f);
                    spawnHazard(DragonHazardEntity.BLACKHOLE, Element.VOID, c.x, y, c.z, 55, 25, 240, 6f);
                }
            }
            default -> {           // rain of fire: floor patches
                if (target != null && t > 12 && t < 70 && t % 4 == 0) {
                    Vec3 tp = target.position();
                    double a = random.nextDouble() * Math.PI * 2;
                    double d = random.nextDouble() * 24;
                    double x = tp.x + Math.cos(a) * d, z = tp.z + Math.sin(a) * d;
                    double y = !DragonUtil.hasGround(level(), x, z) ? tp.y - 1 : DragonUtil.groundAt(level(), x, z);
                    // Every 4 ticks from 16 to 68, a fire meteor lands within 24 blocks of the
                    // target.
                    spawnHazard(DragonHazardEntity.METEOR, Element.FIRE, x, y, z, 5, 40, 60, 16f);
                }
            }
        }
        if (t % 4 == 0 && t < 60) {
            DragonUtil.fx(server, ParticleTypes.REVERSE_PORTAL, head.x, head.y, head.z, 20, 4, 4, 4, 0.1);
        }
        if (t > 80) endGroundAct();
    }

    private float orbRadius(Element el) {
        return switch (el) {
            case WIND -> 20;
            case WATER -> 18;
            case EARTH -> 15;
            case FIRE -> 16;
            case VOID -> 14;
        };
    }

    /**
     * The orb starts 12 above and 4 ahead of the mouth. It aims where the target will be in 10
     * ticks at its current horizontal speed, dropped to the ground unless the target is airborne:
     * a target moving 0.3 blocks per tick is led by 3 blocks.
     */
    private void launchOrb() {
        if (target == null) return;
        Element el = getAttackElement();
        Vec3 start = mouthPos().add(0, 12, 0).add(flatForward().scale(4));
        // lead the target by its horizontal movement
        Vec3 tv = target.getDeltaMovement().multiply(1, 0, 1);
        Vec3 aim = target.position().add(tv.scale(10));
        double gy = groundUnder(aim.x, aim.z, aim.y);
        Vec3 dest = targetAirborne() ? aim : new Vec3(aim.x, gy, aim.z);
        DragonHazardEntity.spawnOrb(level(), getId(), el, start, dest, orbRadius(el), 32, 42f);
    }

    /**
     * Hovers 55 blocks from the target and 38 up, pitched to -22, launches at tick 10 and ends
     * after 62 ticks.
     */
    private void tickOrbAir(ServerLevel server) {
        if (target == null) {
            endAttack();
            return;
        }
        int t = stateTicks;
        hoverAt(nearTarget(55, 38), target.position(), 1.0, -22f);
        if (t == 2) playSound(SoundEvents.ENDER_DRAGON_GROWL, 16f, 0.35f);
        if (t == 10) launchOrb();
        if (t > 62) endAttack();
    }

    /**
     * Same orb launch from the ground, pitched toward -26 until tick 56, ending after 72.
     */
    private void groundOrb(ServerLevel server) {
        int t = gActTicks;
        setXRot(Mth.approach(getXRot(), t < 56 ? -26f : 0f, 2.5f));      // tilts upward, spits up
        if (target != null) setYRot(Mth.approachDegrees(getYRot(), yawTo(target.position()), 1.5f));
        if (t == 2) playSound(SoundEvents.ENDER_DRAGON_GROWL, 16f, 0.35f);
        if (t == 10) launchOrb();
        if (t > 72) endGroundAct();
    }

    // === takeoff ===
    private void tickTakeoff() {
        // The first tick clears the ground act and keeps an upward pitch but removes a downward
        // one.
        if (stateTicks == 1) {
            setGroundAct(G_IDLE);
            setXRot(Math.min(getXRot(), 0f));
        }
        // Climb speed rises from 0.28 by 0.03 per tick and reaches 1 at tick 25, while forward
        // speed grows by 0.02 per tick.
        double up = Math.min(1.0, 0.25 + stateTicks * 0.03);
        setDeltaMovement(flatForward().scale(0.3 + stateTicks * 0.02).add(0, up, 0));
        setXRot(Mth.approach(getXRot(), -25f, 2f));
        if (stateTicks == 2) {
            playSound(SoundEvents.ENDER_DRAGON_FLAP, 18f, 0.35f);
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 12f, 0.5f);
            if (level() instanceof ServerLevel s) wingGust(s);
        }
        // After 30 ticks the dragon circles with a 6-tick cooldown and a forced breath next.
        if (stateTicks > 30) {
            attackCooldown = 6;
            breathNext = true;
            toCircle();
        }
    }

    /**
     * Fire makes a low pass over the target that leaves the floor burning. Wind, water and earth
     * hover 45 blocks from the target and 34 up while spawning hazards around it. Any other
     * element ends the attack at once.
     */
    private void tickSpecial(ServerLevel server) {
        if (target == null) {
            endAttack();
            return;
        }
        Element el = getAttackElement();
        int t = stateTicks;
        Vec3 tp = target.position();

        // ---- FIRE: low pass over the target, leaving the floor burning ----
        if (el == Element.FIRE) {
            if (t == 1) playSound(SoundEvents.ENDER_DRAGON_GROWL, 12f, 0.55f);
            double tg = groundUnder(tp.x, tp.z, tp.y);
            // The pass aims 22 above the ground under the target. Within 18 blocks horizontally it
            // marks the pass and restarts the tick count, then flies straight on for 55 ticks.
            if (!passed) {
                steer(new Vec3(tp.x, tg + 22, tp.z), 1.5, 0.09);
                if (horizontalTo(tp) < 18) {
                    passed = true;
                    stateTicks = 0;
                }
            } else {
                steer(position().add(lookVec().multiply(1, 0, 1).normalize().scale(60)).add(0, 4, 0), 1.5, 0.04);
                if (t > 55) endAttack();
            }
            // the body itself scorches underneath
            if (horizontalTo(tp) < 80 && tickCount % 5 == 0 && DragonUtil.hasGround(level(), getX(), getZ())) {
                // Every 5 ticks within 80 blocks, a lava patch appears under the dragon's own
                // position.
                spawnHazard(DragonHazardEntity.LAVA, Element.FIRE, getX(), DragonUtil.groundAt(level(), getX(), getZ()),
                        getZ(), 5f, 8, 200, 4f);
            }
            // short downward breath beam
            if (horizontalTo(tp) < 70) {
                // A 45-block beam down and forward whenever the target is within 70 blocks.
                breathBeam(server, mouthPos().add(lookVec().add(0, -1, 0).normalize().scale(45)), 3.0f, 8f);
            } else {
                entityData.set(DATA_BREATH, false);
            }
            if (stateTicks > 240) endAttack();
            return;
        }

        // ---- other classics: hover at a safe distance ----
        hoverAt(nearTarget(45, 34), tp, 1.2, 0f);

        switch (el) {
            case WIND -> { // wing shockwaves and tornadoes around the target
                if (t == 1) playSound(SoundEvents.ENDER_DRAGON_GROWL, 12f, 0.7f);
                if (t == 18 || t == 38 || t == 58) { // wing-beat shockwaves
                    playSound(SoundEvents.ENDER_DRAGON_FLAP, 16f, 0.35f);
                    // Shockwaves of radius 75 centered on the dragon at ticks 18, 38 and 58.
                    shockwave(server, position(), 75, 2.8, 8f);
                }
                if (t == 25) { // multiple tornadoes in different positions
                    // Three tornadoes 18..38 blocks from the target at random angles.
                    for (int i = 0; i < 3; i++) {
                        double a = random.nextDouble() * Math.PI * 2;
                        double d = 18 + random.nextDouble() * 20;
                        double x = tp.x + Math.cos(a) * d, z = tp.z + Math.sin(a) * d;
                        spawnHazard(DragonHazardEntity.TORNADO, Element.WIND, x, groundUnder(x, z, tp.y - 2), z, 6f, 20, 260, 3f);
                    }
                }
                if (t > 80) endAttack();
            }
            case WATER -> { // water bursts around the target
                if (t == 1) playSound(SoundEvents.ELDER_GUARDIAN_CURSE, 12f, 0.5f);
                if (t > 12 && t < 85 && t % 2 == 0) {
                    double a = random.nextDouble() * Math.PI * 2;
                    // One burst in four lands 1.5..5.5 blocks from the target, the rest 5..25
                    // blocks away.
                    double d = random.nextInt(4) == 0 ? 1.5 + random.nextDouble() * 4 : 5 + random.nextDouble() * 20;
                    double x = tp.x + Math.cos(a) * d, z = tp.z + Math.sin(a) * d;
                    double y = !targetAirborne() && DragonUtil.hasGround(level(), x, z) ? DragonUtil.groundAt(level(), x, z) : tp.y - 1;
                    spawnHazard(DragonHazardEntity.BOLT, Element.WATER, x, y, z, 3f, 30, 42, 12f);
                }
                if (t > 100) endAttack();
            }
            case EARTH -> { // earth hazards around the target
                if (t == 1) playSound(SoundEvents.WARDEN_ROAR, 10f, 0.6f);
                if (t > 10 && t < 85 && t % 5 == 0) {
                    double a = random.nextDouble() * Math.PI * 2;
                    double d = random.nextDouble() * 22;
                    double x = tp.x + Math.cos(a) * d, z = tp.z + Math.sin(a) * d;
                    double y = !DragonUtil.hasGround(level(), x, z) ? tp.y - 1 : DragonUtil.groundAt(level(), x, z);
                    spawnHazard(DragonHazardEntity.METEOR, Element.EARTH, x, y, z, 5f, 40, 60, 18f);
                }
                if (t > 100) endAttack();
            }
            default -> endAttack();
        }
    }

    /**
     * Follow-up to the stomp by attack element. Wind and void send a knockback shockwave. Water
     * spawns a ring of 14 bolts at 26 blocks plus a line toward the target. Earth sends fanned
     * waves and a ring. Fire spawns a ring of 10 lava patches at 24 blocks.
     */
    private void groundSpecial(ServerLevel server, Element el) {
        Vec3 base = new Vec3(getX(), landSpot.y, getZ());
        // Direction to the target, or the flat forward with no target.
        Vec3 toT = target != null ? new Vec3(target.getX() - getX(), 0, target.getZ() - getZ()).normalize()
                : flatForward();
        switch (el) {
            case WIND, VOID -> {   // knockback shockwave
                playSound(SoundEvents.ENDER_DRAGON_FLAP, 16f, 0.3f);
                shockwave(server, base.add(0, 2, 0), 60, 3.2, 10f);
            }
            case WATER -> {        // ring of water around the body
                for (int i = 0; i < 14; i++) {
                    double a = i / 14.0 * Math.PI * 2;
                    double x = base.x + Math.cos(a) * 26, z = base.z + Math.sin(a) * 26;
                    if (DragonUtil.hasGround(level(), x, z))
                        spawnHazard(DragonHazardEntity.BOLT, Element.WATER, x, DragonUtil.groundAt(level(), x, z), z, 3.5f, 25, 40, 12f);
                }
                for (int i = 1; i <= 8; i++) { // a river towards the target as well
                    // The water line runs 16..58 blocks out, each step starting 3 ticks later than
                    // the one before.
                    Vec3 p = base.add(toT.scale(10 + i * 6));
                    if (DragonUtil.hasGround(level(), p.x, p.z))
                        spawnHazard(DragonHazardEntity.BOLT, Element.WATER, p.x, DragonUtil.groundAt(level(), p.x, p.z), p.z, 3f, 20 + i * 3, 40 + i * 3, 12f);
                }
            }
            case EARTH -> {        // earth waves toward the target + a ring around
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 10f, 0.4f);
                float toYaw = (float) (Mth.atan2(toT.z, toT.x) * Mth.RAD_TO_DEG) - 90f;
                for (int i = -2; i <= 2; i++) {
                    // Five waves start 14 blocks out, rotated by -0.6..0.6 radians, with headings
                    // fanned by ±34 degrees. The outer waves wait 8 ticks longer than the center
                    // one.
                    Vec3 o = base.add(toT.yRot(-i * 0.3f).scale(14));
                    if (DragonUtil.hasGround(level(), o.x, o.z))
                        DragonHazardEntity.spawnEarthWave(level(), getId(), o.x, DragonUtil.groundAt(level(), o.x, o.z),
                                o.z, toYaw + i * 17f, 75, 8 + Math.abs(i) * 4, 14f);
                }
                earthRing(base, 10, 18, 45, 12);
            }
            case FIRE -> {         // fire ring
                playSound(SoundEvents.BLAZE_SHOOT, 12f, 0.4f);
                for (int i = 0; i < 10; i++) {
                    double a = i / 10.0 * Math.PI * 2;
                    double x = base.x + Math.cos(a) * 24, z = base.z + Math.sin(a) * 24;
                    if (DragonUtil.hasGround(level(), x, z))
                        spawnHazard(DragonHazardEntity.LAVA, Element.FIRE, x, DragonUtil.groundAt(level(), x, z), z, 5f, 10, 200, 4f);
                }
            }
        }
    }

    /**
     * Damages and pushes everything within radius. The push falls linearly to half strength at the
     * edge, so at half radius it is 0.75 * strength, plus 0.8 upward.
     */
    private void shockwave(ServerLevel server, Vec3 c, double radius, double strength, float dmg) {
        for (int i = 0; i < 24; i++) {
            double a = i / 24.0 * Math.PI * 2;
            DragonUtil.fx(server, ParticleTypes.CLOUD, c.x + Math.cos(a) * radius * 0.4, c.y,
                    c.z + Math.sin(a) * radius * 0.4, 6, 2, 1, 2, 0.3);
        }
        for (Entity e : DragonUtil.victims(level(), new AABB(c, c).inflate(radius))) {
            Vec3 d = e.position().subtract(c);
            double len = d.length();
            // The box query is cut down to a sphere. Entities within 0.1 of the center are
            // skipped, since they have no direction.
            if (len > radius || len < 0.1) continue;
            DragonUtil.damage(e, damageSources().mobAttack(this), dmg);
            DragonUtil.push(e, d.normalize().scale(strength * (1 - len / radius * 0.5)).add(0, 0.8, 0));
        }
    }

    /**
     * Wing gust at takeoff: pushes everything nearby away.
     */
    private void wingGust(ServerLevel server) {
        // Pushes everything within 45 blocks horizontally and 30 vertically for 4 damage each. The
        // push is 3.2 at the center and falls to 40 percent of that at the edge.
        Vec3 c = position();
        double radius = 45;
        for (int i = 0; i < 36; i++) {
            double a = i / 36.0 * Math.PI * 2;
            for (int k = 1; k <= 3; k++) {
                double rr = radius * 0.25 * k;
                DragonUtil.fx(server, ParticleTypes.CLOUD, c.x + Math.cos(a) * rr,
                        landSpot != null ? landSpot.y + 1 : c.y - 4, c.z + Math.sin(a) * rr, 3, 1.5, 0.5, 1.5, 0.25);
            }
        }
        for (Entity e : DragonUtil.victims(level(), new AABB(c, c).inflate(radius, 30, radius))) {
            Vec3 d = new Vec3(e.getX() - c.x, 0, e.getZ() - c.z);
            double len = d.length();
            if (len > radius) continue;
            if (len < 0.1) d = flatForward();
            double f = 1 - len / radius * 0.6;
            DragonUtil.damage(e, damageSources().mobAttack(this), 4);
            DragonUtil.push(e, d.normalize().scale(3.2 * f).add(0, 0.6 * f, 0));
        }
    }

    /**
     * Landing crash: stun-slow + scatter.
     */
    private void landingSlam(ServerLevel server, Vec3 c) {
        // Damage runs from 22 at the center down to 6 at 34 blocks. Entities within 17 blocks are
        // also slowed for 50 ticks.
        double radius = 34;
        for (int ring = 1; ring <= 4; ring++) {
            double rr = radius * ring / 4.0;
            for (int i = 0; i < 28; i++) {
                double a = i / 28.0 * Math.PI * 2;
                DragonUtil.fx(server, ParticleTypes.CLOUD, c.x + Math.cos(a) * rr, c.y,
                        c.z + Math.sin(a) * rr, 3, 1, 0.4, 1, 0.2);
            }
        }
        for (Entity e : DragonUtil.victims(level(), new AABB(c, c).inflate(radius, 12, radius))) {
            Vec3 d = new Vec3(e.getX() - c.x, 0, e.getZ() - c.z);
            double len = d.length();
            if (len > radius) continue;
            if (len < 0.1) d = flatForward();
            double f = 1 - len / radius;
            DragonUtil.damage(e, damageSources().mobAttack(this), (float) (6 + 16 * f));
            DragonUtil.push(e, d.normalize().scale(1.2 + 1.6 * f).add(0, 0.7 + 0.9 * f, 0));
            if (e instanceof LivingEntity le && len < radius * 0.5)
                le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 2));
        }
    }

    // === spawning hazards ===
    private void spawnHazard(int type, Element el, double x, double y, double z, float radius, int tele, int life, float dmg) {
        // When create returns null, nothing spawns and the call does nothing.
        DragonHazardEntity h = NXEntities.HAZARD.get().create(level());
        if (h == null) return;
        h.setup(this, type, el, radius, tele, life, dmg);
        h.moveTo(x, y, z, 0, 0);
        level().addFreshEntity(h);
    }

    private void tickGravity(ServerLevel server) {
        if (target == null) {
            endAttack();
            return;
        }
        int t = stateTicks;
        // Hovers 30 blocks from the target, 25 up for an airborne target and 40 otherwise.
        hoverAt(nearTarget(30, targetAirborne() ? 25 : 40), target.position(), 1.0, -15f);

        if (t == 5) playSound(SoundEvents.WARDEN_ROAR, 14f, 0.4f);
        // four void pulses
        if (t == 20 || t == 38 || t == 56 || t == 74) {
            playSound(SoundEvents.WARDEN_SONIC_BOOM, 12f, 0.4f);
            // Four gravity waves of radius 90 centered on the dragon, 18 ticks apart.
            spawnHazard(DragonHazardEntity.GRAVITY_WAVE, Element.VOID, getX(), getY(), getZ(), 90, 0, 36, 5f);
        }

        if (t > 95) endAttack();
    }

    private void tickBlackHole(ServerLevel server) {
        if (target == null) {
            endAttack();
            return;
        }
        int t = stateTicks;
        hoverAt(nearTarget(55, 40), target.position(), 1.0, -10f);
        if (t == 5) playSound(SoundEvents.ENDER_DRAGON_GROWL, 14f, 0.3f);
        if (t == 30) {
            // a black hole opens near the target
            Vec3 tp = target.position();
            // At tick 30 a hole opens 25 blocks from the target toward the dragon, 6 above an
            // airborne target or 16 above the ground.
            Vec3 c = tp.add(position().subtract(tp).normalize().scale(25));
            double y = targetAirborne() ? tp.y + 6 : groundUnder(c.x, c.z, tp.y) + 16;
            playSound(SoundEvents.END_PORTAL_SPAWN, 12f, 0.5f);
            spawnHazard(DragonHazardEntity.BLACKHOLE, Element.VOID, c.x, y, c.z, 60, 25, 260, 6f);
        }

        if (t > 60) endAttack();
    }

    // === phase 2 combo: fire variant or earth variant ===
    private void tickCombo(ServerLevel server) {
        // fireTornado is evaluated every tick, but only its tick-1 value is stored in
        // DATA_ATTACK_EL. Later ticks read the stored element, so the variant stays fixed for the
        // whole attack.
        if (target == null) {
            endAttack();
            return;
        }
        int t = stateTicks;
        Vec3 tp = target.position();
        hoverAt(nearTarget(45, 36), tp, 1.2, 0f);
        // in alternating 400-tick windows the variant is random, otherwise it follows the attack element
        boolean fireTornado = (tickCount / 400 % 2 == 0) ? random.nextBoolean()
                : getAttackElement().ordinal() % 2 == 0;
        // Game ticks 0..399, 800..1199 and so on pick the variant at random. Otherwise an even
        // attack element ordinal picks fire.
        if (t == 1) {
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 14f, 0.5f);
            entityData.set(DATA_ATTACK_EL, (fireTornado ? Element.FIRE : Element.EARTH).ordinal());
        }
        // Fire variant: at tick 20, a shockwave plus four tornadoes 22..34 blocks from the target,
        // one per quarter turn with random jitter.
        if (getAttackElement() == Element.FIRE) {
            // shockwave plus fire tornadoes around the target
            if (t == 20) {
                shockwave(server, position(), 60, 2.0, 6f);
                for (int i = 0; i < 4; i++) {
                    double a = i / 4.0 * Math.PI * 2 + random.nextDouble();
                    double d = 22 + random.nextDouble() * 12;
                    double x = tp.x + Math.cos(a) * d, z = tp.z + Math.sin(a) * d;
                    spawnHazard(DragonHazardEntity.TORNADO, Element.FIRE, x, groundUnder(x, z, tp.y - 2), z, 6.5f, 20, 280, 4f);
                }
            }
            if (t > 60) endAttack();
        } else { // earth variant: patches around the target
            // Earth variant: a meteor every 4 ticks within 24 blocks of the target until tick 88.
            if (t > 10 && t < 90 && t % 4 == 0) {
                double a = random.nextDouble() * Math.PI * 2;
                double d = random.nextDouble() * 24;
                double x = tp.x + Math.cos(a) * d, z = tp.z + Math.sin(a) * d;
                double y = !DragonUtil.hasGround(level(), x, z) ? tp.y - 1 : DragonUtil.groundAt(level(), x, z);
                spawnHazard(DragonHazardEntity.METEOR, Element.EARTH, x, y, z, 5f, 40, 60, 16f);
            }
            if (t > 100) endAttack();
        }
    }

    // =====================================================================
    //  TRANSFORMATION SEQUENCE
    // =====================================================================

    private void beginTransform(Element next) {
        // Keeps an upward pitch only. The old element goes to DATA_PREV, the blend restarts from
        // 0, and the boss bar takes the new element's color and name.
        setXRot(Math.min(getXRot(), 0f));
        entityData.set(DATA_PREV, getElement().ordinal());
        entityData.set(DATA_ELEMENT, next.ordinal());
        entityData.set(DATA_ATTACK_EL, next.ordinal());
        entityData.set(DATA_BLEND, 0f);
        setState(ST_TRANSFORM);
        updateBossBar();
    }

    /**
     * Hovers in place, creeping up at min(0.4, 0.3 * 0.1) = 0.03 blocks per tick. The blend rises
     * over ticks 15..65, reaching 0.5 at t = 40. A shockwave fires at tick 40, and circling
     * resumes at TRANSFORM_TICKS.
     */
    private void tickTransform(ServerLevel server) {
        int t = stateTicks;
        hoverAt(position().add(0, 0.3, 0), target != null ? target.position() : null, 0.4, -30f);
        if (t == 1) {
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 16f, 0.4f);
            if (getPrevElement() == Element.EARTH) crumbleIslands(); // leaving earth: islands crumble
        }
        if (t >= 15 && t <= 65) entityData.set(DATA_BLEND, (t - 15) / 50f);
        if (t % 5 == 0 && t < 70) {
            DragonUtil.fx(server, new DustParticleOptions(getElement().color(), 4f), getX(), getY(), getZ(), 120, 30, 15, 30, 0);
        }
        if (t == 40) {
            playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 14f, 0.6f);
            shockwave(server, position(), 50, 1.8, 4f);
        }
        if (t >= TRANSFORM_TICKS) {
            entityData.set(DATA_BLEND, 1f);
            attackCooldown = 20;
            airAttacksLeft = 1;
            setState(ST_CIRCLE);

        }
    }

    /**
     * Islands crumble and breath stops before the invulnerable ascend begins.
     */
    private void beginAscend() {
        setXRot(Math.min(getXRot(), 0f));
        crumbleIslands();
        entityData.set(DATA_BREATH, false);
        setState(ST_ASCEND);
        playSound(SoundEvents.ENDER_DRAGON_DEATH, 16f, 0.7f);
    }

    /**
     * Rises 0.35 per tick while t < 70, about 24 blocks in all, and pitches toward -55. From tick
     * 40 the body element becomes VOID and the blend restarts. At tick 100 phase 2 begins with
     * fresh health, and at ASCEND_TICKS circling starts with two air attacks.
     */
    private void tickAscend(ServerLevel server) {
        int t = stateTicks;
        // rises for 70 ticks while the four elements swirl in
        setDeltaMovement(new Vec3(0, t < 70 ? 0.35 : 0, 0));
        setXRot(Mth.approach(getXRot(), -55f, 1.5f));
        entityData.set(DATA_ROLL, Mth.sin(t * 0.15f) * 10f);

        if (t > 20 && t < 100 && t % 3 == 0) { // four elemental vortexes
            for (int i = 0; i < 4; i++) {
                Element el = Element.CLASSIC[i];
                double a = i * Math.PI / 2 + t * 0.05;
                // Four colored swirls close in from a radius of 60 toward 0 between ticks 20 and
                // 100; at t = 60 the radius is 30.
                double r = 60 * (1 - (t - 20) / 80.0);
                DragonUtil.fx(server, new DustParticleOptions(el.color(), 5f),
                        getX() + Math.cos(a) * r, getY() + 10, getZ() + Math.sin(a) * r, 25, 2, 2, 2, 0);
            }
        }
        if (t == 30) playSound(SoundEvents.BEACON_POWER_SELECT, 16f, 0.5f);

        // absorbs the core of every element, transformation to the void
        if (t == 40) {
            entityData.set(DATA_PREV, getElement().ordinal());
            entityData.set(DATA_ELEMENT, Element.VOID.ordinal());
        }
        if (t >= 40 && t < 100) entityData.set(DATA_BLEND, (t - 40) / 60f);

        if (t == 100) {
            entityData.set(DATA_PHASE, 2);
            // Phase 2 health is the config value times the scaling factor for the fighters counted
            // so far.
            float hp = NyxConfig.PHASE2_HEALTH.get().floatValue() * BossScaling.factor(scaledFor);
            entityData.set(DATA_MAX_HP, hp);
            setHp(hp);
            entityData.set(DATA_ELEMENT, Element.VOID.ordinal());
            entityData.set(DATA_PREV, Element.VOID.ordinal());
            entityData.set(DATA_BLEND, 1f);
            updateBossBar();
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 20f, 0.3f);
            playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 20f, 0.5f);
            DragonUtil.fx(server, ParticleTypes.FLASH, getX(), getY(), getZ(), 3, 5, 5, 5, 0);
            shockwave(server, position(), 90, 2.5, 8f);
            // No clear weather, 6000 ticks of rain, raining and thundering.
            if (level() instanceof ServerLevel s) s.setWeatherParameters(0, 20 * 300, true, true);
        }

        if (t >= ASCEND_TICKS) {
            attackCooldown = 20;
            airAttacksLeft = 2;
            setState(ST_CIRCLE);

        }
    }

    /**
     * Phase 2 shows a purple bar with its own name. Phase 1 colors and names the bar by the body
     * element.
     */
    private void updateBossBar() {
        if (getPhase() == 2) {
            bossEvent.setColor(BossEvent.BossBarColor.PURPLE);
            bossEvent.setName(Component.translatable("entity.void_lords.nyx_arrath.rainbow"));
        } else {
            Element el = getElement();
            bossEvent.setColor(switch (el) {
                case WIND -> BossEvent.BossBarColor.WHITE;
                case WATER -> BossEvent.BossBarColor.BLUE;
                case EARTH -> BossEvent.BossBarColor.YELLOW;
                case FIRE -> BossEvent.BossBarColor.RED;
                case VOID -> BossEvent.BossBarColor.PURPLE;
            });
            bossEvent.setName(Component.translatable("entity.void_lords.nyx_arrath." + el.id));
        }
    }

    // === helpers ===

    /**
     * Ring of earth waves starting around c and running outward.
     */
    private void earthRing(Vec3 c, int count, double startR, float length, int tele) {
        // Spreads count waves around c at radius startR with up to 10 degrees of random jitter
        // each.
        for (int i = 0; i < count; i++) {
            float yaw = i * 360f / count + random.nextFloat() * 10f;
            // yaw + 90 in trig terms gives the same direction as the game's yaw, so each wave
            // starts at its own heading and runs outward.
            double a = (yaw + 90f) * Mth.DEG_TO_RAD;
            double x = c.x + Math.cos(a) * startR, z = c.z + Math.sin(a) * startR;
            if (DragonUtil.hasGround(level(), x, z)) {
                DragonHazardEntity.spawnEarthWave(level(), getId(), x, DragonUtil.groundAt(level(), x, z),
                        z, yaw, length, tele, 12f);
            }
        }
    }

    /**
     * Clears only positions that still hold one of three block types, spawns particles for every
     * sixth cleared block, and empties the list, so a second call does nothing.
     */
    private void crumbleIslands() {
        if (islandBlocks.isEmpty() || !(level() instanceof ServerLevel server)) return;
        int i = 0;
        for (BlockPos p : islandBlocks) {
            BlockState s = level().getBlockState(p);
            if (s.is(Blocks.MOSS_BLOCK) || s.is(Blocks.STONE) || s.is(Blocks.COBBLED_DEEPSLATE)) {
                // Flag 3 updates neighbours and sends the change to clients.
                level().setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                if (i++ % 6 == 0) {
                    DragonUtil.fx(server, new BlockParticleOption(ParticleTypes.BLOCK, s),
                            p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 4, 0.4, 0.4, 0.4, 0.1);
                }
            }
        }
        islandBlocks.clear();
    }

    // === death ===
    private void beginDeath() {
        // Breath stops before the death state, so no beam lingers during the fall.
        entityData.set(DATA_BREATH, false);
        setState(ST_DEATH);
        playSound(SoundEvents.ENDER_DRAGON_DEATH, 20f, 0.5f);
        crumbleIslands();
    }

    /**
     * Falls with 0.05 gravity per tick, 3 percent horizontal drag and a terminal speed of 1.6,
     * rolling 1.5 degrees per tick with the nose easing down. It counts as grounded within 12
     * blocks of the ground. Experience is dropped at tick 180 and the entity is removed at
     * DEATH_TICKS.
     */
    private void tickDeath(ServerLevel server) {
        int t = stateTicks;
        boolean grounded = DragonUtil.hasGround(level(), getX(), getZ())
                && getY() <= DragonUtil.groundAt(level(), getX(), getZ()) + 12;
        if (!grounded) {
            Vec3 v = getDeltaMovement().multiply(0.97, 1, 0.97).add(0, -0.05, 0);
            if (v.y < -1.6) v = new Vec3(v.x, -1.6, v.z);
            setDeltaMovement(v);
            entityData.set(DATA_ROLL, getRoll() + 1.5f);
            setXRot(Mth.approach(getXRot(), 30f, 0.5f));
        } else {
            // The impact effect plays only on the tick the dragon is still moving when it becomes
            // grounded, because velocity is zeroed right after.
            if (getDeltaMovement().lengthSqr() > 0.01) { // impact when hitting the ground
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 20f, 0.3f);
                DragonUtil.fx(server, ParticleTypes.EXPLOSION_EMITTER, getX(), getY() - 8, getZ(), 6, 20, 2, 20, 0);
            }
            setDeltaMovement(Vec3.ZERO);
        }
        if (t % 4 == 0) {
            DragonUtil.fx(server, ParticleTypes.LARGE_SMOKE, getX(), getY(), getZ(), 40, 15, 8, 15, 0.05);
            // a fountain of every element's color
            Element el = Element.byIndex((t / 8));
            // The particle color changes every 8 ticks, as the element index is t / 8.
            DragonUtil.fx(server, new DustParticleOptions(el.color(), 4f),
                    getX(), getY(), getZ(), 40, 20, 10, 20, 0);
        }
        if (t == 180) {
            ExperienceOrb.award(server, position(), 20000);
        }
        // Removed as killed only after the bar is cleared, so no player keeps a stale bar.
        if (t >= DEATH_TICKS) {
            bossEvent.removeAllPlayers();
            remove(Entity.RemovalReason.KILLED);
        }
    }

    // === client / nbt ===
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        // The boss bar is shown to players who start tracking the dragon and removed when they
        // stop.
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * Saves health, element, phase, arena, island blocks, rift and scaling. State, timers and
     * target are not saved.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("ScaledFor", scaledFor);
        Vector3f rift = getRift();
        tag.putFloat("RiftX", rift.x);
        tag.putFloat("RiftY", rift.y);
        tag.putFloat("RiftZ", rift.z);
        tag.putFloat("DragonHp", getHp());
        tag.putFloat("DragonMaxHp", getMaxHp());
        tag.putInt("Element", entityData.get(DATA_ELEMENT));
        tag.putInt("Phase", getPhase());
        tag.putBoolean("ArenaSet", arenaSet);
        tag.putDouble("CenterX", centerX);
        tag.putDouble("CenterZ", centerZ);
        tag.putDouble("GroundY", groundY);
        long[] isl = new long[islandBlocks.size()];
        for (int i = 0; i < isl.length; i++) isl[i] = islandBlocks.get(i).asLong();
        tag.putLongArray("Islands", isl);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // At least 1, so a missing tag cannot turn the scaling ratio into a division by a zero
        // factor.
        scaledFor = Math.max(1, tag.getInt("ScaledFor"));
        if (tag.contains("RiftX")) {
            entityData.set(DATA_RIFT, new Vector3f(tag.getFloat("RiftX"), tag.getFloat("RiftY"), tag.getFloat("RiftZ")));
        }
        // A tag without DragonHp keeps the constructor health and element and only restores
        // scaling and rift.
        if (!tag.contains("DragonHp")) return;
        entityData.set(DATA_HP, tag.getFloat("DragonHp"));
        entityData.set(DATA_MAX_HP, tag.getFloat("DragonMaxHp"));
        entityData.set(DATA_ELEMENT, tag.getInt("Element"));
        // The previous element is set equal to the current one, with full blend, so no transform
        // blend resumes.
        entityData.set(DATA_PREV, tag.getInt("Element"));
        entityData.set(DATA_PHASE, Math.max(1, tag.getInt("Phase")));
        entityData.set(DATA_BLEND, 1f);
        arenaSet = tag.getBoolean("ArenaSet");
        centerX = tag.getDouble("CenterX");
        centerZ = tag.getDouble("CenterZ");
        groundY = tag.getDouble("GroundY");
        islandBlocks.clear();
        for (long l : tag.getLongArray("Islands")) islandBlocks.add(BlockPos.of(l));
        updateBossBar();
        // A saved dragon at 0 health resumes its ascend in phase 1 or its death in phase 2;
        // otherwise it circles.
        setState(getHp() <= 0 ? (getPhase() == 1 ? ST_ASCEND : ST_DEATH) : ST_CIRCLE);
    }

    /**
     * A custom name also renames the boss bar until updateBossBar runs again.
     */
    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        if (name != null) bossEvent.setName(name);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ENDER_DRAGON_AMBIENT;
    }

    @Override
    protected float getSoundVolume() {
        return 10f;
    }

    @Override
    public float getVoicePitch() {
        return 0.45f;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }

    @Override
    public int getAmbientSoundInterval() {
        return 240;
    }
}
