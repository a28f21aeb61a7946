// Stand-in for the engine (Minecraft/NeoForge), not its code: a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game, this dropped item has no pickup delay, no owner, no merging with nearby stacks
 * and no player pickup. Its lifetime is a fixed 6000 ticks, where NeoForge takes it from the item.
 */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final int LIFETIME = 6000, INFINITE_LIFETIME = -32768;
    private int age;
    private float health = 5.0f;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        setYRot(random.nextFloat() * 360.0f);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }
    public int getAge() { return age; }
    public void setUnlimitedLifetime() { age = INFINITE_LIFETIME; }
    @Override protected double getDefaultGravity() { return 0.04; }
    @Override public boolean fireImmune() { return getItem().has(DataComponents.FIRE_RESISTANT) || super.fireImmune(); }

    @Override
    public void tick() {
        ItemStack stack = getItem();
        if (stack.isEmpty()) {
            discard();
            return;
        }
        if (stack.getItem().onEntityItemUpdate(stack, this)) return;
        super.tick();
        if (isInWater() || isInLava()) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * 0.99, v.y + (v.y < 0.06 ? 5.0E-4 : 0), v.z * 0.99);
        } else {
            applyGravity();
        }
        if (!onGround() || horizontalSpeedSqr() > 1.0E-5 || (tickCount + getId()) % 4 == 0) {
            move(MoverType.SELF, getDeltaMovement());
            // Ground friction is a fixed 0.6 here. The game uses the friction of the block
            // underneath, so there items slide further on ice.
            float f = onGround() ? 0.6f * 0.98f : 0.98f;
            Vec3 v = getDeltaMovement().multiply(f, 0.98, f);
            setDeltaMovement(onGround() && v.y < 0 ? v.multiply(1.0, -0.5, 1.0) : v);
        }
        if (age != INFINITE_LIFETIME) age++;
        if (!level().isClientSide && age >= LIFETIME) discard();
    }

    private double horizontalSpeedSqr() {
        Vec3 v = getDeltaMovement();
        return v.x * v.x + v.z * v.z;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && fireImmune()) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }
}
