/*
 * Runs a boss that is one invisible root entity steering a head through the ground, plus 17 hitbox
 * parts laid out along the path the head has traced. On the server, each tick scales and
 * regenerates a private HP pool held in synced data, picks a target and runs one step of the
 * current state's state machine, which only changes the field vel. The tick then moves the root by
 * vel, faces it and applies contact damage. Both sides then rebuild the trail and reposition the
 * parts, so the parts follow the head without being synced as separate movers. All damage from the
 * root or any part goes through hurtFromPart, which drives the revive and death states.
 */
package com.seldelia.voidlords.gormakh.entity;

import com.seldelia.voidlords.BossScaling;
import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.gormakh.GMConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.util.ObfuscationReflectionHelper;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Gor'Makh: a segmented lava wyrm. Moves through the rock below the arena, breaching to
 * strike and diving back under. Solid via 17 {@link GorMakhPart} hitboxes. Four attack
 * plans, a one-time revive into an enraged form, and a health pool that scales with every
 * player who challenges it.
 */
public class GorMakhEntity extends Monster {

    /**
     * Body geometry in blocks. Parts sit along the trail at HEAD_GAP from the head centre and then
     * every SPACING. With 17 parts, the last one sits 2.25 + 16 × 2.0 = 34.25 blocks back along
     * the path.
     */
    public static final int SEGMENTS = 16;
    public static final double SPACING = 2.0;
    public static final double HEAD_GAP = 2.25;
    public static final double HALF_HEIGHT = 1.75;
    /**
     * Length of the revive state in ticks. HP refills from tick 45 to tick 100, and the state ends
     * at this tick.
     */
    private static final int REVIVE_TICKS = 110;

    /**
     * Values of the synced DATA_STATE. Each value picks the tick method in serverTick's switch.
     */
    public static final int ST_EMERGE = 0;
    public static final int ST_BURROW = 1;
    public static final int ST_RUMBLE = 2;
    public static final int ST_BREACH = 3;
    public static final int ST_SPIT = 4;
    public static final int ST_ASH = 5;
    public static final int ST_SLITHER = 6;
    public static final int ST_DYING = 7;
    public static final int ST_REVIVE = 8;

    /**
     * Which surface attack the next BURROW leads into. nextPlan chooses it, and it is read by
     * planPoint and tickBurrow.
     */
    private static final int PLAN_BREACH = 0;
    private static final int PLAN_SPIT = 1;
    private static final int PLAN_ASH = 2;
    private static final int PLAN_SLITHER = 3;

    /**
     * Length of the dying state in ticks. Loot drops 25 ticks before the end and the entity is
     * removed at the end.
     */
    private static final int DEATH_TICKS = 130;

    /**
     * Fight HP lives in DATA_HP and DATA_MAX_HP, not in the vanilla health value, so the client
     * health bar and the hurt flash follow these.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(GorMakhEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_HP =
            SynchedEntityData.defineId(GorMakhEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_MAX_HP =
            SynchedEntityData.defineId(GorMakhEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_ENRAGED =
            SynchedEntityData.defineId(GorMakhEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Whether the mouth should be open. The client eases jawOpen toward it.
     */
    private static final EntityDataAccessor<Boolean> DATA_JAW =
            SynchedEntityData.defineId(GorMakhEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Boss bar whose progress is getHp()/getMaxHp(). It is turned red and renamed by enrage and on
     * loading an enraged save.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.translatable("entity.void_lords.gormakh"),
            BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Index 0 is the part nearest the head and index SEGMENTS is the tail end. All 17 are created
     * in the constructor and never replaced.
     */
    private final GorMakhPart[] parts = new GorMakhPart[SEGMENTS + 1];

    /** Points the head has passed, newest first; body segments are placed along it. */
    private final List<Vec3> trail = new ArrayList<>();
    /**
     * Server-side velocity in blocks per tick, added to the position by setPos at the end of
     * serverTick. Vanilla delta movement is zeroed every tick instead.
     */
    private Vec3 vel = Vec3.ZERO;

    /**
     * Ticks since the last setState. Some states also reset it when they enter a new phase.
     */
    private int stateTicks;
    /**
     * Sub-step inside the current state, such as rise, hover and sink in tickSurface. setState
     * resets it to 0.
     */
    private int phase;
    private int plan = PLAN_BREACH;
    private int noTargetTicks;
    /**
     * Throttles the hurt and blocked sounds. It counts down once per server tick.
     */
    private int hitSoundCooldown;
    /**
     * tickCount when a player was last told they need a special weapon. The message repeats at
     * most every 40 ticks.
     */
    private int lastDenyMessage;
    private int attacksDone;

    /** The arena anchor; refY is the ground level the dives are measured from. */
    private double centerX, centerY, centerZ, refY;
    /**
     * False until setupAt runs. tick and finalizeSpawn both call setupAt when it is still false,
     * so an entity created any way gets an arena anchor.
     */
    private boolean centerSet;
    /**
     * Makes the surface burst of a breach fire only once per leap. It is cleared when RUMBLE
     * starts the breach.
     */
    private boolean breachBurst;
    /**
     * Angle in radians used for idle circling under the centre and for SLITHER circling around the
     * target.
     */
    private double orbitAngle;
    /**
     * Maps an entity id to the tickCount until which contact damage skips that entity. serverTick
     * prunes expired entries every 40 ticks.
     */
    private final Map<Integer, Integer> contactCooldown = new HashMap<>();

    /** Mouth animation amount, client only. */
    public float jawOpen;
    public float prevJawOpen;
    /** Red flash after taking a hit, client only. */
    public int hurtFlash;
    /**
     * Number of fighters the current HP pool has been scaled up for. It only ever grows, so the
     * pool never shrinks when players leave.
     */
    private int scaledFor = 1;

    /** Stun and slow timers, set from outside. */
    public int stunTicks;
    public int slowTicks;

    /**
     * Builds all parts and claims ids for them before any sync. It also fills both HP values from
     * the config, replacing the 5000 defaults from defineSynchedData.
     */
    public GorMakhEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        for (int i = 0; i <= SEGMENTS; i++) {
            // The last part, the one farthest along the trail, gets 2.0 where the others get 2.8.
            parts[i] = new GorMakhPart(this, i, i == SEGMENTS ? 2.0F : 2.8F);
        }
        // Reserve id space so synced parts keep the id the spawn packet registered them under.
        AtomicInteger counter = entityCounter();
        // getAndAdd(18) returns the old counter value v. The root takes v + 1, and the setId
        // override gives the parts v + 2 through v + 18, so the counter is already past every id
        // this boss uses. If the counter could not be found, the parts follow whatever id the root
        // already has.
        setId(counter != null ? counter.getAndAdd(parts.length + 1) + 1 : getId());
        // The server moves the root with setPos directly, so physics, gravity and despawning are
        // switched off.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setPersistenceRequired();
        this.xpReward = 0;
        // Sets both HP and max HP, so a fresh boss starts full at the configured health before any
        // player scaling.
        float hp = GMConfig.HEALTH.get().floatValue();
        this.entityData.set(DATA_HP, hp);
        this.entityData.set(DATA_MAX_HP, hp);
        this.bossEvent.setDarkenScreen(true);
    }

    /**
     * Cache for the reflective lookup. counterLookedUp makes a failed lookup stay null instead of
     * being retried on every spawn.
     */
    private static AtomicInteger cachedCounter;
    private static boolean counterLookedUp;

    /**
     * Returns the static ENTITY_COUNTER field of Entity, read by reflection, or null if the field
     * cannot be read for any reason.
     */
    private static AtomicInteger entityCounter() {
        if (!counterLookedUp) {
            counterLookedUp = true;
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
     * The MAX_HEALTH of 1024 is the vanilla attribute only. Damage never reduces it, because
     * hurtFromPart works on DATA_HP.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 1024.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 256.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ATTACK_DAMAGE, 12.0D);
    }

