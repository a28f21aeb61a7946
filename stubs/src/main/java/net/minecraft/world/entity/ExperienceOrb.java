// Stand-in for the engine (Minecraft/NeoForge), not its code: a floating orb holding experience points.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int[] SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
    private int age;
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0f);
        setDeltaMovement((random.nextDouble() * 0.2 - 0.1) * 2.0, random.nextDouble() * 0.2 * 2.0, (random.nextDouble() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /**
     * Always spawns new orbs. The game first tries to merge each value into a nearby orb of equal
     * value.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int v = getExperienceValue(amount);
            amount -= v;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, v));
        }
    }

    public static int getExperienceValue(int amount) {
        for (int size : SIZES) if (amount >= size) return size;
        return 1;
    }

    public int getValue() { return value; }
    @Override protected double getDefaultGravity() { return 0.03; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * The game's orb also homes in on a nearby player and merges with other orbs. This one only
     * falls and slides.
     */
    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        float f = onGround() ? 0.6f * 0.98f : 0.98f;
        setDeltaMovement(getDeltaMovement().multiply(f, 0.98, f));
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(1.0, -0.9, 1.0));
        if (++age >= 6000) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("Value", value);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getInt("Age");
        value = tag.getInt("Value");
    }
}
