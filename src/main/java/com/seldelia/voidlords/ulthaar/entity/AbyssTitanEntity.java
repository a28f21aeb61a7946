/*
 * Runs a two-phase boss fight whose server logic is a state machine: customServerAiStep ticks one
 * handler per synced state id, then moves the body inside a leash circle around a fixed arena
 * center. Ten hitbox parts are placed every tick on both sides from the body yaw and the current
 * state. Damage to the body and to every part goes through hurtFromPart, which filters damage
 * types, invulnerable states and weapons, then lowers a synced health value kept apart from the
 * vanilla health attribute. When that value reaches zero in phase 1, the boss runs kneel, power
 * and sky laser, then enters phase 2 with refilled health and opens with the rain state; in phase
 * 2 it dies. Clients read the synced state, phase, shield, flying and beam fields, and time
 * animations from the tick at which the state last changed.
 */
package com.seldelia.voidlords.ulthaar.entity;

import com.seldelia.voidlords.BossScaling;
import com.seldelia.voidlords.ulthaar.UlThaarConfig;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.fluids.FluidType;

import org.joml.Vector3f;

/**
 * The Abyss Titan — a colossal multipart water boss whose hitboxes are {@link TitanPart}s.
 * Hurt events from every part funnel into {@link #hurtFromPart}. State is synced to
 * clients for animation and render effects.
 */
public class AbyssTitanEntity extends Monster {

    // ---- states ----------------------------------------------------------------------
    public static final int ST_EMERGE = 0;
    /**
     * State ids are synced ints, and their numeric order matters: the phase-2 spout cordon checks
     * getState() >= ST_IDLE, which only excludes ST_EMERGE.
     */
    public static final int ST_IDLE = 1;
    public static final int ST_ROOT = 2;
    public static final int ST_SWEEP = 3;
    public static final int ST_BEAM = 4;
    public static final int ST_SPOUT = 5;
    public static final int ST_GUST = 6;
    public static final int ST_KNEEL = 7;
    public static final int ST_POWER = 8;
    public static final int ST_SKYLASER = 9;
    public static final int ST_RAIN = 10;
    public static final int ST_DEATH = 11;

    /**
     * Durations in ticks at 20 ticks per second, so EMERGE_TICKS is 7 seconds. Each handler
     * compares stateTicks against its value to leave the state; ROOT_TICKS also has to leave room
     * for the root wave's last step at tick 91.
     */
    public static final int EMERGE_TICKS = 140;
    public static final int KNEEL_TICKS = 50;
    public static final int POWER_TICKS = 90;
    public static final int SKYLASER_TICKS = 60;
    public static final int RAIN_TICKS = 220;
    public static final int ROOT_TICKS = 95;
    public static final int SWEEP_TICKS = 60;
    public static final int BEAM_TICKS = 100;
    public static final int SPOUT_TICKS = 180;
    public static final int GUST_TICKS = 60;
    public static final int DEATH_TICKS = 140;

    /** Depth of the feet below the water surface. */
    public static final double STAND_DEPTH = 18.0;
    /** Mouth height above feet. */
    public static final double MOUTH_HEIGHT = 41.0;
    /** Head height above feet. */
    public static final double HEAD_HEIGHT = 47.0;