    /**
     * The HP defaults here are replaced in the constructor by the configured health.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STATE, ST_EMERGE);
        builder.define(DATA_HP, 5000.0F);
        builder.define(DATA_MAX_HP, 5000.0F);
        builder.define(DATA_ENRAGED, false);
        builder.define(DATA_JAW, false);
    }

    /**
     * Any change to DATA_HP seen on the client restarts a 6-tick red flash. That includes damage,
     * regeneration, the revive refill and player scaling.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_HP.equals(key) && level().isClientSide) {
            hurtFlash = 6;
        }
    }

    public int getState() {
        return this.entityData.get(DATA_STATE);
    }

    public float getHp() {
        return this.entityData.get(DATA_HP);
    }

    public float getMaxHp() {
        return this.entityData.get(DATA_MAX_HP);
    }

    public boolean isEnraged() {
        return this.entityData.get(DATA_ENRAGED);
    }

    /**
     * Every state change resets the tick counter and phase, and recomputes the jaw. The jaw stays
     * closed only for BURROW, RUMBLE and SLITHER.
     */
    private void setState(int s) {
        this.entityData.set(DATA_STATE, s);
        this.stateTicks = 0;
        this.phase = 0;
        this.entityData.set(DATA_JAW, s == ST_BREACH || s == ST_SPIT || s == ST_ASH
                || s == ST_EMERGE || s == ST_DYING || s == ST_REVIVE);
    }

    // ---------------------------------------------------------------- multipart plumbing

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    public PartEntity<?>[] getParts() {
        return parts;
    }

    /**
     * Keeps part ids fixed relative to the root: part i always gets root id + i + 1, whichever
     * code calls setId.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        // parts can still be null if setId runs from the superclass constructor before this
        // class's fields are initialised.
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null) {
                    parts[i].setId(id + i + 1);
                }
            }
        }
    }

    /**
     * The root position is the bottom of its box, so the visual head centre is HALF_HEIGHT above
     * it.
     */
    public Vec3 headCenter() {
        return position().add(0.0, HALF_HEIGHT, 0.0);
    }

    /** Initialize the trail straight down below the head. */
    private void seedTrail(Vec3 c) {
        // Lays 101 points half a block apart, 50 blocks straight down. This is enough path to
        // place every part before any movement.
        trail.clear();
        trail.add(c);
        for (int k = 1; k <= 100; k++) {
            trail.add(c.add(0.0, -k * 0.5, 0.0));
        }
    }

    /**
     * Keeps trail as a path of head positions, newest first, just long enough to place every part.
     */
    private void updateTrail() {
        Vec3 c = headCenter();
        // A jump of more than 8 blocks (64 squared) is treated as a teleport, so the path restarts
        // straight down from the new spot instead of stretching the body across the gap.
        if (trail.isEmpty() || trail.get(0).distanceToSqr(c) > 64.0) {
            seedTrail(c);
            return;
        }
        // A new point is added only after a move of more than 0.01 blocks, so hovering does not
        // pile up duplicate points.
        if (trail.get(0).distanceToSqr(c) > 1.0E-4) {
            trail.add(0, c);
        }
        // 42.25 blocks of path is kept, which is 8 more than the 34.25 the last part needs.
        double need = 42.25;
        double len = 0.0;
        for (int i = 1; i < trail.size(); i++) {
            len += trail.get(i).distanceTo(trail.get(i - 1));
            // Once the running length passes need at index i, every point after i is dropped. The
            // point that crossed the limit is kept, so the path never falls short.
            if (len > need) {
                while (trail.size() > i + 1) {
                    trail.remove(trail.size() - 1);
                }
                return;
            }
        }
    }

    /** Distribute {@code count} body points along the trail, spaced by {@code SPACING}. */
    public Vec3[] segmentPositions(Vec3 head, int count) {
        // Walks the trail from head and drops a point wherever the walked distance reaches
        // HEAD_GAP, HEAD_GAP + SPACING, and so on, interpolating inside the trail step that
        // crosses it. parts.length callers get one point per part.
        Vec3[] out = new Vec3[count];
        int idx = 0;
        double want = HEAD_GAP;
        double walked = 0.0;
        Vec3 prev = head;
        int ti = 0;
        // Trail points within 0.2 blocks of the head are skipped, because the newest point is the
        // head itself and would add a zero-length step.
        while (ti < trail.size() && trail.get(ti).distanceToSqr(head) < 0.04) {
            ti++;
        }
        while (idx < count) {
            // If the path runs out, the remaining points continue straight down from the last
            // point. For example, with walked = 30 and want = 32.25, the point lands 2.25 below
            // prev.
            if (ti >= trail.size()) {
                double extra = want - walked;
                out[idx] = prev.add(0.0, -extra, 0.0);
                idx++;
                want += SPACING;
                continue;
            }
            Vec3 next = trail.get(ti);
            double seg = next.distanceTo(prev);
            // The seg > 1.0E-6 guard keeps t from dividing by zero. A zero-length step falls to
            // the else branch and is just passed over.
            if (walked + seg >= want && seg > 1.0E-6) {
                double t = (want - walked) / seg;
                out[idx++] = prev.lerp(next, t);
                want += SPACING;
            } else {
                walked += seg;
                prev = next;
                ti++;
            }
        }
        return out;
    }

    /**
     * Copies the current position into both previous-position fields before moving each part.
     * Client rendering then interpolates from where the part was, instead of snapping.
     */
    private void updateParts() {
        Vec3[] pts = segmentPositions(headCenter(), parts.length);
        for (int i = 0; i < parts.length; i++) {
            GorMakhPart p = parts[i];
            // setPos sets the bottom of the part box, so half its height is subtracted to centre
            // the box on the trail point.
            double h = p.getBbHeight() / 2.0;
            p.xo = p.getX();
            p.yo = p.getY();
            p.zo = p.getZ();
            p.xOld = p.getX();
            p.yOld = p.getY();
            p.zOld = p.getZ();
            p.setPos(pts[i].x, pts[i].y - h, pts[i].z);
        }
    }

    // ---------------------------------------------------------------- spawning

    public static GorMakhEntity summon(ServerLevel level, Vec3 at) {
        // Returns null when the entity type fails to create one. Otherwise the boss is spawned
        // already anchored and emerging at the given spot.
        GorMakhEntity g = GM.GORMAKH.get().create(level);
        if (g == null) {
            return null;
        }
        g.setupAt(at);
        level.addFreshEntity(g);
        for (ServerPlayer p : level.players()) {
            // Warns every player within 150 blocks (22500 squared) of the summon point on the
            // action bar.
            if (p.distanceToSqr(at) < 22500.0) {
                p.displayClientMessage(Component.translatable("message.void_lords.gormakh_awake"), true);
            }
        }
        return g;
    }

    /**
     * Anchors the arena at the given spot and puts the root 18 blocks underground, pitched -90.
     * The head centre therefore starts 16.25 below the anchor and must rise 25.25 blocks to finish
     * EMERGE.
     */
    private void setupAt(Vec3 at) {
        centerX = at.x;
        centerY = at.y;
        centerZ = at.z;
        refY = at.y;
        centerSet = true;
        // The ground level for dives starts at the anchor height. serverTick later eases it toward
        // the target's feet.
        this.moveTo(at.x, at.y - 18.0, at.z, 0.0F, -90.0F);
        seedTrail(headCenter());
        setState(ST_EMERGE);
        vel = new Vec3(0.0, 0.45, 0.0);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        SpawnGroupData r = super.finalizeSpawn(level, difficulty, reason, data);
        // If spawned some other way (command etc.), emerge at that position.
        if (!centerSet) {
            setupAt(position());
        }
        return r;
    }

