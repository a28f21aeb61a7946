package com.seldelia.voidlords.ulthaar.entity;

import com.seldelia.voidlords.ulthaar.block.AbyssAltarBlock;
import com.seldelia.voidlords.ulthaar.registry.UTBlocks;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Abyss Altar's ritual, played out as a temporary entity:
 *
 * <ul>
 *   <li>t=0: the sea splashes around the altar</li>
 *   <li>t=2s: the altar block is consumed</li>
 *   <li>t=4.5s: water starts swirling where the titan will appear; a storm starts at 6s</li>
 *   <li>t=10s: the Abyss Titan is spawned below the surface and starts emerging</li>
 * </ul>
 */
public class RitualEntity extends Entity {

    /**
     * Age lives in synced data because the client never counts it. It only reads the server's
     * value to time the bubbles.
     */
    private static final EntityDataAccessor<Integer> DATA_AGE = SynchedEntityData.defineId(RitualEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_YAW = SynchedEntityData.defineId(RitualEntity.class, EntityDataSerializers.FLOAT);

    /** Ticks at which the altar is consumed (2 seconds). */
    public static final int RISE_END = 40;
    /** Ticks at which the bubbling phase ends (5.5 seconds). */
    public static final int SINK_END = 110;
    /** Ticks at which the titan entity itself is spawned (10 seconds). */
    public static final int SPAWN_AT = 200;
    /** How far out to sea the boss spawns in front of the altar. */
    public static final double SPAWN_DISTANCE = 40.0;

    /**
     * Not synced. It stays ZERO until setup or a load sets it.
     */
    private BlockPos altarPos = BlockPos.ZERO;

    public RitualEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** Wire the ritual to its altar after placing the entity. */
    public void setup(BlockPos altar, float yawTowardSpawn) {
        // Stored as an immutable copy, so later changes to a mutable position passed in don't move
        // the altar.
        this.altarPos = altar.immutable();
        this.entityData.set(DATA_YAW, yawTowardSpawn);
    }

    public int getAge() {
        return this.entityData.get(DATA_AGE);
    }

    public float getSpawnYaw() {
        return this.entityData.get(DATA_YAW);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_AGE, 0);
        builder.define(DATA_YAW, 0.0F);
    }

    /** Where out to sea the boss materialises, from the altar facing. */
    private double spawnX() {
        // The spawn point lies SPAWN_DISTANCE along the yaw. Yaw 0 gives 40 blocks toward +Z, and
        // yaw 90 gives 40 blocks toward -X.
        return this.getX() - Mth.sin(getSpawnYaw() * Mth.DEG_TO_RAD) * SPAWN_DISTANCE;
    }

    private double spawnZ() {
        return this.getZ() + Mth.cos(getSpawnYaw() * Mth.DEG_TO_RAD) * SPAWN_DISTANCE;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // Client only drives the sound-less ambience: a churning surface.
            int age = getAge();
            // The client adds bubbles on ticks 41 to 109, on about half of those ticks.
            if (age > RISE_END && age < SINK_END && this.random.nextInt(2) == 0) {
                this.level().addAlwaysVisibleParticle(ParticleTypes.BUBBLE_COLUMN_UP, this.getX() + this.random.nextGaussian(), this.getY() - 1.0, this.getZ() + this.random.nextGaussian(), 0.0, 0.5, 0.0);
            }
            return;
        }

        ServerLevel level = (ServerLevel) this.level();
        // Only the server advances the age. Because it is saved, a reloaded ritual picks up from
        // the stored tick.
        int age = getAge() + 1;
        this.entityData.set(DATA_AGE, age);

        // Runs on the first server tick only. Players within 160 blocks get the message on the
        // action bar.
        if (age == 1) {
            this.playSound(SoundEvents.ELDER_GUARDIAN_CURSE, 8.0F, 0.6F);
            for (ServerPlayer player : level.players()) {
                if (player.distanceToSqr(this) < 160.0 * 160.0) {
                    player.displayClientMessage(Component.translatable("message.void_lords.ritual_start"), true);
                }
            }
        }

        // t=0..2s: splashes around the altar.
        if (age < RISE_END && age % 4 == 0) {
            TitanUtil.fx(level, ParticleTypes.SPLASH, this.getX(), this.getY() + 0.3, this.getZ(), 30, 1.5, 0.2, 1.5, 0.3);
        }

