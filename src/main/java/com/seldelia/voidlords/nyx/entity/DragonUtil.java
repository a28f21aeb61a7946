package com.seldelia.voidlords.nyx.entity;

import com.seldelia.voidlords.nyx.NyxConfig;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared helpers for the Abyss Dragon's abilities. */
public final class DragonUtil {

    private DragonUtil() {}

    /** NBT key recording the gametime until which a player is in anti-gravity. */
    public static final String GRAVITY_TAG = "AbyssDragonGravityUntil";
    /** NBT key for the altitude stored for the gravity effect. */
    public static final String GRAVITY_Y_TAG = "AbyssDragonGravityY";
    /** Duration (ticks) of the gravity-reversal effect. ~8 s. */
    public static final int GRAVITY_TICKS = 160;

    /** Can we hurt / affect {@code e}? Excludes the dragon, its parts and hazards, spectators, etc. */
    public static boolean isVictim(Entity e) {
        if (e == null || !e.isAlive()) return false;
        if (e instanceof DragonPart || e instanceof AbyssDragonEntity) return false;
        if (e instanceof DragonHazardEntity || e instanceof EndCrystal) return false;
        if (e instanceof ItemEntity || e instanceof ExperienceOrb || e instanceof Projectile) return false;
        if (e instanceof Player p) {
            if (p.isSpectator()) return false;
            if (p.isCreative() && !NyxConfig.ATTACK_CREATIVE_PLAYERS.get()) return false;
        }
        // Non-living entities still count if pickable, carrying passengers or pushable.
        return e instanceof LivingEntity || e.isPickable() || e.isVehicle() || e.isPushable();
    }

    /** All attackable entities within the given box. */
    public static List<Entity> victims(Level level, AABB box) {
        return level.getEntities((Entity) null, box, DragonUtil::isVictim);
    }

    /** Deal boss damage from {@code source}. Callers filter via {@link #isVictim} first. */
    public static void damage(Entity victim, DamageSource source, float amount) {
        // A zero or negative multiplier skips the hurt call entirely.
        float dmg = (float) (amount * NyxConfig.BOSS_DAMAGE_MULTIPLIER.get());
        if (dmg > 0F) victim.hurt(source, dmg);
    }

    /** Is this entity a vehicle controlled by a player? */
    public static boolean isPlayerVehicle(Entity e) {
        return e.isVehicle() && e.getControllingPassenger() instanceof Player;
    }

    /** Directional push: soft launch for a player-controlled vehicle; full push otherwise, with part of it passed to a vehicle not controlled by a player. */
    public static void push(Entity victim, Vec3 add) {
        if (isPlayerVehicle(victim)) {
            // Player vehicles get 30% of the push with y clamped to -0.12..0.30, e.g. add (0, 2,
            // 0) becomes (0, 0.30, 0).
            Vec3 soft = add.scale(0.30D);
            soft = new Vec3(soft.x, Mth.clamp(soft.y, -0.12D, 0.30D), soft.z);
            victim.setDeltaMovement(victim.getDeltaMovement().add(soft));
            // hurtMarked makes the server send the new velocity to the client.
            victim.hurtMarked = true;
        } else {
            victim.setDeltaMovement(victim.getDeltaMovement().add(add));
            victim.hurtMarked = true;
            Entity v = victim.getVehicle();
            // A vehicle carrying the victim gets 70% of the push, unless a player controls it.
            if (v != null && !isPlayerVehicle(v)) {
                v.setDeltaMovement(v.getDeltaMovement().add(add.scale(0.70D)));
                v.hurtMarked = true;
            }
        }
    }

    /**
     * Tag a player, and every player riding with them, with the gametime until which the gravity
     * effect lasts ({@link #GRAVITY_TAG}).
     */
    public static void markGravity(Entity e, int ticks) {
        // Absolute game-time deadline, not a countdown.
        long until = e.level().getGameTime() + ticks;
        if (e instanceof Player) e.getPersistentData().putLong(GRAVITY_TAG, until);
        for (Entity p : e.getIndirectPassengers()) {
            if (p instanceof Player) p.getPersistentData().putLong(GRAVITY_TAG, until);
        }
        // Players sharing the same root vehicle are tagged too; tagging one twice rewrites the
        // same value.
        Entity root = e.getRootVehicle();
        if (root != e) {
            for (Entity p : root.getIndirectPassengers()) {
                if (p instanceof Player) p.getPersistentData().putLong(GRAVITY_TAG, until);
            }
        }
    }

