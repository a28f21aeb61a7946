/*
 * Runs each cathedral's encounter on the server from the level tick: every 10 ticks it finds which
 * cathedrals hold a non-spectator player, activates and spawns rooms those players walk into,
 * clears rooms whose tagged cultists are gone by opening their gates, and opens or closes the
 * ritual chamber's hatch. Between sweeps, every tick advances the ritual of each occupied
 * cathedral, ending in the warden's spawn. All progress lives in one CathedralSavedData state per
 * origin key, written through setDirty. Spawned mobs carry the origin key, and cultists also carry
 * their room number. The state is matched to its mobs through these keys alone. onWardenDefeated
 * is called from outside to close the encounter.
 */
package com.seldelia.voidlords.cathedral;

import com.seldelia.voidlords.entity.AbstractCultist;
import com.seldelia.voidlords.entity.PriestEntity;
import com.seldelia.voidlords.entity.VoidWardenEntity;
import com.seldelia.voidlords.registry.ModBlocks;
import com.seldelia.voidlords.registry.ModEntities;
import com.seldelia.voidlords.registry.ModStructures;
import com.seldelia.voidlords.world.CathedralPiece;
import com.seldelia.voidlords.world.CathedralTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

/**
 * Server-side room/ritual director.
 *
 * Clock: every 10 ticks it maps players inside any cathedral to that cathedral's origin, activates
 * rooms a player has stepped into (spawning their cultists), clears rooms whose tagged cultists are
 * all dead (opening their gates) and keeps the ritual chamber's hatch sealed while needed. Every
 * tick it advances the pre-boss ritual in cathedrals that have a player inside.
 *
 * Every spawned cultist is tagged {@link #TAG_ORIGIN} / {@link #TAG_ROOM} so a cathedral can track
 * its own mobs — a second cathedral simply gets its own origin key and its own state.
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class CathedralManager {
    /**
     * Persistent-data key holding the cathedral origin as BlockPos.asLong(); clearCheck and
     * ritualTick compare it against that same long to find this cathedral's mobs.
     */
    public static final String TAG_ORIGIN = "VLOrigin";
    /**
     * Room number of a spawned cultist, used by clearCheck as an index into its 32 counters;
     * priests and the warden are not given this key.
     */
    public static final String TAG_ROOM = "VLRoom";
    private CathedralManager() {}

    /** Origins with a player inside during the current sweep, per level; an unloaded level is let go. */
    private static final Map<ServerLevel, Set<Long>> HOT = new WeakHashMap<>();
    /**
     * RGB components of the blood-red dust drawn during the ritual.
     */
    private static final Vector3f BLOOD = new Vector3f(0.6f, 0.02f, 0.05f);

    /** The origin of the cathedral a position is inside, or null. */
    public static BlockPos originAt(ServerLevel level, BlockPos pos) {
        // Looked up on each call; null when the structure isn't present in the registry.
        Structure s = level.registryAccess().registryOrThrow(Registries.STRUCTURE)
                .get(ModStructures.CATHEDRAL);
        if (s == null) return null;
        // Finds the start whose piece boxes contain pos; the validity check below rejects the
        // empty start returned when nothing matches.
        StructureStart start = level.structureManager().getStructureWithPieceAt(pos, s);
        if (start == null || !start.isValid()) return null;
        // The origin comes from the first CathedralPiece; any other piece types in the start are
        // ignored.
        for (StructurePiece p : start.getPieces()) if (p instanceof CathedralPiece cp) return cp.origin();
        return null;
    }

    /**
     * Axis-aligned box from the origin spanning the template's w, h, l along x, y, z; for example
     * origin (100,64,200) with w=40 spans x 100 to 140.
     */
    public static AABB bounds(BlockPos origin) {
        CathedralTemplate t = CathedralTemplate.get();
        return new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + t.w, origin.getY() + t.h, origin.getZ() + t.l);
    }

    /**
     * Turns a template-local [x,y,z] triple into world space; origin (100,64,200) plus {3,1,5}
     * gives (103,65,205).
     */
    private static BlockPos world(BlockPos origin, int[] p) {
        return origin.offset(p[0], p[1], p[2]);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels also fire this event; only server levels carry cathedral state.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Set<Long> hot = HOT.computeIfAbsent(level, k -> new HashSet<>());
        CathedralSavedData data = CathedralSavedData.get(level);
        long time = level.getGameTime();

        // The sweep runs on game times divisible by 10; the hot set it rebuilds is then reused by
        // the per-tick ritual loop for the next nine ticks.
        if (time % 10 == 0) {
            hot.clear();
            // activity map
            for (ServerPlayer p : level.players()) {
                // Spectators neither activate rooms nor keep a cathedral hot.
                if (p.isSpectator()) continue;
                BlockPos origin = originAt(level, p.blockPosition());
                if (origin == null) continue;
                // Added before enterCheck, so a ritual started by this player is ticked in the
                // loop below on the same tick.
                hot.add(origin.asLong());
                enterCheck(level, data, origin, p);
            }
            // Room clearing is only checked for cathedrals that currently have a player inside.
            for (long o : hot) clearCheck(level, data, BlockPos.of(o));
            // seal sweep: sealed chambers and occupied cathedrals
            for (var en : data.all().entrySet()) {
                CathedralSavedData.State s = en.getValue();
                // Sealed cathedrals are checked even with nobody in them, so an emptied chamber
                // can still count down and release.
                if (s.sealed || hot.contains(en.getKey())) sealCheck(level, data, BlockPos.of(en.getKey()), s);
            }
        }

        // ritual sequence
        for (long o : hot) {
            // peek never creates state; a ritual only advances while its cathedral stays in the
            // hot set, so it pauses when everyone leaves and resumes on return.
            CathedralSavedData.State s = data.peek(o);
            if (s != null && s.ritual >= 0) ritualTick(level, data, BlockPos.of(o), s);
        }
    }

    /** A player entered a room's volume: spawn its cultists; the ritual room starts the ritual. */
    private static void enterCheck(ServerLevel level, CathedralSavedData data, BlockPos origin, ServerPlayer player) {
        CathedralTemplate t = CathedralTemplate.get();
        CathedralSavedData.State s = data.state(origin.asLong());
        // Rooms are defined in template-local coordinates, so the player's position is made
        // relative to the origin.
        BlockPos local = player.blockPosition().subtract(origin);
        for (CathedralTemplate.Room room : t.meta.rooms) {
            // Each room fires once per cathedral; the activated bit is what prevents respawning on
            // every sweep.
            if (s.isActivated(room.no) || !room.contains(local)) continue;
            // One bit per room number, so room numbers 0 to 31 each get their own bit.
            s.activated |= 1 << room.no;
            data.setDirty();
            // After the boss is down, entering a room marks it activated and cleared together, so
            // it spawns nothing and clearCheck never opens its gates again.
            if (s.defeated) { // boss already defeated — spawn nothing
                s.cleared |= 1 << room.no;
                continue;
            }
            for (CathedralTemplate.Spawn sp : room.spawns) spawnCultist(level, origin, room.no, sp);
            // The first room numbered at or above priestTrigger spawns the priests; s.priests
            // keeps it to once per cathedral.
            if (room.no >= t.meta.priestTrigger && !s.priests) spawnPriests(level, data, origin, s);
            // Entering the ritual room sets ritual to 0 unless the warden already exists or a
            // ritual is running; ritualTick increments it to 1 on its first call.
            if (room.no == t.meta.ritualRoom && !s.warden && s.ritual < 0) {
                s.ritual = 0;
                level.playSound(null, player.blockPosition(), SoundEvents.EVOKER_PREPARE_SUMMON,
                        SoundSource.HOSTILE, 3.0F, 0.5F);
            }
        }
    }

    private static void spawnCultist(ServerLevel level, BlockPos origin, int room, CathedralTemplate.Spawn sp) {
        // Any type string other than the three listed spawns an acolyte.
        EntityType<? extends Mob> type = switch (sp.type) {
            case "preacher" -> ModEntities.PREACHER.get();
            case "penitent" -> ModEntities.PENITENT.get();
            case "zealot" -> ModEntities.ZEALOT.get();
            default -> ModEntities.ACOLYTE.get();
        };
        // A null create is skipped without marking anything, so the room may then clear with fewer
        // mobs.
        Mob mob = type.create(level);
        if (mob == null) return;
        BlockPos p = world(origin, sp.pos);
        // Centred on the block with a random facing.
        mob.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(p), MobSpawnType.STRUCTURE, null);
        // Kept from distance despawning, since a despawned cultist would count as dead and open
        // the room early.
        mob.setPersistenceRequired();
        mob.getPersistentData().putLong(TAG_ORIGIN, origin.asLong());
        mob.getPersistentData().putInt(TAG_ROOM, room);
        level.addFreshEntity(mob);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.getX() + 0.5, p.getY() + 1, p.getZ() + 0.5,
                20, 0.3, 0.8, 0.3, 0.05);
    }

    /**
     * Sets s.priests before spawning, so a priest that fails to create is not retried through
     * enterCheck.
     */
    private static void spawnPriests(ServerLevel level, CathedralSavedData data, BlockPos origin, CathedralSavedData.State s) {
        CathedralTemplate t = CathedralTemplate.get();
        s.priests = true;
        data.setDirty();
        BlockPos altar = world(origin, t.meta.altar);
        for (int[] pp : t.meta.priests) {
            PriestEntity priest = ModEntities.PRIEST.get().create(level);
            if (priest == null) continue;
            BlockPos p = world(origin, pp);
            Vec3 to = Vec3.atCenterOf(altar).subtract(Vec3.atCenterOf(p));
            // Converts the atan2 angle to Minecraft yaw, where 0 faces +Z; an altar straight along
            // +Z gives atan2(d,0)=90°, minus 90 = 0.
            float yaw = (float) (Math.atan2(to.z, to.x) * 180.0 / Math.PI) - 90.0F;
            priest.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, yaw, 0.0F);
            // Head and body are set too so the priest faces the altar immediately rather than
            // turning after spawning.
            priest.setYHeadRot(yaw);
            priest.setYBodyRot(yaw);
            priest.setPersistenceRequired();
            priest.getPersistentData().putLong(TAG_ORIGIN, origin.asLong());
            level.addFreshEntity(priest);
        }
    }

    /** An activated room is cleared when none of its tagged cultists remain alive. */
    private static void clearCheck(ServerLevel level, CathedralSavedData data, BlockPos origin) {
        CathedralTemplate t = CathedralTemplate.get();
        CathedralSavedData.State s = data.peek(origin.asLong());
        if (s == null) return;
        // Rooms activated but not yet cleared; activated 0b0111 with cleared 0b0011 leaves 0b0100,
        // so only room 2 is checked.
        int pending = s.activated & ~s.cleared;
        if (pending == 0) return;
        // count live tagged cultists per room
        int[] alive = new int[32];
        // Inflated by 16 blocks so cultists that wandered just outside the structure still hold
        // their room closed.
        AABB box = bounds(origin).inflate(16.0);
        List<AbstractCultist> list = level.getEntitiesOfClass(AbstractCultist.class, box,
                e -> e.isAlive() && e.getPersistentData().getLong(TAG_ORIGIN) == origin.asLong());
        // The mask keeps any stored room number inside the 32-slot array.
        for (AbstractCultist c : list) alive[c.getPersistentData().getInt(TAG_ROOM) & 31]++;
        for (CathedralTemplate.Room room : t.meta.rooms) {
            // The ritual room is never cleared here; onWardenDefeated marks it.
            if (!s.isActivated(room.no) || s.isCleared(room.no) || room.no == t.meta.ritualRoom) continue;
            if (alive[room.no] > 0) continue;
            s.cleared |= 1 << room.no;
            data.setDirty();
            openGates(level, origin, room);
        }
    }

    private static void openGates(ServerLevel level, BlockPos origin, CathedralTemplate.Room room) {
        // A room with no gates is still marked cleared by the caller; only effects are skipped.
        if (room.gates.isEmpty()) return;
        BlockPos first = null;
        for (int[] g : room.gates) {
            BlockPos p = world(origin, g);
            // Only gate blocks are removed; a position already opened or built over is left
            // untouched.
            if (!level.getBlockState(p).is(ModBlocks.CULT_GATE.get())) continue;
            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.IRON_BARS.defaultBlockState()),
                    p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.1);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    4, 0.3, 0.3, 0.3, 0.05);
            // The first opened gate anchors the sound and the message, so both play once per room.
            if (first == null) first = p;
        }
        if (first != null) {
            level.playSound(null, first, SoundEvents.IRON_DOOR_OPEN,
                    SoundSource.BLOCKS, 2.0F, 0.5F);
            level.playSound(null, first, SoundEvents.CHAIN_BREAK,
                    SoundSource.BLOCKS, 2.0F, 0.6F);
            for (ServerPlayer p : level.players()) {
                // 3600 is 60 squared, so players within 60 blocks of that gate get the message.
                if (p.distanceToSqr(Vec3.atCenterOf(first)) < 3600)
                    p.displayClientMessage(Component.translatable("message.void_lords.gate_open"), true);
            }
        }
    }

    /** Keep the ritual chamber sealed while a player is in it; release when empty or won. */
    private static void sealCheck(ServerLevel level, CathedralSavedData data, BlockPos origin, CathedralSavedData.State s) {
        CathedralTemplate t = CathedralTemplate.get();
        CathedralTemplate.Room ritual = t.meta.room(t.meta.ritualRoom);
        if (ritual == null) return;
        // The chamber should be sealed once the ritual has started or the warden exists, and never
        // after the boss is defeated.
        boolean want = !s.defeated && (s.ritual >= 0 || s.warden);
        int inside = 0;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || !p.isAlive()) continue;
            if (ritual.contains(p.blockPosition().subtract(origin))) inside++;
        }
        if (want && inside > 0) {
            s.emptyTicks = 0;
            boolean was = s.sealed;
            // Called on every sweep while wanted, so hatch cells that were skipped because someone
            // stood in them are filled later.
            setHatch(level, origin, true);
            // Sound, message and the saved flag happen only on the sweep that first closes the
            // hatch.
            if (!was) {
                s.sealed = true;
                data.setDirty();
                BlockPos altar = world(origin, t.meta.altar);
                level.playSound(null, altar, SoundEvents.IRON_DOOR_CLOSE,
                        SoundSource.BLOCKS, 3.0F, 0.5F);
                level.playSound(null, altar, SoundEvents.CHAIN_PLACE,
                        SoundSource.BLOCKS, 3.0F, 0.5F);
                broadcast(level, altar, "message.void_lords.sealed");
            }
            // pull players of this cathedral who are outside the chamber up through the hatch
            pullInside(level, origin, ritual, !was);
        } else if (s.sealed) { // release once the chamber has been empty for 100 ticks
            // Ten per call because sealCheck runs once per 10-tick sweep.
            s.emptyTicks += 10;
            // Releases at once when sealing is no longer wanted; otherwise after ten consecutive
            // empty sweeps, i.e. 100 ticks.
            if (!want || s.emptyTicks >= 100) {
                setHatch(level, origin, false);
                s.sealed = false;
                s.emptyTicks = 0;
                data.setDirty();
            }
        }
    }

    /** Players of this cathedral outside the ritual chamber get teleported to the top of the hatch. */
    private static void pullInside(ServerLevel level, BlockPos origin, CathedralTemplate.Room ritual, boolean all) {
        // Without hatch gates there is no target point and nobody is moved.
        Vec3 top = hatchTop(origin);
        if (top == null) return;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || !p.isAlive()) continue;
            BlockPos local = p.blockPosition().subtract(origin);
            if (ritual.contains(local)) continue; // already inside
            // Players standing in another cathedral or outside any cathedral are left alone.
            BlockPos o = originAt(level, p.blockPosition());
            if (o == null || !o.equals(origin)) continue; // not in this cathedral
            // all=true: the seal just closed — pull everyone in. Otherwise only players
            // just below the hatch get returned.
            boolean nearHatch = Math.abs(p.getX() - top.x) < 5.0 && Math.abs(p.getZ() - top.z) < 5.0
                    && p.getY() < top.y && p.getY() > top.y - 7.0;
            if (!all && !nearHatch) continue;
            p.teleportTo(level, top.x, top.y, top.z, p.getYRot(), p.getXRot());
            // Cleared so fall distance built up before the teleport does not cause damage after
            // it.
            p.fallDistance = 0.0F;
            level.playSound(null, p.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.PLAYERS, 1.0F, 0.6F);
            p.displayClientMessage(Component.translatable("message.void_lords.pulled_in"), true);
        }
    }

    /** Point just above the centre of the hatch gates, or null if there are none. */
    private static Vec3 hatchTop(BlockPos origin) {
        CathedralTemplate t = CathedralTemplate.get();
        // The hatch belongs to the room numbered one below the ritual room.
        CathedralTemplate.Room below = t.meta.room(t.meta.ritualRoom - 1);
        if (below == null) return null;
        // The hatch layer is the template-local y just under the altar.
        int hatchY = t.meta.altar[1] - 1;
        double x = 0, z = 0;
        int n = 0;
        for (int[] g : below.gates) {
            if (g[1] != hatchY) continue;
            BlockPos w = world(origin, g);
            // Gate centres are averaged; gates at x 110 and 111 give centres 110.5 and 111.5, so x
            // = 111.0.
            x += w.getX() + 0.5;
            z += w.getZ() + 0.5;
            n++;
        }
        if (n == 0) return null;
        // Lands just above the gate row's top face; origin y 64 with altar local y 10 gives hatchY
        // 9, world y 73, so y = 74.05.
        return new Vec3(x / n, world(origin, new int[]{0, hatchY, 0}).getY() + 1.05, z / n);
    }

    /** Gates of the room below the ritual room, one block under the altar level, form the hatch. */
    private static void setHatch(ServerLevel level, BlockPos origin, boolean close) {
        CathedralTemplate t = CathedralTemplate.get();
        CathedralTemplate.Room below = t.meta.room(t.meta.ritualRoom - 1);
        if (below == null) return;
        int hatchY = t.meta.altar[1] - 1;
        for (int[] g : below.gates) {
            if (g[1] != hatchY) continue;
            BlockPos p = world(origin, g);
            // Unloaded positions are skipped rather than loaded.
            if (!level.hasChunkAt(p)) continue;
            if (close) {
                // only close onto empty air — never onto a living entity
                if (!level.getBlockState(p).isAir()
                        || !level.getEntitiesOfClass(LivingEntity.class, new AABB(p)).isEmpty())
                    continue;
                level.setBlock(p, ModBlocks.CULT_GATE.get().defaultBlockState(), Block.UPDATE_ALL);
            } else if (level.getBlockState(p).is(ModBlocks.CULT_GATE.get())) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** The pre-boss ritual at the altar, one step per tick; the warden appears at step 145. */
    private static void ritualTick(ServerLevel level, CathedralSavedData data, BlockPos origin, CathedralSavedData.State s) {
        CathedralTemplate t = CathedralTemplate.get();
        BlockPos altar = world(origin, t.meta.altar);
        Vec3 altarTop = Vec3.atCenterOf(altar).add(0, 0.6, 0);
        // Uses the plain structure bounds, unlike clearCheck's 16-block margin, and only priests
        // tagged with this origin.
        List<PriestEntity> priests = level.getEntitiesOfClass(PriestEntity.class, bounds(origin),
                e -> e.isAlive() && e.getPersistentData().getLong(TAG_ORIGIN) == origin.asLong());
        // Pre-increment: steps run 1, 2, 3 and so on per occupied tick; 1 announces, 80 starts the
        // sacrifice, 81 to 131 draw threads, 132 removes priests, 145 spawns the warden.
        int r = ++s.ritual;

        if (r == 1) { // make sure the priests exist
            // Priests spawned here are missing from this tick's list and are found by the query on
            // the next tick.
            if (priests.isEmpty()) spawnPriests(level, data, origin, s);
            broadcast(level, altar, "message.void_lords.ritual_start");
        }
        // Chants fall on steps 1, 21, 41 and 61.
        if (r < 80 && r % 20 == 1) { // chant sound every 20 ticks
            level.playSound(null, altar, SoundEvents.EVOKER_CAST_SPELL,
                    SoundSource.HOSTILE, 3.0F, 0.6F);
        }
        if (r == 80) {
            for (PriestEntity p : priests) p.setSacrificing(true);
            level.playSound(null, altar, SoundEvents.ELDER_GUARDIAN_CURSE,
                    SoundSource.HOSTILE, 3.0F, 0.6F);
            broadcast(level, altar, "message.void_lords.ritual_sacrifice");
        }
        // Each step from 81 to 131 draws four particles per priest at random points along the arc
        // to the altar.
        if (r > 80 && r < 132) { // blood threads: chest -> altar
            for (PriestEntity p : priests) {
                Vec3 a = p.position().add(0, 1.6, 0);
                for (int i = 0; i < 4; i++) {
                    double k = level.random.nextDouble();
                    // The sine lift is 0 at both ends and peaks at 1.5 blocks at the midpoint k =
                    // 0.5, bowing each thread upward.
                    Vec3 q = a.lerp(altarTop, k).add(0, Math.sin(k * Math.PI) * 1.5, 0);
                    level.sendParticles(new DustParticleOptions(BLOOD, 1.6F), q.x, q.y, q.z, 1, 0.05, 0.05, 0.05, 0);
                }
            }
            level.sendParticles(new DustParticleOptions(BLOOD, 2.5F), altarTop.x, altarTop.y, altarTop.z, 6, 0.4, 0.4, 0.4, 0);
        }
        if (r == 132) { // the priests are consumed
            for (PriestEntity p : priests) {
                level.sendParticles(new DustParticleOptions(BLOOD, 2.0F), p.getX(), p.getY() + 1.5, p.getZ(), 60, 0.4, 1.0, 0.4, 0);
                level.sendParticles(ParticleTypes.SOUL, p.getX(), p.getY() + 1.5, p.getZ(), 12, 0.3, 0.8, 0.3, 0.05);
                // Discarded rather than killed, so no death handling runs for the priests.
                p.discard();
            }
            level.playSound(null, altar, SoundEvents.WITHER_BREAK_BLOCK,
                    SoundSource.HOSTILE, 3.0F, 0.5F);
        }
        if (r == 145) { // altar breaks, the warden rises
            // The altar block is removed so the warden stands in its place.
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CRYING_OBSIDIAN.defaultBlockState()),
                    altarTop.x, altarTop.y, altarTop.z, 80, 0.6, 0.6, 0.6, 0.2);
            VoidWardenEntity warden = ModEntities.VOID_WARDEN.get().create(level);
            if (warden != null) {
                ServerPlayer near = level.getNearestPlayer(altarTop.x, altarTop.y, altarTop.z, 40.0, false)
                        instanceof ServerPlayer sp ? sp : null;
                // Without a player within 40 blocks the warden keeps yaw 0, facing +Z.
                float yaw = 0;
                if (near != null) {
                    Vec3 d = near.position().subtract(altarTop);
                    yaw = (float) (Math.atan2(d.z, d.x) * 180 / Math.PI) - 90;
                }
                warden.moveTo(altar.getX() + 0.5, altar.getY(), altar.getZ() + 0.5, yaw, 0);
                warden.setYBodyRot(yaw);
                warden.setYHeadRot(yaw);
                warden.setPersistenceRequired();
                warden.getPersistentData().putLong(TAG_ORIGIN, origin.asLong());
                warden.finalizeSpawn(level, level.getCurrentDifficultyAt(altar), MobSpawnType.EVENT, null);
                level.addFreshEntity(warden);
            }
            // warden = true keeps the seal wanted and stops enterCheck from restarting the ritual;
            // ritual = -1 stops further ticks.
            s.warden = true;
            s.ritual = -1;
            data.setDirty();
        }
    }

    private static void broadcast(ServerLevel level, BlockPos at, String key) {
        for (ServerPlayer p : level.players())
            if (p.distanceToSqr(Vec3.atCenterOf(at)) < 4900) // 70 blocks
                p.displayClientMessage(Component.translatable(key), true);
    }

    /** Ends the encounter: opens the hatch and dissolves the membrane. */
    public static void onWardenDefeated(ServerLevel level, long originKey) {
        CathedralSavedData data = CathedralSavedData.get(level);
        // state() creates an entry if none exists, so a defeat is recorded even for an unknown
        // origin.
        CathedralSavedData.State s = data.state(originKey);
        s.defeated = true;
        CathedralTemplate t = CathedralTemplate.get();
        // Opens the hatch directly instead of waiting for sealCheck; defeated now makes sealing
        // unwanted.
        setHatch(level, BlockPos.of(originKey), false);
        s.sealed = false;
        // clearCheck never clears the ritual room, so it is marked here.
        s.cleared |= 1 << t.meta.ritualRoom;
        data.setDirty();
        BlockPos origin = BlockPos.of(originKey);
        // remove the membrane blocks
        for (int[] m : t.meta.membrane) {
            BlockPos p = world(origin, m);
            // Only membrane blocks are removed; anything else at those positions stays.
            if (level.getBlockState(p).is(ModBlocks.VOID_MEMBRANE.get())) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                        6, 0.4, 0.4, 0.4, 0.1);
            }
        }
        broadcast(level, world(origin, t.meta.altar), "message.void_lords.warden_defeated");
    }
}