    // ---------------------------------------------------------------- core tick

    @Override
    public void tick() {
        // Root body is a locator only: pin it so nothing drifts it.
        setDeltaMovement(Vec3.ZERO);
        // super.tick runs with zero delta movement, so any vanilla movement step leaves the root
        // where it is. The server's own move happens inside serverTick.
        super.tick();
        if (!level().isClientSide) {
            if (!centerSet) {
                setupAt(position());
            }
            // Placed before updateTrail and updateParts, so the parts are rebuilt from this tick's
            // head position.
            serverTick((ServerLevel) level());
        } else {
            prevJawOpen = jawOpen;
            // The jaw eases 0.12 per tick toward fully open or shut, so a full swing takes about 9
            // ticks.
            jawOpen = Mth.approach(jawOpen, entityData.get(DATA_JAW) ? 1.0F : 0.0F, 0.12F);
            if (hurtFlash > 0) {
                hurtFlash--;
            }
            clientEffects();
        }
        // This runs on both sides. The client builds its own trail from synced root positions and
        // does not need the parts' positions sent.
        updateTrail();
        updateParts();
    }

    /**
     * The server skips vanilla AI and movement and only advances the swing timer. The client still
     * runs the full step.
     */
    @Override
    public void aiStep() {
        // The root body is never physically simulated on the server. Movement is ours, written to pos directly.
        if (level().isClientSide) {
            super.aiStep();
        } else {
            this.updateSwingTime();
        }
    }

    /**
     * Left empty so the vanilla death timer never removes the entity. HP reaching zero is handled
     * by hurtFromPart and the dying state instead.
     */
    @Override
    protected void tickDeath() {
        // Custom multi-part death animation in tickDying; no vanilla removal.
    }

    /**
     * Client-only visual effects. Each tick there is a 1 in 2 chance of lava drips from a random
     * part while enraged, and a 1 in 3 chance of small flames around the head.
     */
    private void clientEffects() {
        if (isEnraged() && random.nextInt(2) == 0) {
            int i = random.nextInt(parts.length);
            GorMakhPart p = parts[i];
            level().addParticle(ParticleTypes.DRIPPING_LAVA,
                    p.getX() + random.nextGaussian() * 0.8, p.getY() + 0.3,
                    p.getZ() + random.nextGaussian() * 0.8, 0.0, 0.0, 0.0);
        }
        if (random.nextInt(3) == 0) {
            Vec3 h = headCenter();
            level().addParticle(ParticleTypes.SMALL_FLAME,
                    h.x + random.nextGaussian() * 0.8, h.y + random.nextGaussian() * 0.8,
                    h.z + random.nextGaussian() * 0.8, 0.0, 0.03, 0.0);
        }
    }

    /**
     * Keeps the longer of the current and new timers. For example, stun(20) with 30 ticks left
     * stays at 30.
     */
    public void stun(int ticks) {
        stunTicks = Math.max(stunTicks, ticks);
    }

    public void slow(int ticks) {
        slowTicks = Math.max(slowTicks, ticks);
    }

    /**
     * Top burrowing chase speed in blocks per tick for steer in BURROW.
     */
    private float speed() {
        return isEnraged() ? 0.78F : 0.62F;
    }

    // ---------------------------------------------------------------- server brain

    private void serverTick(ServerLevel server) {
        // The order matters here. Scaling and regeneration run first, then target and ground
        // level, then the state step that sets vel, then the move, facing, contact damage and
        // effects that use the new position.
        stateTicks++;
        if (hitSoundCooldown > 0) {
            hitSoundCooldown--;
        }

        // Dynamic health scaling: every additional player on a challenge raises the pool.
        if (tickCount % 20 == 0 && getHp() > 0.0F && getState() != ST_DYING && getState() != ST_REVIVE) {
            // Scaling runs once a second, and only while alive and not dying or reviving.
            int n = BossScaling.fighters(server, this, 128.0);
            if (n > scaledFor) {
                // Max HP and current HP are both multiplied by the same ratio, so the percentage
                // left is kept. For example, 3000 of 5000 with k = 1.5 becomes 4500 of 7500, which
                // is still 60 %.
                float k = BossScaling.factor(n) / BossScaling.factor(scaledFor);
                entityData.set(DATA_MAX_HP, getMaxHp() * k);
                entityData.set(DATA_HP, getHp() * k);
                scaledFor = n;
                BossScaling.announce(server, this, 128.0, n);
            }
        }
        bossEvent.setProgress(Mth.clamp(getHp() / getMaxHp(), 0.0F, 1.0F));

        // refY is eased 30 % per tick toward the target's Y, but only while the target stands on
        // ground. Jumps do not drag the dive depth around.
        LivingEntity target = findTarget(server);
        if (target != null && target.onGround()) {
            refY = Mth.lerp(0.3, refY, target.getY());
        }

        if (target == null && getState() != ST_DYING) {
            // After more than 400 ticks with no target, the boss heals 1 % of max HP once a
            // second. A pool of 5000 gains 50 per second and needs 100 seconds to refill from
            // empty.
            if (++noTargetTicks > 400 && getHp() < getMaxHp() && tickCount % 20 == 0) {
                // Regenerate slowly while out of combat.
                entityData.set(DATA_HP, Math.min(getMaxHp(), getHp() + getMaxHp() * 0.01F));
            }
        } else {
            noTargetTicks = 0;
        }

        // Stun is ignored in DYING, EMERGE and REVIVE, but the timer still counts down in those
        // states. A stun landed during them can run out unused.
        boolean stunned = stunTicks > 0 && getState() != ST_DYING && getState() != ST_EMERGE
                && getState() != ST_REVIVE;
        if (stunTicks > 0) {
            stunTicks--;
        }
        if (slowTicks > 0) {
            slowTicks--;
        }

        if (stunned) {
            if (tickCount % 4 == 0) {
                Vec3 h = headCenter();
                GMUtil.fx(server, ParticleTypes.CLOUD, h.x, h.y + 1.0, h.z, 6, 1.0, 0.6, 1.0, 0.03);
            }
            // While stunned, the state step is skipped and velocity decays to 60 % each tick, so
            // the body drifts to a stop.
            vel = vel.scale(0.6);
        } else {
            switch (getState()) {
                case ST_EMERGE -> tickEmerge(server);
                case ST_BURROW -> tickBurrow(server, target);
                case ST_RUMBLE -> tickRumble(server, target);
                case ST_BREACH -> tickBreach(server, target);
                case ST_SPIT -> tickSurface(server, target, false);
                case ST_ASH -> tickSurface(server, target, true);
                case ST_SLITHER -> tickSlither(server, target);
                case ST_DYING -> tickDying(server);
                case ST_REVIVE -> tickRevive(server);
                default -> setState(ST_BURROW);
            }
        }

        // Slow cuts movement to 55 %. It is skipped while stunned, because stun already damps vel.
        Vec3 next = position().add(slowTicks > 0 && !stunned ? vel.scale(0.55) : vel);
        setPos(next.x, next.y, next.z);

        // Face the travel direction (vanilla yaw convention: 0 = south, facing -Z = yaw 180).
        if (getState() != ST_SPIT && getState() != ST_ASH && vel.lengthSqr() > 1.0E-4) {
            // Yaw follows the motion. For example, motion along +Z gives atan2(0, 1) = 0, and
            // motion along -Z gives 180.
            setYRot((float) (Mth.atan2(-vel.x, vel.z) * Mth.RAD_TO_DEG));
            // Pitch is the negative arcsine of the vertical share of the speed, so rising straight
            // up gives -90, the same as the pitch set at spawn.
            setXRot((float) (-Math.asin(Mth.clamp(vel.y / vel.length(), -1.0, 1.0)) * Mth.RAD_TO_DEG));
        } else if (target != null) {
            // While hovering in SPIT or ASH, or when almost still, the head turns toward the
            // target's eyes instead. spitGlob aims its mouth from this rotation.
            lookAtPoint(target.getEyePosition());
        }
        yBodyRot = getYRot();
        yHeadRot = getYRot();

        if (getState() != ST_DYING && getState() != ST_EMERGE && getState() != ST_REVIVE) {
            // There is no contact damage while dying, emerging or reviving.
            contactDamage(server);
        }
        // Surface dust shows only while the head centre is inside a solid block, every third tick.
        if (GMUtil.solid(level(), headCenter()) && getState() != ST_DYING && tickCount % 3 == 0) {
            burrowDust(server);
        }
        if (tickCount % 40 == 0) {
            // Removes expired entries so the map does not grow with every entity the body has ever
            // touched.
            contactCooldown.entrySet().removeIf(en -> en.getValue() < tickCount);
        }
    }

