package com.seldelia.voidlords.gormakh.entity;

import com.seldelia.voidlords.gormakh.GMConfig;
import com.seldelia.voidlords.gormakh.item.GMMeleeItem;
import com.seldelia.voidlords.weapon.BossWeaponDamage;
import com.seldelia.voidlords.weapon.Lord;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shared rules for what Gör-Makh's attacks may affect, so the entity classes
 * don't each re-derive the protection list. Any attack that does damage, knock-
 * back, ignition or any other harm must filter with {@link #isVictim}.
 */
public final class GMUtil {

    private GMUtil() {
    }

    /** Weapon kinds returned by {@link #weaponKind}. */
    public static final int NONE = 0;
    public static final int MELEE = 1;
    public static final int RANGED = 2;

    /** True for an entity Gör-Makh should fight — i.e. NOT boss self, body, or world-owned things. */
    public static boolean isVictim(Entity e) {
        // Cheap exclusions come first; the boss's own body and projectiles never count as victims.
        if (e == null || !e.isAlive()) {
            return false;
        }
        if (e instanceof GorMakhEntity || e instanceof GorMakhPart
                || e instanceof MagmaGlobEntity || e instanceof AshCloudEntity) {
            return false;
        }
        if (e instanceof ItemEntity || e instanceof ExperienceOrb || e instanceof Projectile) {
            return false;
        }
        if (e instanceof Player p) {
            if (p.isSpectator()) {
                return false;
            }
            // Spectators are never targets. Creative players are spared unless the config allows
            // attacking them.
            if (p.isCreative() && !GMConfig.ATTACK_CREATIVE.get()) {
                return false;
            }
        }
        // Catch-all: non-living entities still count if they can be hit, carry passengers or be
        // pushed, such as boats and minecarts.
        return e instanceof LivingEntity || e.isPickable() || e.isVehicle() || e.isPushable();
    }

    /** Classifies a damage source by the weapon kind that dealt it. */
    public static int weaponKind(DamageSource source) {
        // Whatever kindFor returns is used as is whenever it isn't NONE.
        int special = BossWeaponDamage.kindFor(source, Lord.GORMAKH);
        if (special != NONE) {
            return special;
        }
        // Other BossWeaponDamage sources stay NONE instead of falling through to the checks below.
        if (source instanceof BossWeaponDamage) {
            return NONE;
        }
        // Melee needs the player as both the direct and the causing entity, a plain player attack,
        // and a GMMeleeItem in the main hand at the moment of the hit. Offhand or indirect hits
        // don't count.
        Entity direct = source.getDirectEntity();
        if (direct instanceof TorrentBoltEntity) {
            return RANGED;
        }
        // melee = the player swinging their GM weapon item
        if (direct instanceof Player p
                && source.getEntity() == p
                && source.is(DamageTypes.PLAYER_ATTACK)
                && p.getMainHandItem().getItem() instanceof GMMeleeItem) {
            return MELEE;
        }
        return NONE;
    }

    /**
     * Applies damage to a victim, scaled by the configured boss damage
     * multiplier; nothing happens if the result is not positive.
     */
    public static void damage(Entity victim, DamageSource source, float amount) {
        // A multiplier of 0 turns the boss's damage off entirely. For example, 1.5 at a multiplier
        // of 2.0 deals 3.0.
        float dmg = (float) (amount * GMConfig.BOSS_DAMAGE.get());
        if (dmg > 0f) {
            victim.hurt(source, dmg);
        }
    }

    /** Adds knockback and net-syncs the victim and, at 70%, its vehicle. */
    public static void push(Entity victim, Vec3 add) {
        victim.setDeltaMovement(victim.getDeltaMovement().add(add));
        // hurtMarked makes the server send the new velocity to the client; without it, a player's
        // client-driven motion would ignore the push.
        victim.hurtMarked = true;
        Entity v = victim.getVehicle();
        if (v != null) {
            // For example, a push of (0.6, 0.4, 0) gives the vehicle (0.42, 0.28, 0).
            v.setDeltaMovement(v.getDeltaMovement().add(add.scale(0.7)));
            v.hurtMarked = true;
        }
    }

    /** Server sends this particle to every player within 200 blocks. */
    public static void fx(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                   int count, double sx, double sy, double sz, double speed) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(x, y, z) < 200.0 * 200.0) {
                // Forced sending lets the particles show beyond the usual particle range, up to
                // the 200-block cutoff above.
                level.sendParticles(player, particle, true, x, y, z, count, sx, sy, sz, speed);
            }
        }
    }

    /** True if a solid or liquid block occupies this point. */
    public static boolean solid(Level level, Vec3 p) {
        BlockPos b = BlockPos.containing(p);
        // Fluids count too, so water and lava stop anything that uses this check.
        return level.getBlockState(b).blocksMotion() || !level.getFluidState(b).isEmpty();
    }

    /** Scans up from {@code p} for a solid block with air above it; null if none within {@code maxUp} blocks. */
    @Nullable
    public static BlockPos surfaceAbove(Level level, Vec3 p, int maxUp) {
        // Starts at the block containing p and checks maxUp positions; a maxUp of 0 or less
        // returns null at once.
        BlockPos.MutableBlockPos m = BlockPos.containing(p).mutable();
        for (int i = 0; i < maxUp; i++) {
            BlockPos above = m.above();
            if (level.getBlockState(m).blocksMotion() && level.getBlockState(above).isAir()) {
                // Returns the solid block itself, not the air above it. The copy is needed because
                // m keeps moving.
                return m.immutable();
            }
            m.move(0, 1, 0);
        }
        return null;
    }
}