    // ---- synced fields ---------------------------------------------------------------
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.INT);
    /**
     * Fight phase, 1 or 2; it only changes to 2 at the end of the sky laser, or when a save is
     * loaded.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.INT);
    /**
     * Boss health used by damage, the boss bar and the phase logic. It is separate from
     * getHealth() and the MAX_HEALTH attribute, which the fight never lowers.
     */
    private static final EntityDataAccessor<Float> DATA_HP =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_MAX_HP =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Red tint blend from 0 to 1, ramped during ST_POWER and held at 1 for all of phase 2.
     */
    private static final EntityDataAccessor<Float> DATA_RED =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Whether the body rises to the target's height; changed only by updateFlying and when health
     * runs out.
     */
    private static final EntityDataAccessor<Boolean> DATA_FLYING =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Spout shield flag; while true, isInvulnerablePhase() rejects all damage except the
     * instant-removal cases.
     */
    private static final EntityDataAccessor<Boolean> DATA_SHIELD =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_BEAM_ON =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * World-space end point of the beam, shown only while DATA_BEAM_ON is true; the sky laser puts
     * it 160 blocks straight above the head.
     */
    private static final EntityDataAccessor<Vector3f> DATA_BEAM_END =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.VECTOR3);
    /**
     * Yaw in degrees of the attack direction fixed at attack choice, computed the same way
     * moveBody turns a direction into a yaw.
     */
    private static final EntityDataAccessor<Float> DATA_ATTACK_YAW =
            SynchedEntityData.defineId(AbyssTitanEntity.class, EntityDataSerializers.FLOAT);

    // ---- parts -----------------------------------------------------------------------
    private final TitanPart[] parts;
    /**
     * Named references to the same objects held in parts, used for placement and for picking the
     * damage multiplier by identity.
     */
    private final TitanPart legL;
    private final TitanPart legR;
    private final TitanPart torso;
    private final TitanPart heart;
    private final TitanPart head;
    private final TitanPart mantle;
    private final TitanPart armL;
    private final TitanPart armR;
    private final TitanPart handL;
    private final TitanPart handR;

    // ---- server state ----------------------------------------------------------------
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.translatable("entity.void_lords.ul_thaar"),
            BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Ticks since the last setState. The counter is reset to 0 there and raised before the state
     * handler runs, so every handler sees 1 on its first tick.
     */
    private int stateTicks;
    private boolean centerSet;
    private double centerX;
    private double centerZ;
    /** Y of the water surface at the arena. */
    private double surfaceY;
    /**
     * Counted down only in tickIdle once a target inside the leash exists; an attack starts when
     * it reaches 0.
     */
    private int attackCooldown = 80;
    /**
     * Counted down every server tick; the spout shield can be picked only at 0 and sets it back to
     * 500 when it ends.
     */
    private int spoutCooldown = 200;
    /**
     * Counters for how long the target has stayed high or low; updateFlying changes the flying
     * flag only after one passes 60 ticks.
     */
    private int highTicks;
    private int lowTicks;
    /**
     * Consecutive ticks without a target inside the leash radius. Any value above 0 stops new
     * attacks, and above 1200 the boss walks home and regenerates.
     */
    private int outsideTicks;
    /**
     * Unit XZ vector toward the target, frozen when an attack is chosen, so sweep and root facing
     * do not track a dodging player.
     */
    private Vec3 attackDir = new Vec3(0, 0, 1);
    /**
     * Root-wave aim, null between casts so the next cast computes a new one on its first tick.
     */
    private Vec3 rootDir = null;
    /** Number of fighters the health scaling has already been applied for. */
    private int scaledFor = 1;
    /** Root-wave reach for the current cast. */
    private int rootSteps = 12;
    /**
     * Server-side beam aim point that chases the target at a capped speed per tick.
     */
    private Vec3 beamEnd = Vec3.ZERO;
    @Nullable
    private LivingEntity target;
    private int hitSoundCooldown;
    /**
     * Starts far in the past so that tickCount - lastDenyMessage > 40 holds on the first denied
     * hit.
     */
    private int lastDenyMessage = -1000;
    private final List<WaterspoutEntity> spouts = new ArrayList<>();
    /**
     * Extra rotation in degrees added to every spout's slice angle, advanced each tick when
     * rotating slices are enabled.
     */
    private float sliceRotation;
    /**
     * Per-spout state for the phase-2 cordon: position within its 45-degree slice (0 to 1), radius
     * from the body, and the per-tick velocities of both.
     */
    private final double[] sliceFrac = new double[8];
    private final double[] sliceRad = new double[8];
    private final double[] sliceVf = new double[8];
    private final double[] sliceVr = new double[8];

    // ---- client state ----------------------------------------------------------------
    private int clientStateStart;
    /**
     * Client-only takeoff blend from 0 to 1, moved 0.04 per tick toward the flying flag, so a full
     * takeoff or landing blends over 25 ticks.
     */
    public float flyAmount;
    public float prevFlyAmount;

    public AbyssTitanEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        legL = new TitanPart(this, "leg_l", 6F, 22F);
        legR = new TitanPart(this, "leg_r", 6F, 22F);
        torso = new TitanPart(this, "torso", 12F, 18F);
        heart = new TitanPart(this, "heart", 5F, 5F);
        head = new TitanPart(this, "head", 14F, 11F);
        mantle = new TitanPart(this, "mantle", 16F, 17F);
        armL = new TitanPart(this, "arm_l", 6F, 24F);
        armR = new TitanPart(this, "arm_r", 6F, 24F);
        handL = new TitanPart(this, "hand_l", 7F, 14F);
        handR = new TitanPart(this, "hand_r", 7F, 14F);
        // This order fixes both what getParts() returns and the part ids, which are body id +
        // index + 1.
        parts = new TitanPart[]{legL, legR, torso, heart, head, mantle, armL, armR, handL, handR};

        // Reserve a block of ids from the entity counter so the parts get consecutive
        // ids right after the body's.
        AtomicInteger counter = entityCounter();
        // getAndAdd returns the old counter value v and leaves v+11. The body takes v+1 and setId
        // gives the parts v+2 to v+11. With the counter at 500, the body gets 501, the parts get
        // 502 to 511, and the counter stays at 511, so later ids do not collide with the parts.
        setId(counter != null ? counter.getAndAdd(parts.length + 1) + 1 : getId());

        noPhysics = true;
        setNoGravity(true);
        setPersistenceRequired();
        xpReward = 0;
        // The 8000 defaults from defineSynchedData are overwritten right away with the configured
        // per-phase health.
        float hp = UlThaarConfig.PHASE_HEALTH.get().floatValue();
        entityData.set(DATA_HP, hp);
        entityData.set(DATA_MAX_HP, hp);

        // Screen darkening starts off; customServerAiStep turns it on once the state is no longer
        // ST_EMERGE.
        bossEvent.setDarkenScreen(false);
        bossEvent.setCreateWorldFog(false);
    }

    @Nullable
    private static AtomicInteger cachedCounter;
    private static boolean counterLookedUp;

    /**
     * Looks up the static entity id counter by reflection once per class load. The flag is set
     * before the attempt, so a failure is not retried; the result then stays null and constructors
     * keep the id they already had.
     */
    @Nullable
    private static AtomicInteger entityCounter() {
        if (!counterLookedUp) {
            counterLookedUp = true;
            try {
                // ENTITY_COUNTER is a static field, so get(null) reads it without an instance.
                Field f = ObfuscationReflectionHelper.findField(Entity.class, "ENTITY_COUNTER");
                cachedCounter = (AtomicInteger) f.get(null);
            } catch (Throwable ignored) {
                cachedCounter = null; // keep the id already assigned instead
            }
        }
        return cachedCounter;
    }

    /**
     * The 1024 MAX_HEALTH is what the vanilla entity needs to exist; combat health lives in
     * DATA_HP. Knockback resistance 1.0 cancels knockback entirely.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 1024.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 256.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 20.0);
    }

    /**
     * Registers every synced field with its default. The HP defaults are placeholders that the
     * constructor replaces with the configured value.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, ST_EMERGE);
        builder.define(DATA_PHASE, 1);
        builder.define(DATA_HP, 8000f);
        builder.define(DATA_MAX_HP, 8000f);
        builder.define(DATA_RED, 0f);
        builder.define(DATA_FLYING, false);
        builder.define(DATA_SHIELD, false);
        builder.define(DATA_BEAM_ON, false);
        builder.define(DATA_BEAM_END, new Vector3f());
        builder.define(DATA_ATTACK_YAW, 0f);
    }

    // ---- synced accessors ------------------------------------------------------------
    public int getState() {
        // Server writes reach clients through the synced data, so these getters are valid on both
        // sides.
        return entityData.get(DATA_STATE);
    }

    public int getPhase() {
        return entityData.get(DATA_PHASE);
    }

    public float getHp() {
        return entityData.get(DATA_HP);
    }

    public float getMaxHp() {
        return entityData.get(DATA_MAX_HP);
    }

    public float getRedBlend() {
        return entityData.get(DATA_RED);
    }

    public boolean isFlying() {
        return entityData.get(DATA_FLYING);
    }

    public boolean isShielded() {
        return entityData.get(DATA_SHIELD);
    }

    public boolean isBeamOn() {
        return entityData.get(DATA_BEAM_ON);
    }

    public Vector3f getBeamEnd() {
        return entityData.get(DATA_BEAM_END);
    }

    public float getAttackYaw() {
        return entityData.get(DATA_ATTACK_YAW);
    }

    /** Ticks spent in the current state, interpolated (client-safe). */
    public float getStateTime(float partialTick) {
        // Example: a state that started at client tick 100, read at tick 130 with a partial tick
        // of 0.5, gives 30.5.
        return tickCount - clientStateStart + partialTick;
    }

    public float getFlyAmount(float partialTick) {
        return Mth.lerp(partialTick, prevFlyAmount, flyAmount);
    }

    /** True during cinematic states or while the spout shield is up. */
    public boolean isInvulnerablePhase() {
        // Kneel, power and sky laser make up the phase change; emerge and death wrap the fight.
        // During these, and during the shield, hurtFromPart plays a block sound and rejects the
        // hit.
        int s = getState();
        return s == ST_EMERGE || s == ST_KNEEL || s == ST_POWER
                || s == ST_SKYLASER || s == ST_DEATH || isShielded();
    }

    /**
     * Restarts the client state clock whenever the state value changes. On the server, setState
     * has already done the same.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_STATE.equals(key)) {
            clientStateStart = tickCount;
        }
    }

    // ---- multipart -------------------------------------------------------------------
    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public PartEntity<?>[] getParts() {
        return parts;
    }

    /**
     * Keeps part ids consecutive after the body's id whenever it is reassigned.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        // The null check covers any call made before the constructor has assigned the final parts
        // array.
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                parts[i].setId(id + i + 1);
            }
        }
    }

    // ---- orientation -----------------------------------------------------------------
    /** Unit forward vector on the XZ plane. */
    private Vec3 forward() {
        // Yaw 0 gives (0, 0, 1); yaw 90 gives (-1, 0, 0).
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    /**
     * Unit vector 90 degrees to the left of forward(); yaw 0 gives (1, 0, 0).
     */
    private Vec3 left() {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw));
    }

    /** A point offset from the feet spot: side = left(+)/right(-), dy above feet, fwd ahead. */
    public Vec3 local(double side, double dy, double fwd) {
        // Example: at yaw 0 with feet at (0, 64, 0), local(5, 0, 2) is (5, 64, 2).
        return position().add(left().scale(side)).add(0, dy, 0).add(forward().scale(fwd));
    }

    /**
     * The beam's origin: 41 blocks above the feet and 8 ahead.
     */
    public Vec3 mouthPos() {
        return local(0, MOUTH_HEIGHT, 8.0);
    }

    // ---- parts placement -------------------------------------------------------------
    private void placePart(TitanPart part, Vec3 bottomCenter) {
        // Copies the current position into the previous-position fields before moving, so
        // rendering interpolates from the last spot instead of jumping.
        part.xo = part.getX();
        part.yo = part.getY();
        part.zo = part.getZ();
        part.xOld = part.getX();
        part.yOld = part.getY();
        part.zOld = part.getZ();
        part.setPos(bottomCenter.x, bottomCenter.y, bottomCenter.z);
    }

    private void updateParts() {
        int s = getState();
        // During kneel and power every upper-body part drops 9 blocks; the legs stay in place.
        double kneel = (s == ST_KNEEL || s == ST_POWER) ? 9.0 : 0.0;
        placePart(legL, local(5.0, 0, 0));
        placePart(legR, local(-5.0, 0, 0));
        placePart(torso, local(0, 22.0 - kneel, 0));
        placePart(heart, local(0, 22.5 - kneel, 6.5));
        placePart(head, local(0, 40.0 - kneel, -0.5));
        placePart(mantle, local(0, 49.0 - kneel, 4.0));
        placePart(armL, local(11.5, 14.0 - kneel, 0));
        // From tick 18 of the root wave the right hand sits at (-10, 12, 22), above the point
        // local(-10, 0, 23) where tickRootWave lands the impact at tick 20.
        boolean slam = s == ST_ROOT && stateTicks >= 18;
        if (slam) {
            // Right arm lifted over the shoulder, fist driving down.
            placePart(armR, local(-11.0, 26.0, 12.0));
            placePart(handR, local(-10.0, 12.0, 22.0));
        } else {
            placePart(armR, local(-11.5, 14.0 - kneel, 0));
            placePart(handR, local(-11.5, 4.0 - kneel, 0));
        }
        placePart(handL, local(11.5, 4.0 - kneel, 0));
    }

    /**
     * The vanilla control's client tick is a no-op, so it cannot turn the body away from the yaw
     * that tick() copies into yBodyRot.
     */
    @Override
    protected BodyRotationControl createBodyControl() {
        return new BodyRotationControl(this) {
            @Override
            public void clientTick() {
                // Body rotation follows getYRot() in tick(); the vanilla control stays idle.
            }
        };
    }

    /**
     * Movement input is ignored; the boss moves only by the delta movement that moveBody or a
     * state handler set.
     */
    @Override
    public void travel(Vec3 input) {
        move(MoverType.SELF, getDeltaMovement());
    }

    // ---- misc entity settings --------------------------------------------------------
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean canDrownInFluidType(FluidType type) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    protected boolean canRide(Entity entity) {
        return false;
    }

    /**
     * The argument is squared, so this renders out to 600 blocks.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 600.0 * 600.0;
    }

    /**
     * A box 120 blocks wide, from 10 below the feet to 90 above, so the tall model is not culled
     * when its origin is off screen.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        return new AABB(getX() - 60, getY() - 10, getZ() - 60,
                getX() + 60, getY() + 90, getZ() + 60);
    }

    // ---- tick ------------------------------------------------------------------------
    @Override
    public void tick() {
        // Runs on both sides: the yaw copy and part placement keep client hitboxes in step with
        // the server's.
        super.tick();
        yBodyRot = getYRot();
        yHeadRot = getYRot();
        updateParts();
        if (level().isClientSide) {
            prevFlyAmount = flyAmount;
            flyAmount = Mth.approach(flyAmount, isFlying() ? 1.0f : 0.0f, 0.04f);
            clientEffects();
        }
    }

    /**
     * While kneeling or powering up, spawns six bubbles per tick on a ring 14 to 20 blocks out,
     * moving inward. While shielded, on about half the ticks it adds four splashes on a sphere of
     * radius 38 centred 30 above the feet.
     */
    private void clientEffects() {
        int s = getState();
        // Bubble columns swirling in while kneeling / powering up.
        if (s == ST_POWER || s == ST_KNEEL) {
            for (int i = 0; i < 6; i++) {
                double a = random.nextDouble() * Math.PI * 2;
                double r = 14 + random.nextDouble() * 6;
                Vec3 p = local(0, 18 + random.nextDouble() * 20, 0);
                level().addAlwaysVisibleParticle(ParticleTypes.BUBBLE_COLUMN_UP,
                        p.x + Math.cos(a) * r, p.y, p.z + Math.sin(a) * r,
                        -Math.cos(a) * 0.8, 0.3, -Math.sin(a) * 0.8);
            }
        }
        if (isShielded() && random.nextInt(2) == 0) {
            Vec3 c = local(0, 30, 0);
            for (int i = 0; i < 4; i++) {
                Vec3 d = new Vec3(random.nextGaussian(), random.nextGaussian(), random.nextGaussian())
                        .normalize().scale(38);
                level().addAlwaysVisibleParticle(ParticleTypes.SPLASH,
                        c.x + d.x, c.y + d.y, c.z + d.z, 0, 0, 0);
            }
        }
    }

    /**
     * Server tick order: boss bar and health scaling, one-time arena setup, counters, target and
     * flying updates, the state handler, then movement, the phase-2 cordon and the boss-bar
     * progress.
     */
    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // Darkening turns on only after emerging and is re-checked every 10 ticks.
        if (tickCount % 10 == 0) {
            bossEvent.setDarkenScreen(getState() != ST_EMERGE);
        }
        // Difficulty scaling as more players join (re-apply delta when the count rises).
        if (tickCount % 20 == 0 && getHp() > 0) {
            // The count is only ever compared upward. The ratio k scales current and max health
            // together, so the bar fraction stays the same: 3000 of 6000 with k = 1.5 becomes 4500
            // of 9000. A drop in fighters never scales health back down.
            int n = BossScaling.fighters(server, this, 128.0);
            if (n > scaledFor) {
                float k = BossScaling.factor(n) / BossScaling.factor(scaledFor);
                entityData.set(DATA_MAX_HP, getMaxHp() * k);
                setHp(getHp() * k);
                scaledFor = n;
                BossScaling.announce(server, this, 128.0, n);
            }
        }
        // Only a fresh spawn reaches this, because saves restore centerSet and setCenter sets it.
        // The spawn point becomes the arena center, and the body starts 60 blocks under its
        // standing depth to rise in ST_EMERGE.
        if (!centerSet) {
            setCenter(getX(), getZ(),
                    TitanUtil.surfaceAt(level(), getX(), getZ()));
            setPos(getX(), surfaceY - STAND_DEPTH - 60, getZ());
            setState(ST_EMERGE);
        }
        // Raised before the handler runs, which is why handlers test t == 1 for their first tick.
        stateTicks++;
        if (hitSoundCooldown > 0) {
            hitSoundCooldown--;
        }
        if (spoutCooldown > 0) {
            spoutCooldown--;
        }

        updateTarget();
        updateFlying();

        switch (getState()) {
            case ST_EMERGE -> tickEmerge(server);
            case ST_IDLE -> tickIdle();
            case ST_ROOT -> tickRootWave(server);
            case ST_SWEEP -> tickSweep(server);
            case ST_BEAM -> tickBeam(server);
            case ST_SPOUT -> tickSpoutShield(server);
            case ST_GUST -> tickGust(server);
            case ST_KNEEL -> tickKneel(server);
            case ST_POWER -> tickPower(server);
            case ST_SKYLASER -> tickSkyLaser(server);
            case ST_RAIN -> tickRain(server);
            case ST_DEATH -> tickDeath(server);
            default -> setState(ST_IDLE);
        }

        // Emerge and death set the position themselves, so moveBody would fight them.
        if (getState() != ST_EMERGE && getState() != ST_DEATH) {
            moveBody();
        }
        // Phase-2 managed spout cordon runs alongside whatever the boss is doing.
        if (getPhase() == 2 && getState() != ST_DEATH && getState() >= ST_IDLE
                && getState() != ST_KNEEL && getState() != ST_POWER && getState() != ST_SKYLASER) {
            // Runs during idle, attacks and the rain state, but not during the phase change or
            // death.
            tickPhase2Spouts(server);
        }
        // Clamped because health can exceed max while scaling and regeneration settle.
        bossEvent.setProgress(Mth.clamp(getHp() / getMaxHp(), 0.0f, 1.0f));
    }

    // ---- target + state machine pieces ------------------------------------------------
    public void setCenter(double x, double z, double surface) {
        // Callable from outside before the first server tick; setting centerSet then stops the
        // spawn-point default.
        this.centerX = x;
        this.centerZ = z;
        this.surfaceY = surface;
        this.centerSet = true;
    }

    /** Re-emerge from the depths. */
    public void startEmerging() {
        // Reuses the emerge sequence from 60 blocks under the surface stand depth; tickEmerge then
        // eases the body up from standY() - 60.
        setPos(getX(), surfaceY - STAND_DEPTH - 60, getZ());
        setState(ST_EMERGE);
    }

    /**
     * The single place that changes state: it resets stateTicks, syncs the id and restarts the
     * local clock.
     */
    private void setState(int s) {
        stateTicks = 0;
        entityData.set(DATA_STATE, s);
        clientStateStart = tickCount;
        // Turning the beam off on any other state means leaving the beam or sky laser always hides
        // it.
        if (s != ST_BEAM && s != ST_SKYLASER) {
            entityData.set(DATA_BEAM_ON, false);
        }
    }

    private void endAttack() {
        float mult = getPhase() == 2 ? 0.6f : 1.0f;
        // 50 to 89 ticks in phase 1. In phase 2 it is scaled by 0.6 and truncated, giving 30 to
        // 53.
        attackCooldown = (int) ((50 + random.nextInt(40)) * mult);
        setState(ST_IDLE);
    }

    private void updateTarget() {
        int leash = UlThaarConfig.LEASH_RADIUS.get();
        // Searches from a point 30 blocks above the surface at the arena center, out to the leash
        // plus 80, for players that TitanUtil.isVictim accepts. The field is reassigned every tick
        // and may become null.
        Player p = level().getNearestPlayer(centerX, surfaceY + 30, centerZ, leash + 80,
                TitanUtil::isVictim);
        this.target = p;
        // A target that exists but stands outside the leash counts as outside, just like no
        // target.
        if (p != null && !(horizontalDistFromCenter(p.getX(), p.getZ()) > leash)) {
            outsideTicks = 0;
        } else {
            outsideTicks++;
        }
        // The vanilla mob target is only replaced by a new player, never cleared here.
        if (target != null && target != getTarget()) {
            setTarget(target);
        }
    }

    private double horizontalDistFromCenter(double x, double z) {
        double dx = x - centerX;
        double dz = z - centerZ;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Hysteresis: the boss takes off after the target spends more than 60 ticks above surface +
     * 25, and lands after more than 60 ticks below surface + 15. Between those heights neither
     * counter moves. Both switches happen only in ST_IDLE, so no attack changes mode partway.
     */
    private void updateFlying() {
        int s = getState();
        boolean transition = s == ST_KNEEL || s == ST_POWER
                || s == ST_SKYLASER || s == ST_RAIN || s == ST_EMERGE || s == ST_DEATH;
        // Phase-change, rain, emerge and death states force the boss down at once. With no target
        // it lands after more than 60 ticks, counted only while flying.
        if (transition || target == null) {
            highTicks = 0;
            if (isFlying() && (transition || ++lowTicks > 60)) {
                entityData.set(DATA_FLYING, false);
            }
            return;
        }
        if (target.getY() > surfaceY + 25) {
            highTicks++;
            lowTicks = 0;
        } else if (target.getY() < surfaceY + 15) {
            lowTicks++;
            highTicks = 0;
        }
        if (!isFlying() && highTicks > 60 && s == ST_IDLE) {
            entityData.set(DATA_FLYING, true);
            playSound(SoundEvents.ENDER_DRAGON_FLAP, 8f, 0.5f);
        } else if (isFlying() && lowTicks > 60 && s == ST_IDLE) {
            entityData.set(DATA_FLYING, false);
        }
    }

    /**
     * The higher of the ocean floor and surface − 18, so in shallow water the boss stands on the
     * floor. With a surface at 62, a floor at 30 gives 44 and a floor at 50 gives 50.
     */
    private double standY() {
        double floor = level().getHeight(Heightmap.Types.OCEAN_FLOOR, getBlockX(), getBlockZ());
        return Math.max(floor, surfaceY - STAND_DEPTH);
    }

    /**
     * Builds one tick of velocity: a vertical approach to the desired height, a horizontal goal, a
     * speed cap and a leash clamp, then turns the body toward the attack direction, the target, or
     * the direction of travel.
     */
    private void moveBody() {
        double standY = standY();
        double desiredY = standY;
        int s = getState();
        boolean attacking = s != ST_IDLE;

        // Flying puts the feet 47 below the target, so the head is level with them, but never
        // below standY.
        if (isFlying() && target != null) {
            desiredY = Math.max(standY, target.getY() - HEAD_HEIGHT);
        }

        double dx = 0;
        double dz = 0;
        int leash = UlThaarConfig.LEASH_RADIUS.get();
        // After 1200 ticks (60 s) without a valid target it heads to the center. While idle it
        // regains 0.25% of max health every 20 ticks, which is 20 HP per second at 8000 max.
        if (this.outsideTicks > 1200) {
            // Walk back to the arena center.
            dx = centerX - getX();
            dz = centerZ - getZ();
            if (tickCount % 20 == 0 && getState() == ST_IDLE) {
                setHp(Math.min(getMaxHp(), getHp() + getMaxHp() * 0.0025f));
            }
        } else if (target != null && !attacking) {
            // Keeps a distance band: it closes in beyond 30 blocks, backs off under 14, and holds
            // still in between or while attacking.
            double tx = target.getX() - getX();
            double tz = target.getZ() - getZ();
            double hd = Math.sqrt(tx * tx + tz * tz);
            if (hd > 30) {
                dx = tx;
                dz = tz;
            } else if (hd < 14 && hd > 0.1) {
                dx = -tx;
                dz = -tz;
            }
        }

        // Per-tick speed, shortened to the remaining distance so the boss does not overshoot. Gaps
        // of 0.5 blocks or less produce no horizontal movement.
        double speed = isFlying() ? 0.55 : 0.32;
        double len = Math.sqrt(dx * dx + dz * dz);
        double vx = 0;
        double vz = 0;
        if (len > 0.5) {
            vx = dx / len * Math.min(speed, len);
            vz = dz / len * Math.min(speed, len);
        }

        // Hard leash clamp.
        double nx = getX() + vx;
        double nz = getZ() + vz;
        double dist = horizontalDistFromCenter(nx, nz);
        // Pulls the next position back onto the leash circle. With a leash of 64 and a next
        // position 70 from the center, both offsets are scaled by 64/70.
        if (dist > leash) {
            double k = leash / dist;
            nx = centerX + (nx - centerX) * k;
            nz = centerZ + (nz - centerZ) * k;
            vx = nx - getX();
            vz = nz - getZ();
        }

        // Closes 6% of the height gap per tick, limited to 0.7. A gap of 20 asks for 1.2, which is
        // clamped to 0.7.
        double vy = Mth.clamp((desiredY - getY()) * 0.06, -0.7, 0.7);
        setDeltaMovement(vx, vy, vz);

        // Body facing: attack commit aim during lunges, free tracking otherwise.
        double lookX;
        double lookZ;
        // Root and sweep face the frozen attack direction so the arm and hit area stay where the
        // telegraph showed.
        if (s == ST_ROOT || s == ST_SWEEP) {
            lookX = attackDir.x;
            lookZ = attackDir.z;
        } else if (target != null) {
            lookX = target.getX() - getX();
            lookZ = target.getZ() - getZ();
        } else {
            lookX = vx;
            lookZ = vz;
        }
        if (lookX * lookX + lookZ * lookZ > 0.01) {
            // atan2 minus 90 converts a direction into yaw. (0, 0, 1) gives 90 − 90 = 0, which
            // matches forward(). The body turns at most 2.5 degrees per tick, or 4 while flying.
            float wanted = (float) (Mth.atan2(lookZ, lookX) * Mth.RAD_TO_DEG) - 90f;
            setYRot(Mth.approachDegrees(getYRot(), wanted, isFlying() ? 4f : 2.5f));
        }
    }

    // ---- damage ----------------------------------------------------------------------
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Hits on the main body use the body multiplier, since a null part matches neither the
        // heart nor the head.
        return hurtFromPart(null, source, amount);
    }

    /**
     * Returns true only when health was lowered or the boss was removed. Rules run in order:
     * removal types, ignored environmental types, self damage, invulnerable states, leash, weapon
     * filter, then multipliers and the cap.
     */
    public boolean hurtFromPart(@Nullable TitanPart part, DamageSource source, float amount) {
        if (level().isClientSide || isRemoved()) {
            return false;
        }
        // The kill type, or falling out of the world 64 blocks under the build floor, removes the
        // boss and its spouts at once, with no death sequence or loot.
        if (source.is(DamageTypes.GENERIC_KILL)
                || (source.is(DamageTypes.FELL_OUT_OF_WORLD) && getY() < level().getMinBuildHeight() - 64)) {
            discardAll();
            return true;
        }
        // Environmental damage never counts; void damage above the removal depth lands here as
        // well.
        if (source.is(DamageTypes.DROWN) || source.is(DamageTypes.IN_WALL)
                || source.is(DamageTypes.FALL) || source.is(DamageTypes.CRAMMING)
                || source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            return false;
        }
        // Source entity, which may be null; a null attacker passes the leash check below.
        Entity attacker = source.getEntity();
        if (attacker == this) {
            return false;
        }
        // The feedback sound plays at most once per 10 ticks, a splash while shielded and a shield
        // block otherwise.
        if (isInvulnerablePhase()) {
            if (hitSoundCooldown <= 0) {
                hitSoundCooldown = 10;
                playSound(isShielded() ? SoundEvents.PLAYER_SPLASH_HIGH_SPEED : SoundEvents.SHIELD_BLOCK,
                        4.0f, 0.6f);
            }
            return false;
        }

        // An attacker standing outside the leash circle cannot deal damage.
        int leash = UlThaarConfig.LEASH_RADIUS.get();
        if (attacker != null && horizontalDistFromCenter(attacker.getX(), attacker.getZ()) > leash) {
            return false; // no fighting a boss you can't touch
        }

        // When special weapons are required, unrecognised damage is rejected unless it bypasses
        // invulnerability. The player gets an action-bar message, at most once per 40 ticks.
        int weapon = WeaponHelper.kind(source);
        if (weapon == WeaponHelper.NONE && UlThaarConfig.ONLY_SPECIAL_WEAPONS.get()
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (hitSoundCooldown <= 0) {
                hitSoundCooldown = 10;
                playSound(SoundEvents.SHIELD_BLOCK, 4.0f, 0.6f);
            }
            if (attacker instanceof ServerPlayer sp && tickCount - lastDenyMessage > 40) {
                lastDenyMessage = tickCount;
                sp.displayClientMessage(Component.translatable("message.void_lords.need_weapon"), true);
            }
            return false;
        }
        if (weapon == WeaponHelper.MELEE) {
            amount *= UlThaarConfig.MELEE_WEAPON_MULTIPLIER.get().floatValue();
        } else if (weapon == WeaponHelper.RANGED) {
            amount *= UlThaarConfig.RANGED_WEAPON_MULTIPLIER.get().floatValue();
        }

        // Part multipliers: the heart has its own value, the head and mantle share one, and every
        // other part or the body uses the body value.
        double mult = UlThaarConfig.BODY_DAMAGE_MULTIPLIER.get();
        if (part == heart) {
            mult = UlThaarConfig.HEART_DAMAGE_MULTIPLIER.get();
        } else if (part == head || part == mantle) {
            mult = UlThaarConfig.HEAD_DAMAGE_MULTIPLIER.get();
        }
        // The part multiplier and the per-hit cap apply after the weapon multiplier. With a hit of
        // 10, a melee multiplier of 2 and a heart multiplier of 3, the result is 60, then cut to a
        // cap of 50. Invulnerability-bypassing damage keeps its weapon-scaled amount, with no part
        // multiplier or cap.
        float dmg = (float) Math.min(amount * mult,
                UlThaarConfig.MAX_DAMAGE_PER_HIT.get());
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            dmg = amount;
        }
        // A zero or negative multiplier ends here without a hit.
        if (dmg <= 0) {
            return false;
        }
        if (attacker instanceof Player player) {
            setLastHurtByPlayer(player);
        }
        setHp(getHp() - dmg);
        if (hitSoundCooldown <= 0) {
            hitSoundCooldown = part == heart ? 3 : 6;
            playSound(part == heart ? SoundEvents.ELDER_GUARDIAN_HURT : SoundEvents.RAVAGER_HURT,
                    5.0f, part == heart ? 0.6f : 0.4f);
        }
        // The heart plays a different hurt sound with a shorter cooldown, 3 ticks against 6, and
        // sends glow particles 2.5 above the heart part.
        if (part == heart && level() instanceof ServerLevel sl) {
            Vec3 h = heart.position().add(0, 2.5, 0);
            TitanUtil.fx(sl, ParticleTypes.GLOW, h.x, h.y, h.z, 6, 1.0, 1.0, 1.0, 0.2);
        }
        // The check runs after health was lowered, so the depletion logic fires once; later hits
        // fall in invulnerable states.
        if (getHp() <= 0) {
            onHealthDepleted();
        }
        return true;
    }

    /**
     * Health is floored at 0 and never goes negative.
     */
    private void setHp(float hp) {
        entityData.set(DATA_HP, Math.max(0f, hp));
    }

    /**
     * Clears the spouts, shield and flight so the phase change starts clean. Phase 1 goes to the
     * kneel chain that leads to phase 2; phase 2 goes to death.
     */
    private void onHealthDepleted() {
        setHp(0f);
        clearSpouts();
        entityData.set(DATA_SHIELD, false);
        entityData.set(DATA_FLYING, false);
        if (getPhase() == 1) {
            setState(ST_KNEEL);
            playSound(SoundEvents.ELDER_GUARDIAN_CURSE, 10f, 0.5f);
        } else {
            setState(ST_DEATH);
            playSound(SoundEvents.WITHER_DEATH, 10f, 0.5f);
        }
    }

    /**
     * Killing removes the boss outright instead of dying, so no death sequence, XP or eye drop
     * happens.
     */
    @Override
    public void kill() {
        discardAll();
    }

    /**
     * Clears the boss bar before discarding, so players do not keep a stale bar.
     */
    private void discardAll() {
        clearSpouts();
        bossEvent.removeAllPlayers();
        discard();
    }

    /**
     * Discards owned spouts for every removal reason before the entity goes away.
     */
    @Override
    public void remove(RemovalReason reason) {
        clearSpouts();
        super.remove(reason);
    }

    // ---- state handlers --------------------------------------------------------------
    private void tickEmerge(ServerLevel server) {
        // Rises from 60 below standY with a cubic ease-out: at t = 0.5, eased = 1 − 0.125 = 0.875
        // of the way up, so the climb slows near the end. standY is re-read each tick from the
        // current column.
        double standY = standY();
        double startY = standY - 60;
        double t = Math.min(1.0, stateTicks / (double) EMERGE_TICKS);
        double eased = 1 - Math.pow(1 - t, 3);
        setDeltaMovement(0, 0, 0);
        setPos(getX(), startY + (standY - startY) * eased, getZ());
        if (stateTicks % 4 == 0) {
            TitanUtil.fx(server, ParticleTypes.SPLASH, getX(), surfaceY + 1, getZ(),
                    120, 14, 2, 14, 0.5);
            TitanUtil.fx(server, ParticleTypes.BUBBLE_COLUMN_UP, getX(), surfaceY - 3, getZ(),
                    60, 12, 3, 12, 0.3);
            TitanUtil.fx(server, ParticleTypes.CLOUD, getX(), surfaceY + 2, getZ(),
                    20, 16, 1, 16, 0.05);
        }
        if (stateTicks == 1) {
            playSound(SoundEvents.ELDER_GUARDIAN_CURSE, 10f, 0.4f);
        }
        if (stateTicks % 25 == 0) {
            playSound(SoundEvents.GENERIC_SPLASH, 10f, 0.3f);
        }
        if (stateTicks == 130) {
            playSound(SoundEvents.WARDEN_ROAR, 10f, 0.5f);
        }
        // Emerging ends with a 60-tick grace period before the first attack.
        if (stateTicks >= EMERGE_TICKS) {
            attackCooldown = 60;
            setState(ST_IDLE);
        }
    }

    /**
     * Waits while there is no target or while it stands outside the leash. The cooldown is
     * pre-decremented, so it only starts counting once those checks pass.
     */
    private void tickIdle() {
        if (target == null || outsideTicks > 0) {
            return;
        }
        if (--attackCooldown > 0) {
            return;
        }
        double hd = Math.sqrt(Math.pow(target.getX() - getX(), 2) + Math.pow(target.getZ() - getZ(), 2));
        // Duplicates set the pick weights. A grounded phase-1 boss within 32 blocks, with the
        // spout ready, has ROOT ×2, SWEEP, BEAM and SPOUT ×2, so root is 2 of 6. BEAM is in both
        // branches, so the list is never empty.
        List<Integer> options = new ArrayList<>();
        if (isFlying()) {
            options.add(ST_BEAM);
            options.add(ST_GUST);
            options.add(ST_GUST);
        } else {
            // Root waves need the target within 55 blocks; the sweep also needs it within 32 and
            // less than 55 above the body's Y.
            if (hd < 55) {
                options.add(ST_ROOT);
                options.add(ST_ROOT);
            }
            if (hd < 32 && target.getY() < getY() + 55) {
                options.add(ST_SWEEP);
            }
            options.add(ST_BEAM);
            if (getPhase() == 1 && spoutCooldown <= 0) {
                options.add(ST_SPOUT);
                options.add(ST_SPOUT);
            }
        }
        int pick = options.get(random.nextInt(options.size()));
        Vec3 d = new Vec3(target.getX() - getX(), 0, target.getZ() - getZ());
        // A target exactly above the body falls back to the current facing so normalize never gets
        // a zero vector.
        attackDir = d.lengthSqr() > 0.01 ? d.normalize() : forward();
        entityData.set(DATA_ATTACK_YAW,
                (float) (Mth.atan2(attackDir.z, attackDir.x) * Mth.RAD_TO_DEG) - 90f);
        setState(pick);
    }

    /**
     * Ticks 1 to 19 wind up while updateParts raises the arm. At tick 20 the slam hits around the
     * hand. From 21 to 39 a telegraph marks the rays, from tick 40 spikes rise one step every 3
     * ticks, and the attack ends at tick 95.
     */
    private void tickRootWave(ServerLevel server) {
        int t = stateTicks;
        if (t == 1) {
            playSound(SoundEvents.RAVAGER_ROAR, 8f, 0.5f);
        }
        // Root eruptions are planned against a fixed aim + fixed reach, then grow on a
        // strict timer — a target jumping around can't desync damage from visuals.
        Vec3 hand = local(-10, 0, 23);
        // local(-10, 0, 23) matches the slammed hand's ground point, and groundY is the water
        // surface there.
        double groundY = TitanUtil.surfaceAt(level(), hand.x, hand.z);
        // Also runs on tick 1, when rootDir is still null, so the telegraph has an aim even before
        // the fixed one is taken at tick 20.
        if (t == 20 || rootDir == null) {
            Vec3 to = target != null
                    ? new Vec3(target.getX() - hand.x, 0, target.getZ() - hand.z) : attackDir;
            double len = to.length();
            rootDir = len > 0.5 ? to.scale(1 / len) : attackDir;
            // Step i lands 4 + 3i blocks out, so the count is sized to reach the target and
            // clamped to 8–18. A target 40 away gives ceil(12) + 3 = 15 steps; one 10 away gives
            // 5, which is raised to 8.
            rootSteps = Mth.clamp((int) Math.ceil((len - 4) / 3.0) + 3, 8, 18);
        }
        if (t == 20) {
            playSound(SoundEvents.GENERIC_SPLASH, 10f, 0.4f);
            playSound(SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 6f, 0.4f);
            TitanUtil.fx(server, ParticleTypes.SPLASH, hand.x, groundY + 1, hand.z,
                    200, 5, 2, 5, 0.6);
            TitanUtil.fx(server, ParticleTypes.CLOUD, hand.x, groundY + 1, hand.z,
                    30, 4, 1, 4, 0.1);
            // Slam hit: entities within 7 horizontally and 6 vertically of the hand take 14 damage
            // and a 0.9 upward push.
            for (Entity e : TitanUtil.victims(level(), new AABB(hand, hand).inflate(7, 6, 7))) {
                TitanUtil.damage(e, damageSources().mobAttack(this), 14f);
                TitanUtil.push(e, new Vec3(0, 0.9, 0));
            }
        }

        // Phase 2 fans three rays 25 degrees apart; phase 1 uses a single ray.
        double[] angles = getPhase() == 2 ? new double[]{-25, 0, 25} : new double[]{0};

        // Telegraph: particles mark the exact eruption rays for 20 ticks, so the
        // eruption is readable in time to step aside.
        if (t > 20 && t < 40 && t % 3 == 0) {
            // Fires on ticks 21, 24, … 39, seven passes, marking every future spike point along
            // every ray.
            for (double ang : angles) {
                Vec3 dir = rootDir.yRot((float) Math.toRadians(ang));
                for (int i = 0; i < rootSteps; i++) {
                    Vec3 p = hand.add(dir.scale(4 + i * 3));
                    double gy = TitanUtil.surfaceAt(level(), p.x, p.z);
                    TitanUtil.fx(server, ParticleTypes.BUBBLE_POP, p.x, gy + 0.2, p.z,
                            4, 0.8, 0.1, 0.8, 0.02);
                    TitanUtil.fx(server, ParticleTypes.FALLING_SPORE_BLOSSOM, p.x, gy + 0.3, p.z,
                            1, 0.6, 0.1, 0.6, 0.0);
                }
            }
        }

        // The wave: spikes erupt at fixed steps along the fixed aim, exactly every 3 ticks.
        if (t >= 40 && (t - 40) % 3 == 0) {
            // Step n fires at tick 40 + 3n and lands at the same 4 + 3n distance as the telegraph.
            // The 18th and last possible step, n = 17, lands at tick 91, before the end at 95.
            int step = (t - 40) / 3;
            if (step < rootSteps) {
                for (double ang : angles) {
                    Vec3 dir = rootDir.yRot((float) Math.toRadians(ang));
                    Vec3 p = hand.add(dir.scale(4 + step * 3));
                    // Scale grows 3% per step, so later spikes are larger; step 0 is 1.0 either
                    // way.
                    spawnSpike(p.x, p.z, step == 0 ? 1.0f : 1f + step * 0.03f);
                }
                if (step % 3 == 0) {
                    playSound(SoundEvents.WARDEN_DIG, 6f, 0.6f + step * 0.03f);
                }
            }
        }
        // Clearing the aim makes the next cast compute a new one.
        if (t >= ROOT_TICKS) {
            rootDir = null;
            endAttack();
        }
    }

    /**
     * Places a spike 1 block under the surface height at (x, z) with a random yaw, passing the
     * phase-dependent value 18 or 12 and the phase-2 flag. If creation returns null, nothing
     * spawns.
     */
    public void spawnSpike(double x, double z, float scale) {
        TentacleSpikeEntity spike = UTEntities.TENTACLE_SPIKE.get().create(level());
        if (spike == null) {
            return;
        }
        double y = TitanUtil.surfaceAt(level(), x, z);
        spike.setup(this, scale, getPhase() == 2 ? 18f : 12f, getPhase() == 2);
        spike.moveTo(x, y - 1, z, random.nextFloat() * 360, 0);
        level().addFreshEntity(spike);
    }

    /**
     * One hit at tick 28 over a forward arc; the attack ends at tick 60.
     */
    private void tickSweep(ServerLevel server) {
        int t = stateTicks;
        if (t == 1) {
            playSound(SoundEvents.RAVAGER_ATTACK, 8f, 0.4f);
        }
        if (t == 28) {
            playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 10f, 0.3f);
            Vec3 c = local(0, 20, 0);
            // Effects on 13 points 12 degrees apart, ±72 degrees, at radius 22 and 20 above the
            // feet.
            for (int i = -6; i <= 6; i++) {
                Vec3 p = c.add(attackDir.yRot((float) Math.toRadians(i * 12)).scale(22));
                TitanUtil.fx(server, ParticleTypes.SWEEP_ATTACK, p.x, p.y, p.z, 2, 1, 2, 1, 0);
                TitanUtil.fx(server, ParticleTypes.SPLASH, p.x, p.y, p.z, 20, 2, 2, 2, 0.4);
            }
            AABB box = new AABB(getX() - 32, getY(), getZ() - 32, getX() + 32, getY() + 60, getZ() + 32);
            for (Entity e : TitanUtil.victims(level(), box)) {
                Vec3 d = new Vec3(e.getX() - getX(), 0, e.getZ() - getZ());
                double hd = d.length();
                // Hits entities within 32 blocks horizontally whose direction has a dot of at
                // least 0.1 with attackDir, about 84 degrees either side. Anything nearer than 0.1
                // is skipped so normalize never sees a zero vector.
                if (hd > 32 || hd < 0.1 || d.normalize().dot(attackDir) < 0.1) {
                    continue;
                }
                TitanUtil.damage(e, damageSources().mobAttack(this), getPhase() == 2 ? 28f : 20f);
                TitanUtil.push(e, d.normalize().scale(2.6).add(0, 0.7, 0));
            }
        }
        if (t >= SWEEP_TICKS) {
            endAttack();
        }
    }

    /**
     * Charges during ticks 1–24, fires from 25 to 84, winds down until 100.
     */
    private void tickBeam(ServerLevel server) {
        int t = stateTicks;
        Vec3 mouth = mouthPos();
        if (t == 1) {
            playSound(SoundEvents.WARDEN_SONIC_CHARGE, 8f, 0.7f);
            // The aim starts on the target at tick 1, or 40 blocks ahead when there is none.
            beamEnd = target != null ? target.position().add(0, 1, 0)
                    : mouth.add(forward().scale(40));
        }
        if (t < 25) {
            TitanUtil.fx(server, ParticleTypes.BUBBLE, mouth.x, mouth.y, mouth.z,
                    15, 2, 2, 2, 0.3);
        }
        if (t >= 25 && t < 85) {
            if (t == 25) {
                playSound(SoundEvents.WARDEN_SONIC_BOOM, 8f, 0.6f);
            }
            if (t % 10 == 0) {
                playSound(SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 6f, 0.5f);
            }
            // The aim chases the target at most 0.9 blocks per tick (1.3 in phase 2); a target 10
            // blocks from the aim needs about 12 ticks in phase 1 to be caught.
            if (target != null) {
                Vec3 want = target.position().add(0, 1, 0);
                Vec3 delta = want.subtract(beamEnd);
                double maxStep = getPhase() == 2 ? 1.3 : 0.9;
                if (delta.length() > maxStep) {
                    delta = delta.normalize().scale(maxStep);
                }
                beamEnd = beamEnd.add(delta);
            }
            Vec3 dir = beamEnd.subtract(mouth);
            // Falls back to forward() when the aim sits on the mouth, to avoid normalizing zero.
            if (dir.lengthSqr() < 1e-4) {
                dir = forward();
            }
            Vec3 far = mouth.add(dir.normalize().scale(140));
            // The 140-block ray stops at block colliders but passes through water, and the synced
            // end point is where it stops.
            BlockHitResult hit = level().clip(new ClipContext(mouth, far,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            Vec3 end = hit.getLocation();
            entityData.set(DATA_BEAM_ON, true);
            entityData.set(DATA_BEAM_END, new Vector3f((float) end.x, (float) end.y, (float) end.z));
            // Damage runs every 4 ticks, on 15 ticks from 28 to 84.
            if (t % 4 == 0) {
                AABB box = new AABB(mouth, end).inflate(2.5);
                for (Entity e : TitanUtil.victims(level(), box)) {
                    Vec3 c = e.getBoundingBox().getCenter();
                    // An entity is hit when its center's squared distance to the mouth-to-end
                    // segment is at most 6.25 plus its box width.
                    if (TitanUtil.distToSegmentSqr(c, mouth, end) <= 2.5 * 2.5 + e.getBbWidth()) {
                        TitanUtil.damage(e, damageSources().mobAttack(this), getPhase() == 2 ? 9f : 6f);
                        TitanUtil.push(e, dir.normalize().scale(0.6));
                    }
                }
                TitanUtil.fx(server, ParticleTypes.SPLASH, end.x, end.y, end.z,
                        40, 2, 2, 2, 0.5);
            }
        } else {
            // Outside the firing window the beam is hidden, which also covers the charge ticks
            // before 25.
            entityData.set(DATA_BEAM_ON, false);
        }
        if (t >= BEAM_TICKS) {
            endAttack();
        }
    }

    /**
     * Raises the invulnerable shield at tick 1, drops it at 165, then discards the spouts at 180
     * and sets a 500-tick cooldown before the spout shield can be picked again.
     */
    private void tickSpoutShield(ServerLevel server) {
        int t = stateTicks;
        if (t == 1) {
            entityData.set(DATA_SHIELD, true);
            playSound(SoundEvents.CONDUIT_ACTIVATE, 10f, 0.4f);
            playSound(SoundEvents.ELDER_GUARDIAN_AMBIENT, 10f, 0.5f);
            // Cast off up to 4 waterspouts that wander the arena.
            for (int i = 0; i < 4; i++) {
                // Spouts start 20 to 60 blocks from the body; a failed creation is skipped, so
                // fewer than four can appear.
                double a = random.nextDouble() * Math.PI * 2;
                double r = 20 + random.nextDouble() * 40;
                WaterspoutEntity spout = UTEntities.WATERSPOUT.get().create(level());
                if (spout == null) {
                    continue;
                }
                spout.setupWander(this, getX(), getZ(), surfaceY,
                        UlThaarConfig.ARENA_RADIUS.get(), 160);
                spout.moveTo(getX() + Math.cos(a) * r, surfaceY, getZ() + Math.sin(a) * r);
                level().addFreshEntity(spout);
                spouts.add(spout);
            }
        }
        // The isShielded() check makes this burst fire only once, on tick 165.
        if (t >= 165 && isShielded()) {
            entityData.set(DATA_SHIELD, false);
            playSound(SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 10f, 0.4f);
            Vec3 c = local(0, 30, 0);
            TitanUtil.fx(server, ParticleTypes.SPLASH, c.x, c.y, c.z,
                    600, 25, 25, 25, 1.0);
        }
        if (t >= SPOUT_TICKS) {
            clearSpouts();
            spoutCooldown = 500;
            endAttack();
        }
    }

    /**
     * Wing flaps on ticks 1 and 15, a cone blast on tick 30, and the attack ends on tick 60.
     */
    private void tickGust(ServerLevel server) {
        int t = stateTicks;
        if (t == 1 || t == 15) {
            playSound(SoundEvents.ENDER_DRAGON_FLAP, 10f, 0.4f);
        }
        if (t == 30) {
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 8f, 0.6f);
            Vec3 c = local(0, 30, 0);
            // Aims in 3D from a point 30 above the feet toward the target, so height counts when
            // flying.
            Vec3 fwd = target != null ? target.position().subtract(c).normalize() : forward();
            for (int i = 1; i < 10; i++) {
                Vec3 p = c.add(fwd.scale(i * 5));
                TitanUtil.fx(server, ParticleTypes.CLOUD, p.x, p.y, p.z,
                        30, i, i, i, 0.3);
            }
            AABB box = new AABB(c, c).inflate(55);
            for (Entity e : TitanUtil.victims(level(), box)) {
                Vec3 d = e.position().subtract(c);
                // Hits within 55 blocks and a dot of at least 0.3 with the aim, about 72 degrees
                // either side, for 8 damage (12 in phase 2) and a strong push away.
                if (d.length() > 55 || d.normalize().dot(fwd) < 0.3) {
                    continue;
                }
                TitanUtil.damage(e, damageSources().mobAttack(this), getPhase() == 2 ? 12f : 8f);
                TitanUtil.push(e, d.normalize().scale(3.2).add(0, 0.5, 0));
            }
        }
        if (t >= GUST_TICKS) {
            endAttack();
        }
    }

    /**
     * Holds the lowered pose from updateParts for 50 ticks, then starts powering up.
     */
    private void tickKneel(ServerLevel server) {
        if (stateTicks == 1) {
            playSound(SoundEvents.ANVIL_LAND, 6f, 0.3f);
            TitanUtil.fx(server, ParticleTypes.SPLASH, getX(), surfaceY + 1, getZ(),
                    400, 18, 2, 18, 0.8);
        }
        if (stateTicks >= KNEEL_TICKS) {
            setState(ST_POWER);
            playSound(SoundEvents.BEACON_POWER_SELECT, 10f, 0.5f);
        }
    }

    private void tickPower(ServerLevel server) {
        // k rises linearly from 0 to 1 over 90 ticks; the dust's green channel falls with it from
        // 0.6 to 0.1, so at k = 0.5 it is 0.35.
        float k = Math.min(1f, stateTicks / (float) POWER_TICKS);
        entityData.set(DATA_RED, k);
        if (stateTicks % 10 == 0) {
            playSound(SoundEvents.CONDUIT_AMBIENT, 10f, 0.4f + k * 0.4f);
            Vec3 c = local(0, 25, 0);
            TitanUtil.fx(server,
                    new DustParticleOptions(new org.joml.Vector3f(0.9f, 0.1f + (1 - k) * 0.5f, 0.1f), 4f),
                    c.x, c.y, c.z, 80, 12, 12, 12, 0);
        }
        if (stateTicks >= POWER_TICKS) {
            entityData.set(DATA_RED, 1f);
            setState(ST_SKYLASER);
        }
    }

    /**
     * A vertical beam from 57 above the feet to 160 above that, shown from tick 20; at tick 60
     * phase 2 begins.
     */
    private void tickSkyLaser(ServerLevel server) {
        if (stateTicks == 8) {
            playSound(SoundEvents.WARDEN_ROAR, 10f, 0.4f);
        }
        if (stateTicks == 20) {
            playSound(SoundEvents.WARDEN_SONIC_BOOM, 10f, 0.4f);
            playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 10f, 0.6f);
        }
        if (stateTicks >= 20) {
            Vec3 m = local(0, 57, 0);
            entityData.set(DATA_BEAM_ON, true);
            entityData.set(DATA_BEAM_END, new Vector3f((float) m.x, (float) (m.y + 160), (float) m.z));
        }
        if (stateTicks >= SKYLASER_TICKS) {
            entityData.set(DATA_BEAM_ON, false);
            entityData.set(DATA_PHASE, 2);
            // Phase 2 health is a full phase's worth times the fighter factor reached so far, not
            // what was left of phase 1.
            float hp = UlThaarConfig.PHASE_HEALTH.get().floatValue() * BossScaling.factor(scaledFor);
            entityData.set(DATA_MAX_HP, hp);
            setHp(hp);
            bossEvent.setColor(BossEvent.BossBarColor.RED);
            bossEvent.setName(Component.translatable("entity.void_lords.ul_thaar.enraged"));
            setState(ST_RAIN);
        }
    }

    /**
     * Drops one water bolt every 3 ticks, 73 bolts over ticks 3 to 219, then returns to idle with
     * a 40-tick cooldown.
     */
    private void tickRain(ServerLevel server) {
        int t = stateTicks;
        if (t % 3 == 0) {
            int r = UlThaarConfig.ARENA_RADIUS.get();
            double a = random.nextDouble() * Math.PI * 2;
            // Random points 8 to 8 + arena radius blocks from the body; about 1 in 7 instead lands
            // 1.5 to 5.5 blocks from the target.
            double d = 8 + random.nextDouble() * r;
            double x = getX() + Math.cos(a) * d;
            double z = getZ() + Math.sin(a) * d;
            if (target != null && random.nextInt(7) == 0) {
                double ta = random.nextDouble() * Math.PI * 2;
                double td = 1.5 + random.nextDouble() * 4.0;
                x = target.getX() + Math.cos(ta) * td;
                z = target.getZ() + Math.sin(ta) * td;
            }
            WaterBoltEntity bolt = UTEntities.WATER_BOLT.get().create(level());
            if (bolt != null) {
                double y = TitanUtil.surfaceAt(level(), x, z);
                // Anti-airborne assist: when the target is more than 20 blocks above the
                // surface, one bolt in three spawns just below them.
                if (target != null && target.getY() > y + 20 && random.nextInt(3) == 0) {
                    y = target.getY() - 1;
                }
                bolt.setup(this, 10f);
                bolt.moveTo(x, y, z);
                level().addFreshEntity(bolt);
            }
        }
        if (t >= RAIN_TICKS) {
            attackCooldown = 40;
            setState(ST_IDLE);
        }
    }

    /**
     * Holds still for 30 ticks, then sinks 0.5 per tick. From tick 31 to 140 that is 55 blocks.
     */
    private void tickDeath(ServerLevel server) {
        setDeltaMovement(0, 0, 0);
        if (stateTicks > 30) {
            setPos(getX(), getY() - 0.5, getZ());
        }
        if (stateTicks % 6 == 0) {
            TitanUtil.fx(server, ParticleTypes.SPLASH, getX(), surfaceY + 1, getZ(),
                    150, 15, 2, 15, 0.6);
            TitanUtil.fx(server, ParticleTypes.BUBBLE_COLUMN_UP, getX(), surfaceY - 2, getZ(),
                    60, 12, 3, 12, 0.3);
        }
        // Rewards drop once, at the arena center just above the surface; the eye glows, never
        // despawns and cannot be destroyed.
        if (stateTicks == 120) {
            ExperienceOrb.award(server, new Vec3(centerX, surfaceY + 2, centerZ), 5000);
            ItemEntity eye = new ItemEntity(server, centerX, surfaceY + 2, centerZ,
                    new ItemStack(UTItems.DROWNED_EYE.get()));
            eye.setGlowingTag(true);
            eye.setUnlimitedLifetime();
            eye.setInvulnerable(true);
            server.addFreshEntity(eye);
        }
        // remove() also runs the spout cleanup.
        if (stateTicks >= DEATH_TICKS) {
            bossEvent.removeAllPlayers();
            remove(RemovalReason.KILLED);
        }
    }

    // ---- phase 2 managed spout cordon -------------------------------------------------
    private void tickPhase2Spouts(ServerLevel server) {
        // Keeps eight spouts, one per 45-degree slice around the body, drifting within their slice
        // between radius 15 and the arena radius.
        int arena = UlThaarConfig.ARENA_RADIUS.get();
        double inner = 15;
        spouts.removeIf(s -> s == null || s.isRemoved());
        // If any spout is gone, the whole set is discarded and rebuilt with new random slice
        // values. If a creation fails, the list stays under 8 and the rebuild happens again next
        // tick.
        if (spouts.size() < 8) {
            clearSpouts();
            for (int i = 0; i < 8; i++) {
                WaterspoutEntity spout = UTEntities.WATERSPOUT.get().create(level());
                if (spout == null) {
                    continue;
                }
                // New spouts start at 0.2 to 0.8 of their slice and 20 to arena − 5 blocks out.
                sliceFrac[i] = 0.2 + random.nextDouble() * 0.6;
                sliceRad[i] = inner + 5 + random.nextDouble() * (arena - inner - 10);
                sliceVf[i] = (random.nextDouble() - 0.5) * 0.02;
                sliceVr[i] = (random.nextDouble() - 0.5) * 0.6;
                spout.setupManaged(this, surfaceY, getPhase() == 2);
                Vec3 p = slicePos(i, arena);
                spout.moveTo(p.x, surfaceY, p.z);
                level().addFreshEntity(spout);
                spouts.add(spout);
            }
        }
        // Degrees per tick for one full turn in the configured seconds; 30 seconds gives 0.6
        // degrees per tick.
        if (UlThaarConfig.ROTATING_SLICES.get()) {
            sliceRotation += 360f / (UlThaarConfig.SLICE_ROTATION_SECONDS.get() * 20f);
        }
        // Index i ties spout i to slice i; this stays valid because the list is only ever rebuilt
        // as a whole. Each tick a velocity has a 1 in 30 chance of being re-rolled.
        for (int i = 0; i < spouts.size() && i < 8; i++) {
            if (random.nextInt(30) == 0) {
                sliceVf[i] = (random.nextDouble() - 0.5) * 0.025;
            }
            if (random.nextInt(30) == 0) {
                sliceVr[i] = (random.nextDouble() - 0.5) * 0.8;
            }
            sliceFrac[i] += sliceVf[i];
            sliceRad[i] += sliceVr[i];
            // Positions that cross a bound are clamped and the velocity reflected, bouncing
            // fractions within 0.12–0.88 and radii within 15–arena.
            if (sliceFrac[i] < 0.12) {
                sliceFrac[i] = 0.12;
                sliceVf[i] = Math.abs(sliceVf[i]);
            }
            if (sliceFrac[i] > 0.88) {
                sliceFrac[i] = 0.88;
                sliceVf[i] = -Math.abs(sliceVf[i]);
            }
            if (sliceRad[i] < inner) {
                sliceRad[i] = inner;
                sliceVr[i] = Math.abs(sliceVr[i]);
            }
            if (sliceRad[i] > arena) {
                sliceRad[i] = arena;
                sliceVr[i] = -Math.abs(sliceVr[i]);
            }
            Vec3 p = slicePos(i, arena);
            spouts.get(i).setTargetPos(p.x, p.z);
        }
    }

    /**
     * Angle = rotation + 45i + frac × 45, so slice i covers its own 45 degrees. With rotation 10,
     * i = 2 and frac 0.5 it is 122.5 degrees. The ring is centred on the body's current position,
     * not the arena center.
     */
    private Vec3 slicePos(int i, int arena) {
        double ang = Math.toRadians(sliceRotation + i * 45.0 + sliceFrac[i] * 45.0);
        return new Vec3(getX() + Math.cos(ang) * sliceRad[i], surfaceY,
                getZ() + Math.sin(ang) * sliceRad[i]);
    }

    /**
     * Discards every tracked spout still alive and empties the list; called on depletion, removal,
     * shield end and cordon rebuilds.
     */
    private void clearSpouts() {
        for (WaterspoutEntity s : spouts) {
            if (s != null && !s.isRemoved()) {
                s.discard();
            }
        }
        spouts.clear();
    }

    // ---- accessors ------------------------------------------------------------------
    public double spoutTopY() {
        // At least 30 above the surface, or 10 above the target when that is higher; 40 above
        // without a target.
        if (target != null) {
            return Math.max(surfaceY + 30, target.getY() + 10);
        }
        return surfaceY + 40;
    }

    public double getSurfaceY() {
        return surfaceY;
    }

    // ---- boss bar + persistence -------------------------------------------------------
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        // Players who start tracking the boss see its bar; it is removed when they stop tracking.
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * Saves health, phase, scaling count and arena geometry, but not the state or attack timers.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("ScaledFor", scaledFor);
        tag.putFloat("TitanHp", getHp());
        tag.putFloat("TitanMaxHp", getMaxHp());
        tag.putInt("TitanPhase", getPhase());
        tag.putBoolean("CenterSet", centerSet);
        tag.putDouble("CenterX", centerX);
        tag.putDouble("CenterZ", centerZ);
        tag.putDouble("SurfaceY", surfaceY);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as 0, which is raised to 1 so the scaling ratio never divides by
        // factor(0).
        scaledFor = Math.max(1, tag.getInt("ScaledFor"));
        // Without saved titan data the constructor's configured health and phase 1 stay in place.
        if (tag.contains("TitanHp")) {
            entityData.set(DATA_HP, tag.getFloat("TitanHp"));
            entityData.set(DATA_MAX_HP, tag.getFloat("TitanMaxHp"));
            int phase = tag.getInt("TitanPhase");
            entityData.set(DATA_PHASE, phase);
            entityData.set(DATA_RED, phase == 2 ? 1f : 0f);
            if (phase == 2) {
                bossEvent.setColor(BossEvent.BossBarColor.RED);
                bossEvent.setName(Component.translatable("entity.void_lords.ul_thaar.enraged"));
            }
            centerSet = tag.getBoolean("CenterSet");
            centerX = tag.getDouble("CenterX");
            centerZ = tag.getDouble("CenterZ");
            surfaceY = tag.getDouble("SurfaceY");
            // Mid-cinematic saves resume in a calm state (no stuck animation locks).
            setState(getHp() <= 0 ? (phase == 1 ? ST_KNEEL : ST_DEATH) : ST_IDLE);
        }
    }

    /**
     * Renames the boss bar too; a null name leaves the bar title as it was.
     */
    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        if (name != null) {
            bossEvent.setName(name);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ELDER_GUARDIAN_AMBIENT;
    }

    @Override
    protected float getSoundVolume() {
        return 6.0f;
    }

    @Override
    public float getVoicePitch() {
        return 0.4f;
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }

    @Override
    public int getAmbientSoundInterval() {
        // At most one ambient sound every 200 ticks.
        return 200;
    }

    /**
     * Rejects every mob effect, so potions and beacons do not apply.
     */
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return false;
    }
}