    /** Move the root vehicle (player + entire vehicle chain) and force a position-update packet. */
    public static boolean moveControlledVehicle(Entity vehicleOrRider, Vec3 offset) {
        Entity root = vehicleOrRider.getRootVehicle();
        // A lone entity that carries no one is not a vehicle move.
        if (root == vehicleOrRider && !root.isVehicle()) return false;
        if (!(root.getControllingPassenger() instanceof ServerPlayer driver)) return false;
        // Downward moves stop 3 blocks above ground, or 61 below the minimum build height with no
        // ground. For example, y 80, ground 70, dy -10 gives floor 73 and new y 73. A vehicle
        // already below the floor stays at its current y and is never lifted.
        if (offset.y < 0.0D) {
            double floor = (hasGround(root.level(), root.getX(), root.getZ()) ? groundAt(root.level(), root.getX(), root.getZ())
                    : root.level().getMinBuildHeight() - 64) + 3.0D;
            double ny = Math.max(root.getY() + offset.y, Math.min(root.getY(), floor));
            offset = new Vec3(offset.x, ny - root.getY(), offset.z);
        }
        root.setPos(root.getX() + offset.x, root.getY() + offset.y, root.getZ() + offset.z);
        // Cleared so the forced move does not build up fall damage.
        root.fallDistance = 0.0F;
        // Upward velocity is dropped on a downward move so the two do not fight.
        if (offset.y < 0.0D && root.getDeltaMovement().y > 0.0D) {
            root.setDeltaMovement(root.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D));
        }
        // The driving client controls its vehicle's position, so it must be sent the new one or it
        // would overwrite the move.
        driver.connection.send(new ClientboundMoveVehiclePacket(root));
        return true;
    }

    /** Gravity pull. Passengers are skipped; controlled vehicles are moved directly, anything else gets the velocity added. */
    public static void pull(Entity e, Vec3 velocity, Vec3 vehicleOffset) {
        // Passengers move with their vehicle, so only the vehicle is pulled.
        if (e.isPassenger()) return;
        if (e.isVehicle() && moveControlledVehicle(e, vehicleOffset)) return;
        e.setDeltaMovement(e.getDeltaMovement().add(velocity));
        e.hurtMarked = true;
    }

    /** Broadcast particles to nearby clients. */
    public static void fx(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                          int count, double sx, double sy, double sz, double speed) {
        for (ServerPlayer p : level.players()) {
            // 400-block radius, compared squared to avoid a square root.
            if (p.distanceToSqr(x, y, z) < 400.0D * 400.0D) {
                level.sendParticles(p, particle, true, x, y, z, count, sx, sy, sz, speed);
            }
        }
    }

    /** Y of the highest motion-blocking block at (x, z). */
    public static double groundAt(Level level, double x, double z) {
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(x), Mth.floor(z));
    }

    /** True if there is solid ground under (x, z) within the level. */
    public static boolean hasGround(Level level, double x, double z) {
        double g = groundAt(level, x, z);
        // Over the void the heightmap sits at the minimum build height, so the column reports no
        // ground.
        return g > level.getMinBuildHeight() + 2;
    }

    /** Squared distance from point {@code p} to the segment {@code a-b}. */
    public static double distToSegmentSqr(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double len = ab.lengthSqr();
        // A near-zero-length segment is treated as the point a.
        if (len < 1.0E-6D) return p.distanceToSqr(a);
        // Projection is clamped to the segment: a (0,0,0), b (10,0,0), p (15,3,0) gives t 1.5,
        // clamped to 1, distance squared 34.
        double t = Math.max(0.0D, Math.min(1.0D, p.subtract(a).dot(ab) / len));
        return p.distanceToSqr(a.add(ab.scale(t)));
    }
}
