// Stand-in for the engine (Minecraft/NeoForge), not its code: a level holding blocks, entities, time and records.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    // Flat ground rule: stone from the bottom of the level up to and including this height, air above.
    public static final int GROUND_TOP = 63;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final int minBuildHeight;
    private final int height;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private DamageSources damageSources;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private ResourceKey<Biome> biome;
    private long gameTime;
    protected boolean raining;
    protected boolean thundering;
    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<SoundRecord> sounds = new ArrayList<>();

    public record ParticleRecord(ParticleOptions options, double x, double y, double z,
                                 double dx, double dy, double dz, int count, double speed, boolean force) {}

    public record SoundRecord(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        boolean overworld = dimension == OVERWORLD;
        this.minBuildHeight = overworld ? -64 : 0;
        this.height = overworld ? 384 : 256;
        this.biome = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return isClientSide; }
    public RegistryAccess registryAccess() { return registryAccess; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    // ---- time and weather ----

    public long getGameTime() { return gameTime; }
    public void tickTime() {
        gameTime++;
    }

    public boolean isThundering() { return raining && thundering; }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // This is built from game time alone; the game also weighs world difficulty, moon phase
        // and how long the chunk has been inhabited.
        return new DifficultyInstance(gameTime);
    }

    // ---- biome ----

    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome covers the whole level here, whatever the position.
        return BuiltInRegistries.BIOME.getHolderOrThrow(biome);
    }

    public void setBiome(ResourceKey<Biome> biome) { this.biome = biome; }

    // ---- heights ----

    @Override public int getMinBuildHeight() { return minBuildHeight; }
    @Override public int getHeight() { return height; }
    public int getMaxBuildHeight() { return minBuildHeight + height; }
    /**
     * Every dimension reports 63 here; in the game the nether's sea level is lower.
     */
    public int getSeaLevel() { return GROUND_TOP; }
    /**
     * Every position counts as loaded, unlike the game.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    public int getHeight(Heightmap.Types type, int x, int z) {
        long col = BlockPos.asLong(x, 0, z);
        int top = Math.max(columnTop.getOrDefault(col, minBuildHeight), GROUND_TOP);
        for (int y = Math.min(top, getMaxBuildHeight() - 1); y >= minBuildHeight; y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return minBuildHeight;
    }

    // ---- blocks ----

    private boolean outside(BlockPos pos) {
        return pos.getY() < minBuildHeight || pos.getY() >= getMaxBuildHeight();
    }

    private BlockState groundAt(int y) {
        return y <= GROUND_TOP ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (outside(pos)) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : groundAt(pos.getY());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (outside(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state == groundAt(pos.getY())) blocks.remove(key);
        else blocks.put(key, state);
        if (!state.isAir()) columnTop.merge(BlockPos.asLong(pos.getX(), 0, pos.getZ()), pos.getY(), Math::max);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos.immutable(), state);
                if (be != null) blockEntities.put(key, be);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // This always gives air; the game leaves the fluid's own block, so a waterlogged block
        // becomes water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * The ray walks whole cells, so a hit lands where it enters the block's cell, not on the
     * block's shape as in the game.
     */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        Vec3 d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        double t = 0;
        Direction face = nearest(-d.x, -d.y, -d.z);
        while (t <= 1) {
            BlockPos p = new BlockPos(x, y, z);
            if (ctx.blocks(getBlockState(p))) {
                return new BlockHitResult(from.add(d.scale(t)), face, p, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, nearest(-d.x, -d.y, -d.z), BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction nearest(double x, double y, double z) {
        Direction best = Direction.NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction dir : Direction.values()) {
            double dot = x * dir.getStepX() + y * dir.getStepY() + z * dir.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = dir;
            }
        }
        return best;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // An entity with the same id replaces the earlier one here; the game refuses an entity
        // whose UUID is already present.
        entities.put(entity.getId(), entity);
        return true;
    }

    // An entity belongs here while it is not removed and has not moved to another level.
    private boolean live(Entity e) {
        return e != null && !e.isRemoved() && e.level() == this;
    }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return live(e) ? e : null;
    }

    public Collection<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (live(e)) out.add(e);
        return out;
    }

    public void tickEntities() {
        for (Entity e : getAllEntities()) {
            if (live(e) && !e.isPassenger()) e.tick();
        }
        entities.values().removeIf(e -> !live(e));
    }

    private void collect(Entity except, AABB box, Predicate<Entity> test, List<Entity> out) {
        for (Entity e : entities.values()) {
            if (!live(e)) continue;
            if (e != except && e.getBoundingBox().intersects(box) && test.test(e)) out.add(e);
            if (e.isMultipartEntity() && e.getParts() != null) {
                for (Entity part : e.getParts()) {
                    if (part != except && part.getBoundingBox().intersects(box) && test.test(part)) out.add(part);
                }
            }
        }
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        collect(except, box, predicate::test, out);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> !e.isSpectator());
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<Entity> found = new ArrayList<>();
        collect(null, box, e -> type.isInstance(e) && predicate.test(type.cast(e)), found);
        List<T> out = new ArrayList<>();
        for (Entity e : found) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> !e.isSpectator());
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && live(p)) out.add(p);
        return out;
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> predicate) {
        Player best = null;
        double bestSqr = -1;
        for (Player p : players()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && (best == null || d < bestSqr)) {
                best = p;
                bestSqr = d;
            }
        }
        return best;
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Predicate<Entity> test = creativePlayers
                ? e -> !e.isSpectator() && !(e instanceof Player p && p.isCreative()) && e.isAlive()
                : e -> !e.isSpectator();
        return getNearestPlayer(x, y, z, distance, test);
    }

    public Player getNearestPlayer(TargetingConditions conditions, LivingEntity from) {
        Player best = null;
        double bestSqr = -1;
        for (Player p : players()) {
            if (!conditions.test(from, p)) continue;
            double d = p.distanceToSqr(from.getX(), from.getY(), from.getZ());
            if (best == null || d < bestSqr) {
                best = p;
                bestSqr = d;
            }
        }
        return best;
    }

    /**
     * This does nothing here; in the game the event is sent to clients, whose copy of the entity
     * handles it.
     */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // No start event is posted that could cancel the blast, and MOB blasts break blocks even
        // where the game's mob-griefing rule would stop them.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosion.explode();
        explosion.finalizeExplosion();
        return explosion;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    // ---- particles and sounds (recorded, not drawn or played) ----

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // This is recorded even on a server level, where the game shows nothing for this call.
        particles.add(new ParticleRecord(options, x, y, z, dx, dy, dz, 1, 0, false));
    }

    public void addAlwaysVisibleParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new ParticleRecord(options, x, y, z, dx, dy, dz, 1, 0, true));
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The excluded player is not kept, so the record does not show who the game would leave
        // out.
        sounds.add(new SoundRecord(sound, source, x, y, z, volume, pitch));
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // This is recorded on either side, while in the game only a client level plays a local
        // sound; distanceDelay is ignored here.
        sounds.add(new SoundRecord(sound, source, x, y, z, volume, pitch));
    }
}