        // t=2s: the altar is consumed.
        if (age == RISE_END) {
            playSound(SoundEvents.WARDEN_DIG, 6.0F, 0.8F);
            BlockState state = this.level().getBlockState(altarPos);
            // If the block at altarPos is no longer the altar, it is left untouched.
            if (state.is(UTBlocks.ALTAR.get())) {
                this.level().setBlock(altarPos, state.setValue(AbyssAltarBlock.FILLED, false), Block.UPDATE_CLIENTS);
                this.level().removeBlock(altarPos, false);
            }
        }

        // t=2..5.5s: bubbling sounds.
        if (age > RISE_END && age < SINK_END && age % 10 == 0) {
            playSound(SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 6.0F, 0.6F);
        }

        // t=4.5..10s: summoning – water swirling where the titan will break through.
        if (age >= 90 && age < SPAWN_AT) {
            // Recomputed every tick from the synced yaw, so the swirl always matches where the
            // titan will appear.
            double wx = spawnX();
            double wz = spawnZ();
            double wy = TitanUtil.surfaceAt(this.level(), wx, wz);
            // t goes from 0 at tick 90 to 1 at tick 200 (110 ticks). That widens the radius from 4
            // to 22 blocks.
            double t = (age - 90) / 110.0;
            if (age % 2 == 0) {
                // Six rotating arms of splashes whose radius widens over time.
                for (int i = 0; i < 6; i++) {
                    // The arms sit 60 degrees apart, and the whole pattern turns 0.25 rad per
                    // tick.
                    double angle = age * 0.25 + i * Math.PI / 3.0;
                    double radius = 4.0 + t * 18.0;
                    TitanUtil.fx(level, ParticleTypes.SPLASH, wx + Math.cos(angle) * radius, wy + 0.4, wz + Math.sin(angle) * radius, 8, 1.0, 0.2, 1.0, 0.2);
                    TitanUtil.fx(level, ParticleTypes.BUBBLE_POP, wx + Math.cos(angle) * radius * 0.6, wy + 0.2, wz + Math.sin(angle) * radius * 0.6, 4, 1.0, 0.1, 1.0, 0.05);
                }
            }
            if (age % 20 == 0) {
                playSound(SoundEvents.AMBIENT_UNDERWATER_LOOP_ADDITIONS_ULTRA_RARE, 10.0F, 0.5F);
            }
            // Storm at 6s.
            if (age == 120) {
                // No clear-weather time, 6000 ticks of rain, raining and thundering.
                level.setWeatherParameters(0, 6000, true, true);
                playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 10.0F, 0.5F);
            }
        }

        // t=10s: the titan itself takes over the show.
        if (age == SPAWN_AT) {
            double sx = spawnX();
            double sz = spawnZ();
            // The surface height is taken at the ritual's own position, not at the spawn point.
            // The titan's centre is the ritual position too.
            double surface = TitanUtil.surfaceAt(this.level(), this.getX(), this.getZ());
            AbyssTitanEntity titan = UTEntities.ABYSS_TITAN.get().create(this.level());
            if (titan != null) {
                titan.setCenter(this.getX(), this.getZ(), surface);
                // Spawned deep below the surface, facing the altar, and left to rise.
                titan.moveTo(sx, surface - AbyssTitanEntity.STAND_DEPTH - 60, sz, this.getSpawnYaw() + 180.0F, 0.0F);
                titan.startEmerging();
                this.level().addFreshEntity(titan);
            }
            // Discarded even when create returns null, so the ritual always ends at SPAWN_AT.
            this.discard();
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Drawn from up to 256 blocks away.
        return distance < 256.0 * 256.0;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Inflated so the ritual isn't culled while its tall effects are still on screen.
        return this.getBoundingBox().inflate(4.0, 30.0, 4.0);
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0, which puts the altar at the origin.
        this.altarPos = new BlockPos(tag.getInt("AltarX"), tag.getInt("AltarY"), tag.getInt("AltarZ"));
        this.entityData.set(DATA_AGE, tag.getInt("Age"));
        this.entityData.set(DATA_YAW, tag.getFloat("SpawnYaw"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("AltarX", altarPos.getX());
        tag.putInt("AltarY", altarPos.getY());
        tag.putInt("AltarZ", altarPos.getZ());
        tag.putInt("Age", getAge());
        tag.putFloat("SpawnYaw", getSpawnYaw());
    }
}