    /**
     * Turns the head toward p by at most 8 degrees of yaw and 6 degrees of pitch per tick, so it
     * swings rather than snapping.
     */
    private void lookAtPoint(Vec3 p) {
        Vec3 d = p.subtract(headCenter());
        double h = Math.sqrt(d.x * d.x + d.z * d.z);
        float yaw = (float) (Mth.atan2(-d.x, d.z) * Mth.RAD_TO_DEG);
        float pitch = (float) (-Mth.atan2(d.y, h) * Mth.RAD_TO_DEG);
        setYRot(Mth.approachDegrees(getYRot(), yaw, 8.0F));
        setXRot(Mth.approach(getXRot(), pitch, 6.0F));
    }

    @Nullable
    private LivingEntity findTarget(ServerLevel server) {
        // The current target is kept only while it is still a victim, in this level, and
        // horizontally within the leash of the arena centre. With a leash of 40, that is
        // distFromCenterSqr ≤ 1600.
        LivingEntity t = getTarget();
        int leash = GMConfig.LEASH_RADIUS.get();
        if (t != null && (!GMUtil.isVictim(t) || distFromCenterSqr(t.position()) > (double) leash * leash
                || t.level() != level())) {
            setTarget(null);
            t = null;
        }
        // A new target is searched for only once a second. It is the nearest valid player to the
        // root, among players inside the leash.
        if (t == null && tickCount % 20 == 0) {
            Player best = null;
            double bestD = Double.MAX_VALUE;
            for (Player p : server.players()) {
                if (GMUtil.isVictim(p) && distFromCenterSqr(p.position()) <= (double) leash * leash) {
                    double d = p.distanceToSqr(this);
                    if (d < bestD) {
                        bestD = d;
                        best = p;
                    }
                }
            }
            if (best != null) {
                setTarget(best);
                t = best;
                // On a new target, the ground level jumps straight to the player's feet instead of
                // easing toward them.
                refY = best.getY();
            }
        }
        return t;
    }

    /**
     * Horizontal distance only, so players standing far above or below the anchor still count as
     * inside the leash.
     */
    private double distFromCenterSqr(Vec3 p) {
        double dx = p.x - centerX;
        double dz = p.z - centerZ;
        return dx * dx + dz * dz;
    }

    /**
     * Only sets the enraged look and flag. The HP refill is done by tickRevive, which calls this.
     */
    private void enrage(ServerLevel server) {
        entityData.set(DATA_ENRAGED, true);
        bossEvent.setColor(BossEvent.BossBarColor.RED);
        bossEvent.setName(Component.translatable("entity.void_lords.gormakh.enraged"));
        playSound(SoundEvents.ENDER_DRAGON_GROWL, 8.0F, 0.5F);
        for (GorMakhPart p : parts) {
            GMUtil.fx(server, ParticleTypes.LAVA, p.getX(), p.getY() + 1.4, p.getZ(), 6, 0.8, 0.8, 0.8, 0.1);
        }
    }

    // ---------------------------------------------------------------- EMERGE (spawn rise)

    private void tickEmerge(ServerLevel server) {
        // Phase 0 rises at 0.42 blocks per tick, replacing the spawn velocity, until the head is 9
        // above the anchor, which is about 61 ticks from the spawn depth. Phase 1 then slows down
        // and hands over to BURROW after 50 more ticks.
        Vec3 h = headCenter();
        if (phase == 0) {
            vel = new Vec3(0.0, 0.42, 0.0);
            if (stateTicks % 4 == 0) {
                playSound(SoundEvents.BASALT_BREAK, 4.0F, 0.4F);
            }
            if (h.y >= centerY + 9.0) {
                phase = 1;
                stateTicks = 0;
                playSound(SoundEvents.ENDER_DRAGON_GROWL, 10.0F, 0.4F);
                playSound(SoundEvents.RAVAGER_ROAR, 8.0F, 0.4F);
                GMUtil.fx(server, ParticleTypes.LAVA, h.x, centerY + 1.0, h.z, 80, 3.0, 1.0, 3.0, 0.4);
                GMUtil.fx(server, ParticleTypes.LARGE_SMOKE, h.x, centerY + 2.0, h.z, 60, 3.0, 2.0, 3.0, 0.05);
            }
        } else {
            vel = vel.scale(0.8);
            if (stateTicks > 50) {
                setState(ST_BURROW);
                plan = PLAN_BREACH;
            }
        }
    }

    // ---------------------------------------------------------------- BURROW (chase + start the plan)

    /** The point the body wants to sit at: near and below the target, by sub-plan. */
    private Vec3 planPoint(@Nullable LivingEntity target) {
        // With no target, the goal circles 12 blocks around the anchor and 10 blocks below it,
        // advancing 0.02 rad per tick, so one lap takes about 314 ticks.
        if (target == null) {
            orbitAngle += 0.02;
            return new Vec3(centerX + Math.cos(orbitAngle) * 12.0, centerY - 10.0,
                    centerZ + Math.sin(orbitAngle) * 12.0);
        }
        Vec3 t = target.position();
        Vec3 away = new Vec3(getX() - t.x, 0.0, getZ() - t.z);
        // When the root is right above the target, the direction away from the target has no
        // length, so +X is used to keep normalize from failing.
        if (away.lengthSqr() < 1.0E-3) {
            away = new Vec3(1.0, 0.0, 0.0);
        }
        away = away.normalize();
        return switch (plan) {
            // SPIT, ASH and SLITHER wait 13, 9 and 11 blocks out on the boss's own side of the
            // target. The default, BREACH, waits straight below the target, 8 under the ground
            // level.
            case PLAN_SPIT -> new Vec3(t.x + away.x * 13.0, refY - 6.0, t.z + away.z * 13.0);
            case PLAN_ASH -> new Vec3(t.x + away.x * 9.0, refY - 6.0, t.z + away.z * 9.0);
            case PLAN_SLITHER -> new Vec3(t.x + away.x * 11.0, refY - 3.5, t.z + away.z * 11.0);
            default -> new Vec3(t.x, refY - 8.0, t.z);
        };
    }

    /**
     * Turns vel a fraction turn of the way toward a velocity aimed at goal. Its speed is capped
     * both by speed and by the remaining distance, so it does not overshoot.
     */
    private void steer(Vec3 goal, double speed, double turn) {
        Vec3 d = goal.subtract(headCenter());
        double len = d.length();
        if (len < 1.0E-3) {
            return;
        }
        // For example, starting still with speed 0.62 and turn 0.09, the first tick gives a speed
        // of 0.0558 toward the goal.
        Vec3 want = d.scale(Math.min(speed, len) / len);
        vel = vel.add(want.subtract(vel).scale(turn));
    }

