// Stand-in for the engine (Minecraft/NeoForge), not its code: base of every entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double EPS = 1.0E-7;
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean noPhysics;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public int invulnerableTime;
    public double xo, yo, zo, xOld, yOld, zOld;
    public float yRotO, xRotO;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private double moveDist;
    private int nextStep = 1;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private boolean noGravity, glowing, invulnerable, shiftKeyDown;
    private Component customName;
    private int remainingFireTicks;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        // Only the subclass entries get defined; the game's constructor first defines the base
        // entity data, such as the shared flags, air supply and custom name, before calling
        // defineSynchedData.
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}

    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public boolean is(Entity other) { return this == other; }

    // ---- ticking ----

    public void tick() { baseTick(); }

    public void baseTick() {
        xOld = xo = getX();
        yOld = yo = getY();
        zOld = zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (isInWater()) {
            fallDistance = 0;
            clearFire();
        }
        if (!level.isClientSide && remainingFireTicks > 0) {
            if (fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0f);
                remainingFireTicks--;
            }
        }
        if (isInLava() && !fireImmune()) {
            igniteForSeconds(15);
            if (!level.isClientSide) hurt(damageSources().lava(), 4.0f);
            fallDistance *= 0.5f;
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    // ---- position and rotation ----

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getZ(double scale) { return position.z + getBbWidth() * scale; }
    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }
    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeHeight(), 0);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()),
                Mth.lerp(partialTick, zo, getZ()));
    }

    public BlockPos blockPosition() { return blockPosition; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockZ() { return blockPosition.getZ(); }

    public void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void setOldPosAndRot() {
        xOld = xo = getX();
        yOld = yo = getY();
        zOld = zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public float getViewYRot(float partialTick) { return partialTick == 1.0f ? yRot : Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return partialTick == 1.0f ? xRot : Mth.lerp(partialTick, xRotO, xRot); }
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick)); }
    public Vec3 getLookAngle() { return getViewVector(1.0f); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cp = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * cp, -Mth.sin(pitch), Mth.cos(yaw) * cp);
    }

    public double distanceTo(Entity e) { return Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size ----

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    public AABB getBoundingBoxForCulling() { return bb; }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }

    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        setBoundingBox(makeBoundingBox());
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
        hasImpulse = true;
    }

    public void push(Entity other) {
        if (other.noPhysics || noPhysics || other.vehicle == this || vehicle == other) return;
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double m = Math.max(Math.abs(dx), Math.abs(dz));
        if (m < 0.01) return;
        m = Math.sqrt(m);
        double f = Math.min(1.0, 1.0 / m) * 0.05;
        dx = dx / m * f;
        dz = dz / m * f;
        if (!isVehicle() && isPushable()) push(-dx, 0, -dz);
        if (!other.isVehicle() && other.isPushable()) other.push(dx, 0, dz);
    }

    public boolean onGround() { return onGround; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public float maxUpStep() { return 0.0f; }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) deltaMovement = deltaMovement.add(0, -g, 0);
    }

    public void move(MoverType type, Vec3 delta) {
        if (noPhysics) {
            setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
            return;
        }
        // Every block whose state blocks motion counts as a full cube and other entities are never
        // collided with; the game uses each block's collision shape and also the boxes of nearby
        // entities.
        AABB start = getBoundingBox();
        double cy = clip(start, 1, delta.y);
        AABB box = start.move(0, cy, 0);
        double cx = clip(box, 0, delta.x);
        box = box.move(cx, 0, 0);
        double cz = clip(box, 2, delta.z);
        box = box.move(0, 0, cz);
        boolean landed = cy != delta.y && delta.y < 0;
        float step = maxUpStep();
        if (step > 0 && (onGround || landed) && (cx != delta.x || cz != delta.z)) {
            double up = clip(start, 1, step);
            AABB s = start.move(0, up, 0);
            double sx = clip(s, 0, delta.x);
            s = s.move(sx, 0, 0);
            double sz = clip(s, 2, delta.z);
            s = s.move(0, 0, sz);
            double down = clip(s, 1, -up + Math.min(0, delta.y));
            s = s.move(0, down, 0);
            if (sx * sx + sz * sz > cx * cx + cz * cz + EPS) {
                box = s;
                cx = sx;
                cz = sz;
                cy = delta.y;
                landed = true;
            }
        }
        setPos((box.minX + box.maxX) / 2, box.minY, (box.minZ + box.maxZ) / 2);
        horizontalCollision = cx != delta.x || cz != delta.z;
        verticalCollision = cy != delta.y;
        onGround = landed;
        Vec3 v = deltaMovement;
        deltaMovement = new Vec3(cx != delta.x ? 0 : v.x, verticalCollision ? 0 : v.y, cz != delta.z ? 0 : v.z);
        checkFallDamage(cy, onGround);
        if (onGround && type == MoverType.SELF) {
            moveDist += Math.sqrt(cx * cx + cz * cz) * 0.6;
            if (moveDist > nextStep) {
                nextStep = (int) moveDist + 1;
                BlockPos below = blockPosition.below();
                BlockState state = level.getBlockState(below);
                if (!state.isAir()) playStepSound(below, state);
            }
        }
    }

    private double clip(AABB b, int axis, double d) {
        if (d == 0) return 0;
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
        double[] slo = lo.clone(), shi = hi.clone();
        if (d > 0) shi[axis] += d; else slo[axis] += d;
        int[] c = new int[3];
        for (c[0] = Mth.floor(slo[0]); c[0] <= Mth.floor(shi[0] - EPS); c[0]++)
            for (c[1] = Mth.floor(slo[1]); c[1] <= Mth.floor(shi[1] - EPS); c[1]++)
                for (c[2] = Mth.floor(slo[2]); c[2] <= Mth.floor(shi[2] - EPS); c[2]++) {
                    boolean across = true;
                    for (int a = 0; a < 3; a++)
                        if (a != axis && !(lo[a] < c[a] + 1 - EPS && hi[a] > c[a] + EPS)) across = false;
                    if (!across) continue;
                    boolean ahead = d > 0 ? c[axis] >= hi[axis] - EPS : c[axis] + 1 <= lo[axis] + EPS;
                    if (!ahead || !level.getBlockState(new BlockPos(c[0], c[1], c[2])).blocksMotion()) continue;
                    d = d > 0 ? Math.min(d, c[axis] - hi[axis]) : Math.max(d, c[axis] + 1 - lo[axis]);
                }
        return d;
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0f, damageSources().fall());
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(state.getSoundType().getStepSound(), state.getSoundType().getVolume() * 0.15f,
                state.getSoundType().getPitch());
    }

    // ---- fluids and fire ----

    public boolean isInWater() { return level.getFluidState(blockPosition).is(FluidTags.WATER); }
    /**
     * Both fluid checks read only the fluid in the block at the entity's position; the game
     * measures fluid height over the whole bounding box, so an entity only partly in water counts
     * there but not here.
     */
    public boolean isInLava() { return level.getFluidState(blockPosition).is(FluidTags.LAVA); }
    public boolean isPushedByFluid() { return true; }
    public boolean canDrownInFluidType(FluidType type) { return true; }
    public boolean fireImmune() { return type.fireImmune(); }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }

    // ---- damage and removal ----

    public DamageSources damageSources() { return level.damageSources(); }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        hurtMarked = true;
        return false;
    }

    /**
     * Lacks the game's check that makes fall damage harmless to entity types tagged as fall-damage
     * immune.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        boolean creativeAttacker = source.getEntity() instanceof Player p && p.isCreative();
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !creativeAttacker
                || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }

    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean ignoreExplosion(Explosion explosion) { return false; }

    public void kill() { remove(RemovalReason.KILLED); }
    public final void discard() { remove(RemovalReason.DISCARDED); }

    /**
     * Marks the entity and unlinks its riders and vehicle, but tells the level nothing; the game's
     * removal also reports to the level callback so the level drops the entity.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        passengers.forEach(p -> p.vehicle = null);
        passengers.clear();
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean shouldBeSaved() { return (removalReason == null || removalReason.shouldSave()) && type.canSerialize(); }
    public boolean canChangeDimensions(Level from, Level to) { return isAlive(); }

    // ---- interaction flags ----

    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public boolean isCrouching() { return pose == Pose.CROUCHING; }
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean hasGlowingTag() { return glowing; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }

    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        AABB b = getBoundingBox();
        double size = (b.maxX - b.minX + b.maxY - b.minY + b.maxZ - b.minZ) / 3.0;
        // A zero-size box counts as size one here; the game replaces only NaN and also scales the
        // distance by a view-scale setting.
        if (Double.isNaN(size) || size == 0) size = 1.0;
        size *= 64.0;
        return distanceSqr < size * size;
    }

    public void handleEntityEvent(byte id) {}
    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}
    public ItemStack getPickResult() { return null; }

    // ---- riding ----

    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public Entity getControllingPassenger() { return null; }
    /**
     * The game also refuses while a boarding cooldown is running; this stub has no cooldown.
     */
    protected boolean canRide(Entity vehicle) { return !isShiftKeyDown(); }



    public Iterable<Entity> getIndirectPassengers() {
        List<Entity> all = new ArrayList<>();
        for (Entity p : passengers) {
            all.add(p);
            p.getIndirectPassengers().forEach(all::add);
        }
        return all;
    }

    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) e = e.vehicle;
        return e;
    }

    // ---- names and sounds ----

    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    /**
     * Returns the plain name; the game's version adds team formatting and a hover event.
     */
    public Component getDisplayName() { return getName(); }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (sound != null) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ---- drops ----

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        // No pickup delay is set on the dropped item here, unlike the game, which gives it the
        // default delay before it can be picked up.
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        if (captureDrops != null) captureDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    // ---- NeoForge extensions ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public boolean isMultipartEntity() { return false; }
    public PartEntity<?>[] getParts() { return null; }

    // ---- saving ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position, motion and rotation are written as separate number keys here; the game writes
        // them as the lists Pos, Motion and Rotation, so these tags don't match real saves.
        tag.putDouble("PosX", getX());
        tag.putDouble("PosY", getY());
        tag.putDouble("PosZ", getZ());
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Glowing", glowing);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Reads only the separate keys this stub writes, not the game's list-based keys.
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        noGravity = tag.getBoolean("NoGravity");
        glowing = tag.getBoolean("Glowing");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    public enum RemovalReason {
        KILLED(false), DISCARDED(false), UNLOADED_TO_CHUNK(true), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean save;

        RemovalReason(boolean save) {
            this.save = save;
        }

        public boolean shouldSave() { return save; }
    }
}
