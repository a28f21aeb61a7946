package com.seldelia.voidlords.ulthaar.entity;

import com.seldelia.voidlords.ulthaar.UlThaarConfig;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Small shared helpers for the Abyss Titan and its various props.
 */
public final class TitanUtil {

    private TitanUtil() {
    }

    /** Anything the titan's attacks should treat as a target: not itself, its parts or props, and not spectators or (unless configured) creative players. */
    public static boolean isVictim(Entity entity) {
        // Null or dead entities are never targets.
        if (entity == null || !entity.isAlive()) return false;
        if (entity instanceof TitanPart || entity instanceof AbyssTitanEntity) return false;
        if (entity instanceof WaterspoutEntity || entity instanceof TentacleSpikeEntity) return false;
        if (entity instanceof WaterBoltEntity || entity instanceof RitualEntity) return false;
        if (entity instanceof ItemEntity || entity instanceof ExperienceOrb || entity instanceof Projectile) return false;
        if (entity instanceof Player p) {
            if (p.isSpectator()) return false;
            if (p.isCreative() && !UlThaarConfig.ATTACK_CREATIVE_PLAYERS.get()) return false;
        }
        // Non-living entities count only if they are pickable, a vehicle, or pushable.
        return entity instanceof LivingEntity || entity.isPickable() || entity.isVehicle() || entity.isPushable();
    }

    public static List<Entity> victims(Level level, AABB box) {
        // No entity is excluded by identity. isVictim alone filters the results.
        return level.getEntities((Entity) null, box, TitanUtil::isVictim);
    }

    /** Damage scaled by the boss multiplier config. */
    public static void damage(Entity victim, DamageSource source, float baseDamage) {
        float dmg = (float) (baseDamage * UlThaarConfig.BOSS_DAMAGE_MULTIPLIER.get());
        // A multiplier of zero or less skips hurt entirely, so no damage event fires at all.
        if (dmg > 0.0F) victim.hurt(source, dmg);
    }

    /** Adds velocity to a victim and its vehicle (riders and mounts both get tossed). */
    public static void push(Entity victim, Vec3 add) {
        victim.setDeltaMovement(victim.getDeltaMovement().add(add));
        // Marks the velocity to be sent to the client. Without this, players wouldn't see the
        // push.
        victim.hurtMarked = true;
        if (victim.getVehicle() != null) {
            Entity v = victim.getVehicle();
            // The vehicle gets 70% of the push. An upward 1.1 becomes 0.77.
            v.setDeltaMovement(v.getDeltaMovement().add(add.scale(0.7)));
            v.hurtMarked = true;
        }
    }

    /** Server-side particle burst, sent only to players within 300 blocks. */
    public static void fx(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count, double spreadX, double spreadY, double spreadZ, double speed) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(x, y, z) < 300.0 * 300.0) {
                // The true flag forces the particles past the normal view range, which is why
                // distance is filtered by hand at 300 blocks.
                level.sendParticles(player, particle, true, x, y, z, count, spreadX, spreadY, spreadZ, speed);
            }
        }
    }

    public static double surfaceAt(Level level, double x, double z) {
        // Uses floor rather than a cast so negative coordinates land in the right column: x = -0.5
        // gives -1, not 0.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
    }

    /** Squared distance from a point to a segment. */
    public static double distToSegmentSqr(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double len = ab.lengthSqr();
        // When a and b nearly coincide, this avoids dividing by zero and uses the distance to a.
        if (len < 1e-6) return p.distanceToSqr(a);
        // t is clamped so the closest point stays on the segment. For a=(0,0,0), b=(10,0,0) and
        // p=(15,3,0), t is 1 and the result is 34.
        double t = Math.max(0.0, Math.min(1.0, p.subtract(a).dot(ab) / len));
        return p.distanceToSqr(a.add(ab.scale(t)));
    }
}