    /**
     * Chases the plan point underground and starts the planned attack. It waits for at least
     * minUnder ticks near the point, or gives up after 220 ticks.
     */
    private void tickBurrow(ServerLevel server, @Nullable LivingEntity target) {
        Vec3 goal = planPoint(target);
        steer(goal, speed(), 0.09);
        if (stateTicks % 12 == 0) {
            playSound(SoundEvents.BASALT_BREAK, 3.0F, 0.3F + random.nextFloat() * 0.2F);
        }
        if (target == null) {
            return;
        }
        boolean close = headCenter().distanceTo(goal) < 3.0;
        // The boss must stay under for 25 ticks when enraged or 40 when not, even if it is already
        // in place, so attacks cannot chain instantly.
        int minUnder = isEnraged() ? 25 : 40;
        if ((close && stateTicks > minUnder) || stateTicks > 220) {
            switch (plan) {
                case PLAN_SPIT -> setState(ST_SPIT);
                case PLAN_ASH -> setState(ST_ASH);
                case PLAN_SLITHER -> {
                    setState(ST_SLITHER);
                    Vec3 t = target.position();
                    // Sets the start angle of the circle from the target to the boss, so SLITHER
                    // begins circling from where it already is.
                    orbitAngle = Math.atan2(getZ() - t.z, getX() - t.x);
                }
                default -> setState(ST_RUMBLE);
            }
        }
    }

    // ---------------------------------------------------------------- RUMBLE (prime + breach)

    private void tickRumble(ServerLevel server, @Nullable LivingEntity target) {
        // Telegraphs the breach for 24 ticks, or 16 when enraged, holding 6.5 below ground under
        // the target while the surface above the head throws debris.
        int tele = isEnraged() ? 16 : 24;
        if (target != null) {
            steer(new Vec3(target.getX(), refY - 6.5, target.getZ()), 0.35, 0.25);
        } else {
            vel = vel.scale(0.8);
        }
        // Looks for the surface at most 14 blocks above the head. The effects are skipped when
        // none is found.
        BlockPos top = GMUtil.surfaceAbove(level(), headCenter(), 14);
        if (top != null) {
            BlockState st = level().getBlockState(top);
            GMUtil.fx(server, new BlockParticleOption(ParticleTypes.BLOCK, st),
                    top.getX() + 0.5, top.getY() + 1.1, top.getZ() + 0.5, 18, 1.6, 0.1, 1.6, 0.25);
            if (stateTicks % 3 == 0) {
                GMUtil.fx(server, ParticleTypes.LAVA, top.getX() + 0.5, top.getY() + 1.1,
                        top.getZ() + 0.5, 3, 1.2, 0.1, 1.2, 0.1);
            }
            if (stateTicks % 4 == 0) {
                level().playSound(null, top, SoundEvents.BASALT_BREAK, SoundSource.HOSTILE, 4.0F, 0.3F);
                level().playSound(null, top, SoundEvents.LAVA_POP, SoundSource.HOSTILE, 3.0F, 0.5F);
            }
        }
        // Launches straight up at 1.45 blocks per tick, plus 0.22 horizontally toward the target,
        // or along the current drift when there is no target.
        if (stateTicks >= tele) {
            setState(ST_BREACH);
            breachBurst = false;
            Vec3 h = new Vec3(vel.x, 0.0, vel.z);
            if (target != null) {
                h = new Vec3(target.getX() - getX(), 0.0, target.getZ() - getZ());
            }
            // A direction of near zero length is replaced with no sideways speed, so normalize
            // never runs on a zero vector.
            h = h.lengthSqr() > 1.0E-3 ? h.normalize().scale(0.22) : Vec3.ZERO;
            vel = new Vec3(h.x, 1.45, h.z);
            playSound(SoundEvents.RAVAGER_ROAR, 8.0F, 0.5F);
        }
    }

    // ---------------------------------------------------------------- BREACH (leap + dive back)

    private void tickBreach(ServerLevel server, @Nullable LivingEntity target) {
        // Gravity of 0.07 per tick. Starting from 1.45, the leap rises roughly 1.45² / (2 × 0.07)
        // ≈ 15 blocks and peaks after about 21 ticks.
        vel = vel.add(0.0, -0.07, 0.0);
        // While rising, the boss homes slightly toward a target more than 1 block away, at 0.012
        // per tick.
        if (target != null && vel.y > 0.0) {
            Vec3 d = new Vec3(target.getX() - getX(), 0.0, target.getZ() - getZ());
            if (d.lengthSqr() > 1.0) {
                vel = vel.add(d.normalize().scale(0.012));
            }
        }
        Vec3 h = headCenter();
        // Fires once, when the head first reaches ground level. Every victim in a 9 × 6 × 9 box
        // around the breach point takes 10 damage, burns for 4 seconds and is thrown upward.
        if (!breachBurst && h.y >= refY) {
            breachBurst = true;
            playSound(SoundEvents.GENERIC_EXPLODE.value(), 6.0F, 0.5F);
            BlockPos below = BlockPos.containing(h.x, refY - 1.0, h.z);
            BlockState st = level().getBlockState(below);
            if (!st.isAir()) {
                GMUtil.fx(server, new BlockParticleOption(ParticleTypes.BLOCK, st),
                        h.x, refY + 0.5, h.z, 120, 2.5, 1.0, 2.5, 0.4);
            }
            GMUtil.fx(server, ParticleTypes.LAVA, h.x, refY + 0.5, h.z, 40, 2.0, 0.5, 2.0, 0.3);
            GMUtil.fx(server, ParticleTypes.EXPLOSION, h.x, refY + 1.0, h.z, 4, 1.5, 0.5, 1.5, 0.0);
            for (Entity e : level().getEntities((Entity) null,
                    new AABB(h.x - 4.5, refY - 2.0, h.z - 4.5, h.x + 4.5, refY + 4.0, h.z + 4.5),
                    GMUtil::isVictim)) {
                GMUtil.damage(e, damageSources().mobAttack(this), 10.0F);
                e.igniteForSeconds(4);
                GMUtil.push(e, new Vec3(0.0, 1.05, 0.0));
            }
        }
        // The breach ends once the boss is falling and the head is 3.5 below ground, or after 140
        // ticks if it stalls. The next plan is picked on the way out.
        if ((vel.y < 0.0 && h.y < refY - 3.5) || stateTicks > 140) {
            nextPlan();
            setState(ST_BURROW);
        }
    }

    // ---------------------------------------------------------------- SPIT and ASH (surface phases)

    private void tickSurface(ServerLevel server, @Nullable LivingEntity target, boolean ash) {
        // Shared by SPIT and ASH. Phase 0 rises to a hover height, phase 1 hovers and attacks, and
        // phase 2 sinks back and returns to BURROW.
        Vec3 h = headCenter();
        // The hover height is 5.5 above ground for ASH and 7.5 above ground for SPIT.
        double hover = refY + (ash ? 5.5 : 7.5);
        if (phase == 0) {
            vel = new Vec3(0.0, 0.55, 0.0);
            if (h.y >= hover) {
                phase = 1;
                stateTicks = 0;
                vel = Vec3.ZERO;
                playSound(SoundEvents.RAVAGER_ROAR, 6.0F, 0.6F);
                GMUtil.fx(server, ParticleTypes.LAVA, h.x, refY + 0.5, h.z, 30, 2.0, 0.5, 2.0, 0.3);
            } else if (stateTicks > 80) {
                phase = 2;
            }
            return;
        }
        if (phase == 1) {
            // The wobble of a few hundredths of a block per tick is taken from tickCount, so it is
            // not the same in every hover.
            vel = new Vec3(Math.sin(tickCount * 0.15) * 0.04, Math.sin(tickCount * 0.11) * 0.03,
                    Math.cos(tickCount * 0.13) * 0.04);
            if (target == null) {
                phase = 2;
                return;
            }
            if (!ash) {
                // Shots go on exact tick numbers. The normal form fires at 15, 35 and 55 and sinks
                // after 70. The enraged form fires five shots from 12 to 52 and sinks after 62.
                int[] shots = isEnraged() ? new int[]{12, 22, 32, 42, 52} : new int[]{15, 35, 55};
                for (int s : shots) {
                    if (stateTicks == s) {
                        spitGlob(server, target);
                    }
                }
                if (stateTicks > (isEnraged() ? 62 : 70)) {
                    phase = 2;
                }
            } else {
                if (stateTicks == 8) {
                    playSound(SoundEvents.ENDER_DRAGON_GROWL, 6.0F, 0.7F);
                }
                if (stateTicks == 22) {
                    ashBurst(server, target);
                }
                if (stateTicks > 40) {
                    phase = 2;
                }
            }
            return;
        }
        // Eases vel 25 % per tick toward 0.75 downward. stateTicks is not reset when entering
        // phase 2, so the 200-tick limit counts from the hover start.
        vel = vel.add(new Vec3(0.0, -0.75, 0.0).subtract(vel).scale(0.25));
        if (h.y < refY - 4.0 || stateTicks > 200) {
            nextPlan();
            setState(ST_BURROW);
        }
    }

