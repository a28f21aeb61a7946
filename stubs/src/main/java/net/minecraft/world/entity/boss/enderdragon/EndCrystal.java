// Stand-in for the engine (Minecraft/NeoForge), not its code: an end crystal, with its beam target and base.
package net.minecraft.world.entity.boss.enderdragon;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    private static final EntityDataAccessor<Optional<BlockPos>> DATA_BEAM_TARGET =
            SynchedEntityData.defineId(EndCrystal.class, EntityDataSerializers.OPTIONAL_BLOCK_POS);
    private static final EntityDataAccessor<Boolean> DATA_SHOW_BOTTOM =
            SynchedEntityData.defineId(EndCrystal.class, EntityDataSerializers.BOOLEAN);
    public int time;

    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
        time = random.nextInt(100000);
    }

    public EndCrystal(Level level, double x, double y, double z) {
        this(EntityType.END_CRYSTAL, level);
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_BEAM_TARGET, Optional.empty());
        builder.define(DATA_SHOW_BOTTOM, true);
    }

    @Override
    public void tick() {
        // Only counts time; the engine's crystal also keeps fire lit at its own block while in the
        // End.
        super.tick();
        time++;
    }

    public void setBeamTarget(BlockPos target) { entityData.set(DATA_BEAM_TARGET, Optional.ofNullable(target)); }
    public BlockPos getBeamTarget() { return entityData.get(DATA_BEAM_TARGET).orElse(null); }
    public void setShowBottom(boolean show) { entityData.set(DATA_SHOW_BOTTOM, show); }
    public boolean showsBottom() { return entityData.get(DATA_SHOW_BOTTOM); }
    @Override public boolean isPickable() { return true; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || source.getEntity() instanceof EnderDragon) return false;
        // Just removes the crystal; the engine's version also sets off an explosion of power 6
        // unless the damage is itself an explosion, and tells the dragon fight.
        if (!isRemoved() && !level().isClientSide) remove(RemovalReason.KILLED);
        return true;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        return super.shouldRenderAtSqrDistance(distanceSqr) || getBeamTarget() != null;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        BlockPos target = getBeamTarget();
        if (target != null) tag.putLong("BeamTarget", target.asLong());
        tag.putBoolean("ShowBottom", showsBottom());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setBeamTarget(tag.contains("BeamTarget") ? BlockPos.of(tag.getLong("BeamTarget")) : null);
        if (tag.contains("ShowBottom")) setShowBottom(tag.getBoolean("ShowBottom"));
    }
}
