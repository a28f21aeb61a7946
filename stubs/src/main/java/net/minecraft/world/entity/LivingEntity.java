// Stand-in for the engine (Minecraft/NeoForge), not its code: an entity with health, attributes, effects and movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected boolean jumping;
    private float speed;
    private int noJumpDelay;
    public int deathTime, hurtTime, hurtDuration;
    protected boolean dead;
    protected float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public float attackAnim, oAttackAnim;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int lerpSteps, lerpHeadSteps;
    private double lerpX, lerpY, lerpZ;
    private float lerpYRot, lerpXRot, lerpYHeadRot;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
        setYRot(random.nextFloat() * 360.0f);
        yHeadRot = yBodyRot = getYRot();
    }

    /**
     * The game's list also holds more attributes, such as armor toughness, jump strength, gravity
     * and safe fall distance, which this stub leaves out.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT).add(Attributes.SCALE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0f);
    }

    // ---- attributes and health ----

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0f, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0f; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0f; }

    public void heal(float amount) {
        if (getHealth() > 0.0f) setHealth(getHealth() + amount);
    }

    @Override protected double getDefaultGravity() { return 0.08; }
    @Override public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }

    // ---- damage ----

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player player) setLastHurtByPlayer(player);
        if (fresh) {
            hurtMarked = true;
            Vec3 from = source.getSourcePosition();
            if (from != null) knockback(0.4, from.x - getX(), from.z - getZ());
        }
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, getSoundVolume(), getVoicePitch());
            die(source);
        } else if (fresh) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    /**
     * This matches the game's armor curve only at zero armor toughness. Toughness, protection
     * enchantments, Resistance and absorption hearts are not applied here.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            float absorbed = Mth.clamp(armor - amount / 2.0f, armor * 0.2f, 20.0f);
            amount *= 1.0f - absorbed / 25.0f;
        }
        if (amount != 0.0f) setHealth(getHealth() - amount);
    }

    /**
     * In the game NeoForge posts a LivingKnockBackEvent before the push. None is posted here.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) return;
        hasImpulse = true;
        Vec3 v = getDeltaMovement();
        double dx = x / len * strength, dz = z / len * strength;
        setDeltaMovement(v.x / 2 - dx, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - dz);
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    @Override
    protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0f); }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        // Uses a fixed 3-block safe distance. The game reads the safe fall distance and fall
        // damage multiplier attributes and lowers the damage for Jump Boost.
        int damage = Mth.floor(Math.ceil((event.getDistance() - 3.0f) * event.getDamageMultiplier()));
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    /**
     * No LivingDeathEvent is posted here, unlike NeoForge, where cancelling that event stops the
     * death.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (!level().isClientSide) dropAllDeathLoot(source);
        level().broadcastEntityEvent(this, (byte) 3);
        setPose(Pose.DYING);
    }

    /**
     * Drops come only from equipment. The game also rolls the entity type's loot table and checks
     * the mob-loot game rule.
     */
    protected void dropAllDeathLoot(DamageSource source) {
        Collection<ItemEntity> drops = new ArrayList<>();
        captureDrops = drops;
        dropCustomDeathLoot(source, lastHurtByPlayerTime > 0);
        captureDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayerTime > 0)).isCanceled())
            drops.forEach(level()::addFreshEntity);
        int xp = getBaseExperienceReward();
        if (level() instanceof ServerLevel server && lastHurtByPlayerTime > 0 && xp > 0)
            ExperienceOrb.award(server, position(), xp);
    }

    /**
     * Drops every non-empty slot. The game's base version of this method is empty, and Mob drops
     * equipment by per-slot chances.
     */
    protected void dropCustomDeathLoot(DamageSource source, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) {
                spawnAtLocation(stack, 0.0f);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    protected int getBaseExperienceReward() { return 0; }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = 100;
    }

    public void setLastHurtMob(Entity entity) { lastHurtMob = entity; }

    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive() && !isSpectator(); }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /**
     * An existing effect is either replaced or the new one refused. The game merges them through
     * MobEffectInstance.update, which keeps a weaker but longer effect hidden underneath, and
     * NeoForge posts effect events.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        activeEffects.put(effect.getEffect(), effect);
        effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        return true;
    }

    /**
     * Always true here. The game refuses some effects for entity types in certain tags.
     */
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (activeEffects.remove(effect) == null) return false;
        effect.value().removeAttributeModifiers(attributes);
        return true;
    }

    private void tickEffects() {
        for (MobEffectInstance e : new ArrayList<>(activeEffects.values())) {
            if (!e.tick(this)) removeEffect(e.getEffect());
        }
    }

    // ---- ticking and movement ----

    @Override
    public void baseTick() {
        oAttackAnim = attackAnim;
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        else lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        tickEffects();
    }

    @Override
    public void tick() {
        super.tick();
        // Here the use just ends when the count runs out. The game completes it at that point by
        // calling the item's finishUsingItem, and it also calls onUseTick on each tick of use.
        if (isUsingItem() && --useItemRemaining <= 0) stopUsingItem();
        updateSwingTime();
        if (!isRemoved()) aiStep();
        tickHeadTurn();
        double dx = getX() - xo, dz = getZ() - zo;
        walkAnimation.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0f, 1.0f), 0.4f);
    }

    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    protected void tickHeadTurn() {
        yBodyRot += Mth.wrapDegrees(getYRot() - yBodyRot) * 0.3f;
        yHeadRot = getYRot();
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        lerpSteps = steps;
    }

    public void lerpHeadTo(float yHeadRot, int steps) {
        lerpYHeadRot = yHeadRot;
        lerpHeadSteps = steps;
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (lerpSteps > 0) {
            double f = 1.0 / lerpSteps--;
            setPos(getX() + (lerpX - getX()) * f, getY() + (lerpY - getY()) * f, getZ() + (lerpZ - getZ()) * f);
            setYRot(getYRot() + (float) (Mth.wrapDegrees(lerpYRot - getYRot()) * f));
            setXRot(getXRot() + (float) ((lerpXRot - getXRot()) * f));
        }
        if (lerpHeadSteps > 0) {
            yHeadRot += (float) (Mth.wrapDegrees(lerpYHeadRot - yHeadRot) / lerpHeadSteps--);
        }
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0 : v.x, Math.abs(v.y) < 0.003 ? 0 : v.y, Math.abs(v.z) < 0.003 ? 0 : v.z);
        if (isDeadOrDying()) {
            jumping = false;
            xxa = zza = 0;
        } else if (!level().isClientSide) {
            serverAiStep();
        }
        if (jumping) {
            if (isInWater() || isInLava()) setDeltaMovement(getDeltaMovement().add(0, 0.04, 0));
            else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else noJumpDelay = 0;
        xxa *= 0.98f;
        zza *= 0.98f;
        if (!level().isClientSide) {
            travel(new Vec3(xxa, yya, zza));
            pushEntities();
        }
    }

    protected void serverAiStep() {}

    public void travel(Vec3 input) {
        if (isInWater() || isInLava()) {
            moveRelative(0.02f, input);
            move(MoverType.SELF, getDeltaMovement());
            double drag = isInWater() ? 0.8 : 0.5;
            Vec3 v = getDeltaMovement().scale(drag);
            setDeltaMovement(v.x, v.y - getGravity() / 4.0, v.z);
            return;
        }
        // The game cubes the friction of the block below, so a plain 0.6 block gives exactly the
        // attribute speed. This stub cubes 0.546 and reads no block, so ice moves the same as any
        // other ground.
        float friction = onGround() ? 0.6f * 0.91f : 0.91f;
        // On ground the walk push grows as friction falls (0.6 block friction gives about 1.33 times the speed).
        moveRelative(onGround() ? speed * (0.21600002f / (friction * friction * friction)) : 0.02f, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double y = v.y - getGravity();
        setDeltaMovement(v.x * friction, y * 0.98, v.z * friction);
    }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1.0 ? input.normalize() : input).scale(amount);
        float s = Mth.sin(getYRot() * Mth.DEG_TO_RAD), c = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        setDeltaMovement(getDeltaMovement().add(in.x * c - in.z * s, in.y, in.z * c + in.x * s));
    }

    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // Fixed at 0.42. The game takes the jump strength attribute times the block's jump factor,
        // adds Jump Boost, and gives a forward push when sprinting.
        setDeltaMovement(v.x, 0.42, v.z);
        hasImpulse = true;
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    protected void pushEntities() {
        for (Entity e : level().getEntities(this, getBoundingBox(), Entity::isPushable)) doPush(e);
    }

    protected void doPush(Entity entity) { entity.push(this); }

    // ---- hands and items ----

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (event.isCanceled() || event.getDuration() <= 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }

    public void swing(InteractionHand hand) {
        // Swing length is fixed at 6 ticks here. The game computes it from Haste and Mining
        // Fatigue.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        if (swinging) {
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else swingTime = 0;
        attackAnim = swingTime / 6.0f;
    }

    public float getAttackAnim(float partialTick) {
        float d = attackAnim - oAttackAnim;
        if (d < 0) d += 1.0f;
        return oAttackAnim + d * partialTick;
    }

    // ---- sounds ----

    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }
    protected float getSoundVolume() { return 1.0f; }
    /**
     * The game raises this pitch by 0.5 for babies. There is no baby check here.
     */
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2f + 1.0f; }

    // ---- saving ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Attributes and effects are saved as compounds keyed by registry id. The game saves them
        // as lists of compounds that each carry an id field, and it saves attribute modifiers as
        // well.
        CompoundTag attrs = new CompoundTag();
        for (Holder<Attribute> a : BuiltInRegistries.ATTRIBUTE.stream().map(BuiltInRegistries.ATTRIBUTE::wrapAsHolder).toList()) {
            AttributeInstance i = attributes.getInstance(a);
            if (i != null) attrs.putDouble(a.unwrapKey().orElseThrow().location().toString(), i.getBaseValue());
        }
        tag.put("attributes", attrs);
        tag.putFloat("Health", getHealth());
        tag.putInt("HurtTime", hurtTime);
        tag.putInt("DeathTime", deathTime);
        tag.putFloat("yBodyRot", yBodyRot);
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance e : activeEffects.values()) {
            CompoundTag t = new CompoundTag();
            t.putInt("duration", e.getDuration());
            t.putInt("amplifier", e.getAmplifier());
            t.putBoolean("ambient", e.isAmbient());
            t.putBoolean("show_particles", e.isVisible());
            effects.put(e.getEffect().unwrapKey().orElseThrow().location().toString(), t);
        }
        tag.put("active_effects", effects);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag attrs = tag.getCompound("attributes");
        for (String key : attrs.getAllKeys()) {
            ResourceKey<Attribute> k = ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.parse(key));
            BuiltInRegistries.ATTRIBUTE.getHolder(k).map(attributes::getInstance).ifPresent(i -> i.setBaseValue(attrs.getDouble(key)));
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getInt("HurtTime");
        deathTime = tag.getInt("DeathTime");
        yHeadRot = yBodyRot = tag.contains("yBodyRot") ? tag.getFloat("yBodyRot") : getYRot();
        CompoundTag effects = tag.getCompound("active_effects");
        for (String key : effects.getAllKeys()) {
            CompoundTag t = effects.getCompound(key);
            ResourceKey<MobEffect> k = ResourceKey.create(Registries.MOB_EFFECT, ResourceLocation.parse(key));
            BuiltInRegistries.MOB_EFFECT.getHolder(k).ifPresent(h -> addEffect(new MobEffectInstance(h,
                    t.getInt("duration"), t.getInt("amplifier"), t.getBoolean("ambient"), t.getBoolean("show_particles"))));
        }
    }
}