    /**
     * Fires one magma glob at a spot near the target and plays the launch effects.
     */
    private void spitGlob(ServerLevel server, LivingEntity target) {
        // Mouth = head position pushed out along the look vector.
        Vec3 mouth = headCenter().add(Vec3.directionFromRotation(getXRot(), getYRot()).scale(2.6));
        // The aim point is scattered with a Gaussian spread of 1.5 blocks on each horizontal axis,
        // so shots land around the target rather than on it.
        Vec3 aim = target.position().add(random.nextGaussian() * 1.5, 0.0, random.nextGaussian() * 1.5);
        MagmaGlobEntity glob = GM.MAGMA_GLOB.get().create(level());
        if (glob == null) {
            return;
        }
        // This is the launch velocity for a T-tick flight under gravity g (MagmaGlobEntity.GRAVITY)
        // with no drag: horizontal speed is distance over T, and the vertical term adds 0.5·g·T² to
        // lift the arc. For a target level with the mouth, 0.5 × 0.05 × 28² = 19.6, so
        // vy = 19.6 / 28 = 0.7.
        int T = 28;
        Vec3 d = aim.subtract(mouth);
        Vec3 v = new Vec3(d.x / T, (d.y + 0.5 * MagmaGlobEntity.GRAVITY * T * T) / T, d.z / T);
        glob.moveTo(mouth.x, mouth.y - 0.75, mouth.z, 0.0F, 0.0F);
        glob.setDeltaMovement(v);
        glob.setOwnerId(getId());
        level().addFreshEntity(glob);
        playSound(SoundEvents.BLAZE_SHOOT, 5.0F, 0.4F);
        playSound(SoundEvents.LAVA_POP, 5.0F, 0.6F);
        GMUtil.fx(server, ParticleTypes.FLAME, mouth.x, mouth.y, mouth.z, 20, 0.6, 0.6, 0.6, 0.1);
    }

    /**
     * Places one ash cloud on the target and more on a ring around it.
     */
    private void ashBurst(ServerLevel server, LivingEntity target) {
        playSound(SoundEvents.FIRECHARGE_USE, 6.0F, 0.4F);
        playSound(SoundEvents.ENDER_DRAGON_GROWL, 6.0F, 0.5F);
        Vec3 h = headCenter();
        GMUtil.fx(server, ParticleTypes.LARGE_SMOKE, h.x, h.y, h.z, 80, 2.0, 2.0, 2.0, 0.2);
        spawnCloud(target.position());
        // Adds 2 extra clouds, or 3 when enraged, each at a random angle and 5 to 9 blocks from
        // the target.
        for (int i = 0; i < (isEnraged() ? 3 : 2); i++) {
            double a = random.nextDouble() * Math.PI * 2.0;
            double r = 5.0 + random.nextDouble() * 4.0;
            spawnCloud(target.position().add(Math.cos(a) * r, 0.0, Math.sin(a) * r));
        }
    }

    /**
     * Does nothing if the cloud type fails to create an entity.
     */
    private void spawnCloud(Vec3 at) {
        AshCloudEntity c = GM.ASH_CLOUD.get().create(level());
        if (c == null) {
            return;
        }
        c.moveTo(at.x, at.y, at.z, 0.0F, 0.0F);
        c.setOwnerId(getId());
        level().addFreshEntity(c);
    }

    // ---------------------------------------------------------------- SLITHER (circling near the surface)

    private void tickSlither(ServerLevel server, @Nullable LivingEntity target) {
        // For 110 ticks, or 140 when enraged, the boss circles the target just above ground in a
        // tightening ring. It then sinks, or sinks at once if the target is lost.
        int dur = isEnraged() ? 140 : 110;
        if (target == null || stateTicks > dur) {
            // Eases vel 20 % per tick toward 0.6 downward. It gives up waiting after 60 extra
            // ticks even if the head never gets 4 below ground.
            vel = vel.add(new Vec3(0.0, -0.6, 0.0).subtract(vel).scale(0.2));
            if (headCenter().y < refY - 4.0 || stateTicks > dur + 60) {
                nextPlan();
                setState(ST_BURROW);
            }
            return;
        }
        // t is the share of the slither already done and shrinks the ring. For example, at tick 55
        // of 110, t = 0.5 and the radius is 8.5.
        double t = stateTicks / (double) dur;
        orbitAngle += isEnraged() ? 0.075 : 0.058;
        double r = Mth.lerp(t, 11.0, 6.0);
        Vec3 goal = new Vec3(target.getX() + Math.cos(orbitAngle) * r,
                refY + 0.9, target.getZ() + Math.sin(orbitAngle) * r);
        steer(goal, 1.1, 0.35);
        if (stateTicks % 10 == 0) {
            playSound(SoundEvents.BASALT_BREAK, 4.0F, 0.4F);
        }
    }

    // ---------------------------------------------------------------- plan picker

    private void nextPlan() {
        // Weighted roll: BREACH 45 %, SPIT 25 %, SLITHER 15 %, ASH 15 %.
        attacksDone++;
        float r = random.nextFloat();
        int p;
        if (r < 0.45F) {
            p = PLAN_BREACH;
        } else if (r < 0.70F) {
            p = PLAN_SPIT;
        } else if (r < 0.85F) {
            p = PLAN_SLITHER;
        } else {
            p = PLAN_ASH;
        }
        // One ash cloud field at a time.
        if (p == PLAN_ASH && !level().getEntitiesOfClass(AshCloudEntity.class, getBoundingBox().inflate(60.0)).isEmpty()) {
            // Any ash cloud within 60 blocks of the boss's box turns an ASH roll into BREACH, so
            // BREACH can take up to 60 % of plans.
            p = PLAN_BREACH;
        }
        plan = p;
    }

    // ---------------------------------------------------------------- contact and terrain damage

    private void contactDamage(ServerLevel server) {
        // The head checks a 2.2 radius for 12 damage. Every part checks 1.7 (1.3 for the tail end)
        // for 7 damage. Because all of them share one cooldown map, an entity is hit at most once
        // per 12 ticks by the whole body.
        double headR = 2.2;
        double segR = 1.7;
        damageAround(server, headCenter(), headR, 12.0F, true);
        for (GorMakhPart p : parts) {
            Vec3 c = p.position().add(0.0, p.getBbHeight() / 2.0, 0.0);
            damageAround(server, c, p.index == SEGMENTS ? 1.3 : segR, 7.0F, false);
        }
    }

