/*
 * A lobbed projectile that, on impact on the server, converts lava and removes fire in a
 * disc-shaped block region around the hit point. It then plays splash effects, which scale with
 * the amount of lava converted. If a player threw it, it also damages and stuns any Gor-Makh whose
 * body or one of whose parts is near the impact. It despawns after 100 ticks in flight, and it is
 * always discarded after its first handled hit.
 */
package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * A lobbed flood-seal: hits a point and cools everything within
 * {@link #RADIUS} — lava quenched (source → obsidian, flowing →
 * cobblestone) and every fire block in the zone put out.
 */
public class FloodSealEntity extends ThrowableItemProjectile {
    /**
     * RADIUS is the horizontal reach of the block sweep; the boss check uses RADIUS + 3.
     */
    public static final int RADIUS = 4;

    public FloodSealEntity(EntityType<? extends FloodSealEntity> type, Level level) { super(type, level); }
    public FloodSealEntity(Level level, LivingEntity owner) {
        // This constructor uses the registered flood-seal type; the other one is used when the
        // entity is created from its type.
        super(WeaponRegistry.FLOOD_SEAL.get(), owner, level);
    }

    @Override protected Item getDefaultItem() { return GM.TORRENT_BOLT_ITEM.get(); }

    /**
     * The projectile falls 0.04 blocks per tick per tick, so its path arcs.
     */
    @Override protected double getDefaultGravity() { return 0.04f; }

    @Override
    public void tick() {
        // super.tick() moves the projectile and runs collision, which is where onHit is reached.
        super.tick();
        // The client only spawns trail particles. The server discards after 100 ticks, so a throw
        // that never lands cannot linger.
        if (level().isClientSide) {
            level().addParticle(ParticleTypes.SPLASH, getX(), getY(), getZ(), 0, 0, 0);
            level().addParticle(ParticleTypes.BUBBLE_POP, getX(), getY(), getZ(), 0, 0, 0);
        } else if (tickCount > 100) discard();
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // The isRemoved check stops a second hit in the same tick from applying the effect twice.
        if (!(level() instanceof ServerLevel level) || isRemoved()) return;
        Vec3 at = result.getLocation();
        // The centre is the block containing the exact impact point.
        BlockPos c = BlockPos.containing(at);
        int changed = 0;

        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // This keeps a rough disc instead of a square. With RADIUS 4, offset (4,1) gives
                // 17 and is kept, while (4,2) gives 20 and (3,3) gives 18, so both are skipped.
                if (dx * dx + dz * dz > 17) continue;
                // The vertical band covers 3 layers below to 2 above the centre, six layers in
                // all.
                for (int dy = -3; dy <= 2; dy++) {
                    BlockPos b = c.offset(dx, dy, dz);
                    BlockState st = level.getBlockState(b);
                    if (st.getFluidState().is(FluidTags.LAVA)) {
                        level.setBlockAndUpdate(b, st.getFluidState().isSource()
                                ? Blocks.OBSIDIAN.defaultBlockState()
                                : Blocks.COBBLESTONE.defaultBlockState());
                        // Only lava conversions are counted; fire removal never raises changed.
                        changed++;
                    } else if (st.getBlock() instanceof BaseFireBlock) {
                        // Because fire is not counted, a fire-only impact gets the base cloud
                        // count and no extinguish sound.
                        level.removeBlock(b, false);
                    }
                }
            }
        }

        level.sendParticles(ParticleTypes.SPLASH, at.x, at.y + 0.5, at.z, 300, 2.5, 0.6, 2.5, 0.4);
        // The cloud count grows with the conversions; for example, 3 lava blocks converted give 43
        // particles.
        level.sendParticles(ParticleTypes.CLOUD, at.x, at.y + 0.5, at.z, 40 + changed, 2.5, 0.8, 2.5, 0.06);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 2f, 0.6f);
        if (changed > 0) level.playSound(null, at.x, at.y, at.z, SoundEvents.LAVA_EXTINGUISH, SoundSource.PLAYERS, 2f, 0.8f);

        // Against Gor-Makh: if the splash reaches him or one of his parts, it hurts
        // that part (owner-credited) and stuns him.
        if (getOwner() instanceof Player owner) {
            // The wide 60-block box only gathers candidates; the real reach test is the distance
            // of under RADIUS + 3 (7 blocks) from the impact point.
            for (GorMakhEntity g : level.getEntitiesOfClass(GorMakhEntity.class,
                    getBoundingBox().inflate(60))) {
                Entity target = null;
                // The body is tested first, and otherwise the first part in range is used, so each
                // boss takes at most one hit per impact.
                if (g.position().distanceTo(at) < RADIUS + 3) target = g;
                else for (PartEntity<?> part : g.getParts())
                    if (part.position().distanceTo(at) < RADIUS + 3) { target = part; break; }
                if (target != null) {
                    // The damage is credited to the throwing player and tagged as a Gor-Makh
                    // ranged hit for BossWeaponDamage.kindFor.
                    target.hurt(BossWeaponDamage.of(this, owner, Lord.GORMAKH, Lord.RANGED), 8f);
                    g.stun(50);   // 50-tick stun
                    level.playSound(null, at.x, at.y, at.z, SoundEvents.ANVIL_LAND,
                            SoundSource.PLAYERS, 1.2f, 0.5f);
                }
            }
        }
        // Discarding here makes each projectile act once, whether or not anything was converted or
        // hit.
        discard();
    }
}