    /**
     * The box query is padded by 1 block. The exact test adds the victim's half width and 0.6, so
     * a player 0.6 wide near the head is hit within 2.2 + 0.3 + 0.6 = 3.1 blocks of centre to
     * centre.
     */
    private void damageAround(ServerLevel server, Vec3 c, double r, float dmg, boolean head) {
        AABB box = new AABB(c.x - r - 1.0, c.y - r - 1.0, c.z - r - 1.0,
                c.x + r + 1.0, c.y + r + 1.0, c.z + r + 1.0);
        for (Entity e : level().getEntities((Entity) null, box, GMUtil::isVictim)) {
            Vec3 ec = e.position().add(0.0, e.getBbHeight() / 2.0, 0.0);
            if (ec.distanceTo(c) > r + e.getBbWidth() / 2.0F + 0.6) {
                continue;
            }
            // The cooldown is checked per entity id before any damage. The first body piece to
            // touch an entity in a tick sets the cooldown, so the other pieces skip it.
            Integer until = contactCooldown.get(e.getId());
            if (until != null && until > tickCount) {
                continue;
            }
            contactCooldown.put(e.getId(), tickCount + 12);
            GMUtil.damage(e, damageSources().mobAttack(this), dmg);
            e.igniteForSeconds(4);
            Vec3 away = new Vec3(ec.x - c.x, 0.0, ec.z - c.z);
            away = away.lengthSqr() > 1.0E-3 ? away.normalize() : new Vec3(1.0, 0.0, 0.0);
            // The knockback points horizontally away from the touching piece, with 0.45 upward.
            // The head pushes harder (1.1) than the body (0.8). A victim exactly at the centre is
            // pushed along +X.
            GMUtil.push(e, away.scale(head ? 1.1 : 0.8).add(0.0, 0.45, 0.0));
        }
    }

    /** Block dust and smoke rising from the surface while the head is inside the ground. */
    private void burrowDust(ServerLevel server) {
        // Looks at most 12 blocks up for the surface. Nothing shows when the head is too deep.
        BlockPos top = GMUtil.surfaceAbove(level(), headCenter(), 12);
        if (top == null) {
            return;
        }
        BlockState st = level().getBlockState(top);
        GMUtil.fx(server, new BlockParticleOption(ParticleTypes.BLOCK, st),
                top.getX() + 0.5, top.getY() + 1.05, top.getZ() + 0.5, 8, 1.2, 0.05, 1.2, 0.15);
        if (random.nextInt(3) == 0) {
            GMUtil.fx(server, ParticleTypes.SMOKE, top.getX() + 0.5, top.getY() + 1.2, top.getZ() + 0.5,
                    3, 0.8, 0.1, 0.8, 0.02);
        }
    }

    // ---------------------------------------------------------------- REVIVE (death save)

    private void tickRevive(ServerLevel server) {
        // The boss rises for 20 ticks, then sinks with a wobble until tick 45, then settles. The
        // death-save refill and the enrage come at the end.
        if (stateTicks < 20) {
            vel = new Vec3(0.0, 0.10, 0.0);
        } else if (stateTicks < 45) {
            vel = new Vec3(Math.sin(stateTicks * 0.30) * 0.04, -0.06, Math.cos(stateTicks * 0.30) * 0.04);
        } else {
            vel = vel.scale(0.8);
        }
        if (stateTicks % 5 == 0) {
            GorMakhPart p = parts[random.nextInt(parts.length)];
            GMUtil.fx(server, stateTicks < 45 ? ParticleTypes.LARGE_SMOKE : ParticleTypes.LAVA,
                    p.getX(), p.getY() + 1.4, p.getZ(), 14, 0.9, 0.9, 0.9, 0.15);
            GMUtil.fx(server, ParticleTypes.FLAME, p.getX(), p.getY() + 1.4, p.getZ(), 10, 0.8, 0.8, 0.8, 0.05);
        }
        if (stateTicks == 10) {
            playSound(SoundEvents.ENDER_DRAGON_HURT, 6.0F, 0.4F);
        }
        if (stateTicks == 45) {
            playSound(SoundEvents.BLAZE_SHOOT, 8.0F, 0.4F);
            for (ServerPlayer sp : server.getPlayers(pl -> pl.distanceToSqr(this) < 40000.0)) {
                sp.displayClientMessage(Component.translatable("message.void_lords.gormakh_reborn"), true);
            }
        }
        if (stateTicks >= 45) {
            // HP refills linearly over 55 ticks from tick 45. For example, at tick 72 the boss has
            // 27 / 55 ≈ 49 % of max HP, and it is full by tick 100.
            float f = Math.min(1.0F, (stateTicks - 45) / 55.0F);
            entityData.set(DATA_HP, getMaxHp() * f);
        }
        // At the end the HP is forced to full again, the boss enrages and returns to BURROW with a
        // BREACH plan. hurtFromPart sends the next death to DYING.
        if (stateTicks >= REVIVE_TICKS) {
            entityData.set(DATA_HP, getMaxHp());
            enrage(server);
            Vec3 h = headCenter();
            GMUtil.fx(server, ParticleTypes.LAVA, h.x, h.y, h.z, 120, 4.0, 3.0, 4.0, 0.5);
            GMUtil.fx(server, ParticleTypes.EXPLOSION_EMITTER, h.x, h.y, h.z, 2, 1.0, 1.0, 1.0, 0.0);
            playSound(SoundEvents.RAVAGER_ROAR, 10.0F, 0.4F);
            setState(ST_BURROW);
            plan = PLAN_BREACH;
        }
    }

    // ---------------------------------------------------------------- DYING

    private void tickDying(ServerLevel server) {
        // The boss rises for 25 ticks, then sinks at 0.14 per tick with a wobble, while random
        // parts explode every 6 ticks.
        if (stateTicks < 25) {
            vel = new Vec3(0.0, 0.12, 0.0);
        } else {
            vel = new Vec3(Math.sin(stateTicks * 0.30) * 0.05, -0.14, Math.cos(stateTicks * 0.30) * 0.05);
        }
        if (stateTicks % 6 == 0) {
            GorMakhPart p = parts[random.nextInt(parts.length)];
            GMUtil.fx(server, ParticleTypes.EXPLOSION, p.getX(), p.getY() + 1.4, p.getZ(), 2, 0.8, 0.8, 0.8, 0.0);
            GMUtil.fx(server, ParticleTypes.LAVA, p.getX(), p.getY() + 1.4, p.getZ(), 12, 0.8, 0.8, 0.8, 0.2);
            level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.GENERIC_EXPLODE,
                    SoundSource.HOSTILE, 3.0F, 0.6F);
        }
        if (stateTicks == 10) {
            playSound(SoundEvents.ENDER_DRAGON_DEATH, 6.0F, 0.6F);
        }
        // Loot drops once, at tick 105.
        if (stateTicks == DEATH_TICKS - 25) {
            // Drop above the arena floor, not wherever the body happens to be right now.
            double dropY = Math.max(refY + 2.0, centerY + 2.0);
            // The drop height is 2 above the higher of the current ground level and the anchor.
            Vec3 drop = new Vec3(getX(), dropY, getZ());
            ExperienceOrb.award(server, drop, 4000);
            ItemEntity fang = new ItemEntity(server, drop.x, drop.y, drop.z,
                    new ItemStack(GM.FANG.get()));
            fang.setGlowingTag(true);
            fang.setUnlimitedLifetime();
            fang.setInvulnerable(true);
            fang.setNoGravity(false);
            server.addFreshEntity(fang);
        }
        // bossEvent.removeAllPlayers is called before remove, which clears the bar again on its
        // own.
        if (stateTicks >= DEATH_TICKS) {
            bossEvent.removeAllPlayers();
            remove(Entity.RemovalReason.KILLED);
        }
    }

    // ---------------------------------------------------------------- damage

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage to the root counts as a head hit. GorMakhPart passes itself so body rules apply
        // instead.
        return hurtFromPart(null, source, amount);
    }

    /** Called by {@link GorMakhPart} (null part = the root body). Applies all damage rules. */
    public boolean hurtFromPart(@Nullable GorMakhPart part, DamageSource source, float amount) {
        // Every rejection returns false without changing HP. While dying or reviving the boss
        // cannot be hurt at all, so the death save cannot be cut short.
        if (level().isClientSide || isRemoved() || getState() == ST_DYING || getState() == ST_REVIVE) {
            return false;
        }
        // Damage of this type removes the boss outright, with no death animation and no loot.
        if (source.is(DamageTypes.GENERIC_KILL)) {
            bossEvent.removeAllPlayers();
            discard();
            return true;
        }
        // Immune to environmental damage.
        if (source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.CRAMMING) || source.is(DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypes.DROWN)) {
            return false;
        }
        Entity attacker = source.getEntity();
        // Self-inflicted damage, and any hit during the spawn rise, are ignored.
        if (attacker == this || getState() == ST_EMERGE) {
            return false;
        }
        int weapon = GMUtil.weaponKind(source);
        // With the special-weapons-only setting on, hits from other weapons are blocked, except
        // damage that bypasses invulnerability. The shield sound plays at most every 10 ticks.
        if (weapon == GMUtil.NONE && GMConfig.ONLY_SPECIAL_WEAPONS.get()
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (hitSoundCooldown <= 0) {
                hitSoundCooldown = 10;
                playSound(SoundEvents.SHIELD_BLOCK, 4.0F, 0.5F);
            }
            if (attacker instanceof ServerPlayer sp && tickCount - lastDenyMessage > 40) {
                lastDenyMessage = tickCount;
                sp.displayClientMessage(Component.translatable("message.void_lords.gormakh_need_weapon"), true);
            }
            return false;
        }
        if (weapon == GMUtil.MELEE) {
            amount *= GMConfig.MELEE_MULT.get().floatValue();
        } else if (weapon == GMUtil.RANGED) {
            amount *= GMConfig.RANGED_MULT.get().floatValue();
        }
        // The weapon multiplier applies first, then the location multiplier: the head value for
        // the root, or the body value, which depends on rage, for a part.
        double mult = part == null ? GMConfig.HEAD_MULT.get()
                : (isEnraged() ? GMConfig.BODY_MULT_ENRAGED.get() : GMConfig.BODY_MULT.get());
        // The result is capped per hit. For example, 20 damage with a multiplier of 0.5 gives 10,
        // and with 2.0 it gives 40, cut down to the cap when the cap is lower.
        float dmg = (float) Math.min(amount * mult, GMConfig.MAX_DAMAGE_PER_HIT.get());
        // Damage that bypasses invulnerability skips the location multiplier and the cap, but
        // keeps any weapon multiplier already applied to amount.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            dmg = amount;
        }
        if (dmg <= 0.0F) {
            return false;
        }
        if (attacker instanceof Player p) {
            this.setLastHurtByPlayer(p);
        }
        // HP is clamped at 0, so one large hit cannot drive it negative and shorten the revive
        // refill.
        entityData.set(DATA_HP, Math.max(0.0F, getHp() - dmg));
        if (hitSoundCooldown <= 0) {
            hitSoundCooldown = part == null ? 4 : 7;
            playSound(part == null ? SoundEvents.RAVAGER_HURT : SoundEvents.BASALT_HIT,
                    4.0F, part == null ? 0.5F : 0.6F);
        }
        if (level() instanceof ServerLevel server) {
            Vec3 at = part == null ? headCenter() : part.position().add(0.0, 1.4, 0.0);
            GMUtil.fx(server, part == null ? ParticleTypes.LAVA : ParticleTypes.SMOKE,
                    at.x, at.y, at.z, part == null ? 6 : 3, 0.6, 0.6, 0.6, 0.1);
        }
        // On reaching zero the boss stops moving. It revives only if not yet enraged, and the
        // revive is what enrages it, so the death save happens once.
        if (getHp() <= 0.0F) {
            vel = Vec3.ZERO;
            bossEvent.setProgress(0.0F);
            if (!isEnraged()) {
                // Death save: come back fully healed and enraged, once.
                setState(ST_REVIVE);
                playSound(SoundEvents.WITHER_SPAWN, 6.0F, 0.5F);
            } else {
                setState(ST_DYING);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- boss bar / persistence

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        // The boss bar is shown to each player while their client tracks the entity, and hidden
        // again when tracking stops.
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * Clears the bar for every removal path, including discard and unloading.
     */
    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        bossEvent.removeAllPlayers();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Saves the HP pool, scaling, anchor and state. The trail is rebuilt from scratch after
        // loading, because updateTrail reseeds an empty trail.
        super.addAdditionalSaveData(tag);
        tag.putInt("ScaledFor", scaledFor);
        tag.putFloat("GMHp", getHp());
        tag.putFloat("GMMaxHp", getMaxHp());
        tag.putBoolean("GMEnraged", isEnraged());
        tag.putDouble("GMCX", centerX);
        tag.putDouble("GMCY", centerY);
        tag.putDouble("GMCZ", centerZ);
        tag.putBoolean("GMCenter", centerSet);
        tag.putInt("GMState", getState());
        tag.putInt("GMStateTicks", stateTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing tag reads 0 and becomes 1, treating an old save as unscaled.
        scaledFor = Math.max(1, tag.getInt("ScaledFor"));
        if (tag.contains("GMHp")) {
            entityData.set(DATA_HP, tag.getFloat("GMHp"));
        }
        if (tag.contains("GMMaxHp")) {
            entityData.set(DATA_MAX_HP, tag.getFloat("GMMaxHp"));
        }
        centerX = tag.getDouble("GMCX");
        centerY = tag.getDouble("GMCY");
        centerZ = tag.getDouble("GMCZ");
        centerSet = tag.getBoolean("GMCenter");
        // The dive level goes back to the anchor height and adapts again once a target is found.
        refY = centerY;
        if (tag.getBoolean("GMEnraged")) {
            entityData.set(DATA_ENRAGED, true);
            bossEvent.setColor(BossEvent.BossBarColor.RED);
            bossEvent.setName(Component.translatable("entity.void_lords.gormakh.enraged"));
        }
        // Dying and revive resume where they were; any other state resumes burrowing.
        int st = tag.getInt("GMState");
        // setState resets stateTicks, so the saved count is written after it. plan is not saved,
        // so a loaded boss starts with the default BREACH plan.
        if (st == ST_DYING || st == ST_REVIVE) {
            setState(st);
            stateTicks = tag.getInt("GMStateTicks");
        } else {
            setState(ST_BURROW);
        }
    }

    // ---------------------------------------------------------------- overrides

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Never despawns by distance, matching the persistence flag set in the constructor.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity e) {
    }

    @Override
    public void push(Entity e) {
    }

    @Override
    public boolean canBeCollidedWith() {
        // The root is not solid. Collisions come from the parts.
        return false;
    }

    @Override
    public boolean isPickable() {
        // Becomes unpickable while dying, so aiming tools pass through the corpse.
        return getState() != ST_DYING;
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        return false;
    }

    @Override
    public boolean isOnFire() {
        // Always reports not burning, even though the boss sits in lava and fire, so no burning
        // overlay shows.
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Renders up to 256 blocks away, compared as squared distance.
        return distance < 256.0 * 256.0;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.RAVAGER_AMBIENT;
    }

    @Override
    public float getVoicePitch() {
        return 0.4F;
    }

    @Override
    protected float getSoundVolume() {
        return 5.0F;
    }
}
