/*
 * Runs all server-side behaviour for the staff and melee weapons, keeping a per-player State in a
 * map keyed by UUID. Network input reaches onInput, which either toggles the beam flag or runs an
 * ability chosen by the main-hand item's lord and kind, starting that ability's cooldown when it
 * reports success. Each server player tick then advances the beam, shield, dash, pull, dance,
 * lunge and mirror counters in that order, dealing damage, knockback and particles. The damage and
 * fall handlers read the same counters to cancel, reflect or reduce incoming damage. Logout drops
 * a player's entry, and a dimension change zeroes several of its counters.
 */
package com.seldelia.voidlords.weapon;

import com.seldelia.voidlords.gormakh.entity.AshCloudEntity;
import com.seldelia.voidlords.gormakh.entity.GorMakhEntity;
import com.seldelia.voidlords.gormakh.entity.MagmaGlobEntity;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.entity.DragonHazardEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * All per-player weapon state, server-authoritative:
 * <ul>
 *   <li>Staves: sustained beam with heat/overheat, plus two abilities each:
 *       tide shield/dash, flood tidal wall/seal, prism mirror/spire.</li>
 *   <li>Melee weapons: throw/yank harpoon, whirlpool dance, crescent cleave,
 *       and the lunge.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class WeaponServer {
    /**
     * Holds only static members and is never instantiated.
     */
    private WeaponServer() {}

    // ---- beam ----
    public static final float BEAM_DAMAGE = 5.0f;

    // ---- per-player volatile state ----
    private static final class State {
        /**
         * Set and cleared only by client input; it is the wish to fire, which tickBeam combines
         * with item, life and overheat checks.
         */
        boolean firing;
        /**
         * tickBeam sends an FX message only when its computed state differs from this, and
         * isFiring reads it.
         */
        boolean visual;        // current client beam state
        /**
         * Counts ticks since the beam last switched on and is reset on every switch; it spaces
         * damage to every 4th tick, particles to every 2nd and the ambient sound to every 12th.
         */
        int beamTick;
        // tidal shield
        int shield;
        // dash
        int dash;
        /**
         * Unit direction fixed when the dash starts, with its vertical part clamped before
         * normalising.
         */
        Vec3 dashDir = Vec3.ZERO;
        /**
         * Root ids already damaged during the current dash, so each target is hit once per dash;
         * tideDash clears it.
         */
        final Set<Integer> dashHit = new HashSet<>();
        // harpoon pull (yank)
        int pull;
        /**
         * The harpoon being reeled toward or last thrown; isPulling compares it by identity.
         */
        HarpoonEntity harpoon;
        // dance / lunge / mirror
        int dance;
        int mirror;
        int lunge;
        /**
         * Lord passed to startLunge; it picks the damage source and the trail particle.
         */
        int lungeLord;
        /**
         * Root ids already struck by the current lunge; startLunge clears it.
         */
        final Set<Integer> lungeHit = new HashSet<>();
        /**
         * Game time of the last reflection; reflect does nothing within 5 ticks of it.
         */
        long lastReflect;
    }

    /**
     * Entries are created lazily by st, only on input or when an ability or pull starts, and
     * removed on logout. The tick and event handlers use get, so players without an entry are
     * skipped.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    private static State st(Player p) {
        return STATES.computeIfAbsent(p.getUUID(), k -> new State());
    }

    /**
     * Reports the beam state last sent to clients, not the raw input flag, so it is false while
     * the stack is overheated or no staff is held. It is also false for entities with no state.
     */
    public static boolean isFiring(Entity e) {
        State s = STATES.get(e.getUUID());
        return s != null && s.visual;
    }

    // ======================= input =======================

    public static final String NO_FALL = "VLNoFallUntil";

    /**
     * Beam on and off only flip the flag, and tickBeam decides whether the beam actually runs;
     * unknown actions are ignored.
     */
    static void onInput(ServerPlayer p, int action) {
        State s = st(p);
        switch (action) {
            case WeaponNet.IN_BEAM_ON -> s.firing = true;
            case WeaponNet.IN_BEAM_OFF -> s.firing = false;
            case WeaponNet.IN_ABILITY_DEF -> ability(p, false);
            case WeaponNet.IN_ABILITY_ALT -> ability(p, true);
            default -> {}
        }
    }

    /**
     * An ability needs a living, non-spectating player and a ready cooldown on the main-hand stack
     * for the chosen key. The cooldown starts only when the ability returns true.
     */
    private static void ability(ServerPlayer p, boolean alt) {
        if (!p.isAlive() || p.isSpectator()) return;
        ItemStack stack = p.getMainHandItem();
        int staff = Lord.ofStaff(stack.getItem());
        int melee = Lord.ofMelee(stack.getItem());
        // The alternate ability uses key CdB and the default uses CdA, so the two cool down
        // separately on the stack.
        String key = alt ? "CdB" : "CdA";
        if (!WeaponData.ready(stack, key)) return;
        boolean ok;
        int cd;
        // Staff lookup is checked before melee. For staves, the default branch covers every lord
        // other than ULTHAAR and GORMAKH: for example, ULTHAAR with alt runs tideDash with a
        // cooldown of 500.
        if (staff != Lord.NONE) {
            switch (staff) {
                case Lord.ULTHAAR -> { ok = alt ? tideDash(p) : tideShield(p); cd = alt ? 500 : 400; }
                case Lord.GORMAKH -> { ok = alt ? floodSeal(p) : tidalWall(p); cd = alt ? 600 : 400; }
                default -> { ok = alt ? prismSpire(p) : prismMirror(p); cd = alt ? 600 : 500; }
            }
        } else if (melee != Lord.NONE) {
            // Melee weapons only have an alternate ability, so the default input does nothing and
            // starts no cooldown.
            if (!alt) return;
            switch (melee) {
                case Lord.ULTHAAR -> { ok = throwHarpoon(p); cd = 300; }
                case Lord.GORMAKH -> { ok = whirlDance(p); cd = 450; }
                default -> { ok = crescent(p); cd = 300; }
            }
        } else return;
        if (ok) {
            WeaponData.startCooldown(stack, alt, cd);
            // The animation is raise for any staff, thrust for the ULTHAAR melee and sweep for the
            // other melee weapons.
            int anim = staff != Lord.NONE ? WeaponNet.ANIM_RAISE
                    : melee == Lord.ULTHAAR ? WeaponNet.ANIM_THRUST : WeaponNet.ANIM_SWEEP;
            WeaponNet.fx(p, WeaponNet.FX_ANIM, anim);
        }
    }

    // ======================= tick =======================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only the server side runs weapon logic.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        State s = STATES.get(p.getUUID());
        // Players who never sent input or started an ability have no state and skip every timer.
        if (s == null) return;
        // Each counter is decremented once per call here, so every duration constant is in server
        // ticks.
        tickBeam(p, s);
        tickShield(p, s);
        tickDash(p, s);
        tickPull(p, s);
        tickDance(p, s);
        tickLunge(p, s);
        if (s.mirror > 0) {
            s.mirror--;
            // The mirror shows particles 1.4 blocks in front of the eyes on every 4th remaining
            // tick.
            if (s.mirror % 4 == 0) {
                Vec3 c = p.getEyePosition().add(p.getLookAngle().scale(1.4));
                p.serverLevel().sendParticles(ParticleTypes.END_ROD, c.x, c.y, c.z,
                        2, 0.5, 0.5, 0.5, 0.01);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry means no timers or hit sets carry over to a later login.
        STATES.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        State s = STATES.get(event.getEntity().getUUID());
        // Stops the beam, pull, dash, dance and mirror; the shield, lunge and stored harpoon
        // reference are left as they are.
        if (s != null) {
            s.firing = false;
            s.pull = 0;
            s.dash = 0;
            s.dance = 0;
            s.mirror = 0;
        }
    }

    // ======================= beam =======================

    private static void tickBeam(ServerPlayer p, State s) {
        // The beam runs only while the input flag is set, a staff is in the main hand, the player
        // is alive and not spectating, and the stack's Over value is not positive.
        ItemStack stack = p.getMainHandItem();
        int lord = Lord.ofStaff(stack.getItem());
        boolean want = s.firing && lord != Lord.NONE && p.isAlive()
                && !p.isSpectator() && WeaponData.get(stack, "Over") <= 0;
        ServerLevel level = p.serverLevel();

        // On a change the client is sent the lord, or 0 to stop, and beamTick restarts so the
        // timing cycles begin fresh after each toggle.
        if (want != s.visual) {
            s.visual = want;
            s.beamTick = 0;
            WeaponNet.fx(p, WeaponNet.FX_BEAM, want ? lord : 0);
            if (want) sound(p, SoundEvents.BEACON_ACTIVATE, 0.8f, 1.7f);
        }
        if (!want) return;

        s.beamTick++;
        // Heat rises by one per firing tick. At MAX_HEAT it resets to 0, Over is set to OVERHEAT
        // and the beam stops. This method never lowers Over, and firing stays set, so the beam
        // comes back once Over is no longer positive.
        int heat = WeaponData.get(stack, "Heat") + 1;
        if (heat >= WeaponData.MAX_HEAT) {
            WeaponData.set(stack, "Heat", 0);
            WeaponData.set(stack, "Over", WeaponData.OVERHEAT);
            // visual is cleared here as well as on the client, so the next tick's want=false
            // matches it and sends nothing again.
            s.visual = false;
            WeaponNet.fx(p, WeaponNet.FX_BEAM, 0);
            sound(p, SoundEvents.FIRE_EXTINGUISH, 1.0f, 0.7f);
            sound(p, SoundEvents.LAVA_EXTINGUISH, 0.8f, 1.2f);
            Vec3 h = p.getEyePosition().add(p.getLookAngle().scale(0.8));
            level.sendParticles(ParticleTypes.CLOUD, h.x, h.y - 0.3, h.z, 25, 0.25, 0.25, 0.25, 0.04);
            return;
        }
        WeaponData.set(stack, "Heat", heat);

        Beam.Hit hit = Beam.trace(level, p, p.getEyePosition(), p.getLookAngle());
        Entity hitEntity = hit.entity();
        // damage ticks
        if (hitEntity != null && s.beamTick % 4 == 0) {
            // Resetting invulnerableTime lets each hit land despite the usual post-hit immunity
            // window.
            if (hitEntity instanceof LivingEntity le) le.invulnerableTime = 0;
            // Part entities are resolved to their parent only for the boss type checks; damage
            // still goes to the part that was hit.
            Entity root = hitEntity instanceof PartEntity<?> part ? part.getParent() : hitEntity;
            float dmg = BEAM_DAMAGE;
            // For example, the NYX beam deals 5 × 1.5 = 7.5 against an abyss dragon.
            if (lord == Lord.NYX && root instanceof AbyssDragonEntity) dmg *= 1.5f;
            hitEntity.hurt(BossWeaponDamage.of(p, p, lord, Lord.RANGED), dmg);
            if (lord == Lord.GORMAKH && root instanceof GorMakhEntity gm) gm.slow(30);
            // The ULTHAAR beam nudges a living target horizontally along the look direction with a
            // slight lift. Setting hurtMarked makes the server send the new velocity.
            if (lord == Lord.ULTHAAR && hitEntity instanceof LivingEntity le && pushable(le)) {
                Vec3 dir = p.getLookAngle();
                le.push(dir.x * 0.35, 0.08, dir.z * 0.35);
                le.hurtMarked = true;
            }
        }
        // beam visuals
        if (s.beamTick % 2 == 0) {
            Vec3 end = hit.end();
            var hitFx = switch (lord) {
                case Lord.ULTHAAR -> net.minecraft.core.particles.ParticleTypes.SPLASH;
                case Lord.GORMAKH -> net.minecraft.core.particles.ParticleTypes.CLOUD;
                default -> net.minecraft.core.particles.ParticleTypes.END_ROD;
            };
            level.sendParticles(hitFx, end.x, end.y, end.z,
                    lord == Lord.ULTHAAR ? 8 : 3, 0.25, 0.25, 0.25, 0.08);
            if (lord == Lord.ULTHAAR) {
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.BUBBLE_POP,
                        end.x, end.y, end.z, 3, 0.2, 0.2, 0.2, 0.05);
            }
        }
        // The ambient sound plays on ticks 1, 13, 25 and so on.
        if (s.beamTick % 12 == 1) sound(p, SoundEvents.BEACON_AMBIENT, 0.9f, 1.9f);
    }

    // ======================= lord 1 =======================

    // Tidal shield: blocks projectiles, cuts other damage to a fifth and ends in
    // a damaging shockwave. The duration is conveyed through the FX message.
    public static final int SHIELD_TICKS = 4 * 20;

    /**
     * Always succeeds. Using it again while active resets the timer to the full 80 ticks.
     */
    private static boolean tideShield(ServerPlayer p) {
        State s = st(p);
        s.shield = SHIELD_TICKS;
        WeaponNet.fx(p, WeaponNet.FX_SHIELD, SHIELD_TICKS);
        sound(p, SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, 1.2f, 0.8f);
        sound(p, SoundEvents.CONDUIT_ACTIVATE, 1.0f, 1.3f);
        return true;
    }

    /**
     * While the shield is active, the player is extinguished every tick.
     */
    private static void tickShield(ServerPlayer p, State s) {
        if (s.shield <= 0) return;
        s.shield--;
        p.clearFire();
        ServerLevel level = p.serverLevel();
        // Bubbles orbit at radius 1.5, using the player's tick count as the angle.
        if (s.shield % 3 == 0) {
            double a = p.tickCount * 0.5;
            level.sendParticles(ParticleTypes.BUBBLE_POP,
                    p.getX() + Math.cos(a) * 1.5, p.getY() + 1.0,
                    p.getZ() + Math.sin(a) * 1.5, 2, 0.1, 0.4, 0.1, 0.01);
        }
        // The tick on which the counter reaches zero fires the shockwave: 12 damage to each
        // hittable entity within 6 blocks, and pushable ones are thrown outward.
        if (s.shield == 0) {
            Vec3 c = p.position().add(0, 1, 0);
            level.sendParticles(ParticleTypes.SPLASH, c.x, c.y, c.z, 220, 1.6, 1.0, 1.6, 0.4);
            level.sendParticles(ParticleTypes.BUBBLE, c.x, c.y, c.z, 80, 1.4, 1.0, 1.4, 0.3);
            sound(p, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 1.4f, 0.8f);
            sound(p, SoundEvents.GENERIC_EXPLODE.value(), 0.6f, 1.5f);
            Set<Integer> done = new HashSet<>();
            for (Entity e : level.getEntities(p, p.getBoundingBox().inflate(6),
                    WeaponServer::canHit)) {
                // done holds root ids, so a multipart entity whose parts all overlap the box is
                // damaged once.
                if (!done.add(rootId(e))) continue;
                e.hurt(BossWeaponDamage.of(p, p, Lord.ULTHAAR, Lord.RANGED), 12f);
                if (e instanceof LivingEntity le && pushable(le)) {
                    Vec3 out = le.position().subtract(p.position()).normalize();
                    le.push(out.x * 1.3, 0.5, out.z * 1.3);
                    le.hurtMarked = true;
                }
            }
        }
    }

    public static final int DASH_TICKS = 12;

    /**
     * The vertical look part is clamped to [-0.2, 0.45] before normalising. For example, a look of
     * (0.6, -0.8, 0) becomes (0.6, -0.2, 0) and then about (0.949, -0.316, 0).
     */
    private static boolean tideDash(ServerPlayer p) {
        State s = st(p);
        Vec3 look = p.getLookAngle();
        s.dashDir = new Vec3(look.x, Math.max(-0.2, Math.min(0.45, look.y)), look.z).normalize();
        s.dash = DASH_TICKS;
        s.dashHit.clear();
        WeaponNet.fx(p, WeaponNet.FX_DASH, DASH_TICKS);
        sound(p, SoundEvents.TRIDENT_RIPTIDE_3.value(), 1.2f, 1.0f);
        return true;
    }

    private static void tickDash(ServerPlayer p, State s) {
        if (s.dash <= 0) return;
        s.dash--;
        // Speed is 1.45 blocks per tick along dashDir, and the vertical speed is never below 0.08.
        // For example, the direction (0.949, -0.316) becomes a velocity of (1.376, 0.08).
        Vec3 v = s.dashDir.scale(1.45);
        p.setDeltaMovement(v.x, Math.max(v.y, 0.08), v.z);
        p.hurtMarked = true;
        p.fallDistance = 0;
        // NO_FALL stores a game time, and onFall cancels falls until then. Each dash tick pushes
        // it 60 ticks ahead, so protection lasts 3 seconds past the dash's end.
        p.getPersistentData().putLong(NO_FALL, p.level().getGameTime() + 60);
        ServerLevel level = p.serverLevel();
        level.sendParticles(ParticleTypes.SPLASH, p.getX(), p.getY() + 0.2, p.getZ(),
                25, 0.7, 0.2, 0.7, 0.2);
        level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, p.getX(), p.getY() + 0.3, p.getZ(),
                6, 0.5, 0.2, 0.5, 0.05);
        // Contact damage of 9 within 1.8 blocks, once per root entity per dash; onAttack also
        // cancels all damage to the dasher meanwhile.
        for (Entity e : level.getEntities(p, p.getBoundingBox().inflate(1.8), WeaponServer::canHit)) {
            if (!s.dashHit.add(rootId(e))) continue;
            e.hurt(BossWeaponDamage.of(p, p, Lord.ULTHAAR, Lord.RANGED), 9f);
        }
    }

    // ======================= lord 1 melee =======================

    private static boolean throwHarpoon(ServerPlayer p) {
        // Fired at speed 3.2 with no inaccuracy. Resetting pull stops any current reel, and the
        // new harpoon replaces the stored reference.
        HarpoonEntity h = new HarpoonEntity(p.level(), p);
        h.shootFromRotation(p, p.getXRot(), p.getYRot(), 0f, 3.2f, 0f);
        p.level().addFreshEntity(h);
        State s = st(p);
        s.harpoon = h;
        s.pull = 0;
        sound(p, SoundEvents.TRIDENT_THROW.value(), 1.2f, 0.7f);
        sound(p, SoundEvents.CHAIN_PLACE, 1.0f, 0.8f);
        return true;
    }

    // starts reeling the owner toward the harpoon
    static void startPull(Player owner, HarpoonEntity h) {
        // Reeling lasts at most 40 ticks; tickPull ends it sooner on arrival or when the harpoon
        // is removed.
        State s = st(owner);
        s.harpoon = h;
        s.pull = 40;
        owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                SoundEvents.CHAIN_BREAK, SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    /**
     * True only for the player's current harpoon, either while reeling or while that harpoon is
     * not stuck.
     */
    static boolean isPulling(Player owner, HarpoonEntity h) {
        State s = STATES.get(owner.getUUID());
        return s != null && s.harpoon == h && (s.pull > 0 || !h.isStuck());
    }

    private static void tickPull(ServerPlayer p, State s) {
        if (s.pull <= 0 || s.harpoon == null) return;
        HarpoonEntity h = s.harpoon;
        // The pull aims from a point one block above the player's feet.
        Vec3 to = h.position().subtract(p.position().add(0, 1, 0));
        double dist = to.length();
        s.pull--;
        p.fallDistance = 0;
        // Fall protection is refreshed to 80 ticks ahead on every reeling tick.
        p.getPersistentData().putLong(NO_FALL, p.level().getGameTime() + 80);
        // Reeling ends on arriving within 3 blocks, on timeout or when the harpoon is gone. The
        // velocity is damped to 30% with a 0.25 upward hop, and the harpoon is discarded.
        if (dist < 3.0 || s.pull == 0 || h.isRemoved()) {
            s.pull = 0;
            p.setDeltaMovement(p.getDeltaMovement().scale(0.3).add(0, 0.25, 0));
            p.hurtMarked = true;
            if (!h.isRemoved()) h.discard();
            s.harpoon = null;
            return;
        }
        // Speed grows with distance and is capped at 2.0: at 4 blocks it is 0.6 + 1.0 = 1.6, and
        // from 5.6 blocks on it is 2.0.
        Vec3 v = to.normalize().scale(Math.min(2.0, 0.6 + dist * 0.25));
        p.setDeltaMovement(v);
        p.hurtMarked = true;
    }

    // Lunge: momentum-driven, damages each target it runs into once
    public static final int LUNGE_TICKS = 14;
    public static final float LUNGE_DAMAGE = 10.0f;

    /**
     * Sets no movement itself; tickLunge works from the player's current velocity. Clearing the
     * hit set lets a new lunge strike earlier targets again.
     */
    public static void startLunge(Player p, int lord) {
        State s = st(p);
        s.lunge = LUNGE_TICKS;
        s.lungeLord = lord;
        s.lungeHit.clear();
    }

    private static void tickLunge(ServerPlayer p, State s) {
        if (s.lunge <= 0) return;
        s.lunge--;
        // The counter drops below 10 only from the fifth tick on, so being on the ground during
        // the first four ticks does not end the lunge.
        if (s.lunge < 10 && p.onGround()) {
            s.lunge = 0;
            return;
        }
        ServerLevel level = p.serverLevel();
        Vec3 v = p.getDeltaMovement();
        // The hit box stretches the player's box 0.6 of a tick's velocity ahead and widens it by
        // 1.4 horizontally and 0.8 vertically, so faster lunges reach further.
        AABB box = p.getBoundingBox().expandTowards(v.scale(0.6)).inflate(1.4, 0.8, 1.4);
        for (Entity e : level.getEntities(p, box, WeaponServer::canHit)) {
            if (!s.lungeHit.add(rootId(e))) continue;
            // Cleared immunity lets the lunge hit targets that were just struck by something else.
            if (e instanceof LivingEntity le) le.invulnerableTime = 0;
            e.hurt(BossWeaponDamage.of(p, p, s.lungeLord, Lord.MELEE), LUNGE_DAMAGE);
            if (e instanceof LivingEntity le && pushable(le)) {
                Vec3 h = new Vec3(v.x, 0, v.z);
                // Knockback follows the horizontal velocity. A near-zero vector is left
                // unnormalised, giving almost no sideways push.
                if (h.lengthSqr() > 1e-4) h = h.normalize();
                le.push(h.x * 0.6, 0.25, h.z * 0.6);
                le.hurtMarked = true;
            }
            Vec3 c = e.getBoundingBox().getCenter();
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, c.x, c.y, c.z, 2, 0.4, 0.4, 0.4, 0);
            level.sendParticles(ParticleTypes.CRIT, c.x, c.y, c.z, 14, 0.5, 0.5, 0.5, 0.4);
            level.playSound(null, c.x, c.y, c.z, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.2f, 0.8f);
        }
        var trailFx = switch (s.lungeLord) {
            case Lord.ULTHAAR -> net.minecraft.core.particles.ParticleTypes.BUBBLE_POP;
            case Lord.GORMAKH -> net.minecraft.core.particles.ParticleTypes.SPLASH;
            default -> net.minecraft.core.particles.ParticleTypes.END_ROD;
        };
        level.sendParticles(trailFx, p.getX(), p.getY() + 1, p.getZ(),
                4, 0.3, 0.4, 0.3, 0.02);
    }

    // ======================= lord 2 =======================

    private static boolean tidalWall(ServerPlayer p) {
        // Always returns true, so the cooldown always starts once the wall entity is added.
        WaterWallEntity w = WaterWallEntity.create(p);
        p.level().addFreshEntity(w);
        sound(p, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 1.5f, 0.6f);
        sound(p, SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT, 1.5f, 0.8f);
        return true;
    }

    private static boolean floodSeal(ServerPlayer p) {
        FloodSealEntity f = new FloodSealEntity(p.level(), p);
        // Launched at speed 1.6 with 0.5 inaccuracy.
        f.shootFromRotation(p, p.getXRot(), p.getYRot(), 0f, 1.6f, 0.5f);
        p.level().addFreshEntity(f);
        sound(p, SoundEvents.TRIDENT_THROW.value(), 1.0f, 0.6f);
        sound(p, SoundEvents.BUCKET_EMPTY, 1.2f, 0.7f);
        return true;
    }

    public static final int DANCE_TICKS = 3 * 20;

    private static boolean whirlDance(ServerPlayer p) {
        State s = st(p);
        // Using it again while the dance runs restarts the full 60 ticks.
        s.dance = DANCE_TICKS;
        WeaponNet.fx(p, WeaponNet.FX_DANCE, DANCE_TICKS);
        sound(p, SoundEvents.TRIDENT_RIPTIDE_1.value(), 1.2f, 0.8f);
        return true;
    }

    private static void tickDance(ServerPlayer p, State s) {
        if (s.dance <= 0) return;
        s.dance--;
        // Like the shield, the dance keeps the player extinguished.
        p.clearFire();
        ServerLevel level = p.serverLevel();
        // three rotating blade bursts
        double a = s.dance * 0.55;
        for (int i = 0; i < 3; i++) {
            double ang = a + i * Math.PI * 2 / 3;
            for (double r = 1.5; r <= 5.0; r += 1.75) {
                level.sendParticles(ParticleTypes.SPLASH,
                        p.getX() + Math.cos(ang) * r, p.getY() + 0.6, p.getZ() + Math.sin(ang) * r,
                        3, 0.15, 0.25, 0.15, 0.05);
            }
        }
        if (s.dance % 10 == 0) sound(p, SoundEvents.PLAYER_SPLASH, 1.0f, 0.9f + p.getRandom().nextFloat() * 0.3f);
        // Damage pulses on every 5th remaining tick: counters 55, 50 … 0, so 12 pulses of 6 over
        // 60 ticks.
        if (s.dance % 5 != 0) return;
        Set<Integer> done = new HashSet<>();
        // The filter accepts everything, so magma globs and ash clouds are found and discarded
        // before the canHit check.
        for (Entity e : level.getEntities(p, p.getBoundingBox().inflate(5.5, 2.5, 5.5), x -> true)) {
            if (e instanceof MagmaGlobEntity || e instanceof AshCloudEntity) {
                level.sendParticles(ParticleTypes.CLOUD, e.getX(), e.getY(), e.getZ(), 10, 0.3, 0.3, 0.3, 0.05);
                e.discard();
                continue;
            }
            if (!canHit(e) || !done.add(rootId(e))) continue;
            if (e instanceof LivingEntity le) le.invulnerableTime = 0;
            e.hurt(BossWeaponDamage.of(p, p, Lord.GORMAKH, Lord.MELEE), 6f);
        }
    }

    // ======================= lord 3 =======================

    public static final int MIRROR_TICKS = 3 * 20;

    /**
     * Always succeeds; while the counter runs, onAttack reflects qualifying hits.
     */
    private static boolean prismMirror(ServerPlayer p) {
        State s = st(p);
        s.mirror = MIRROR_TICKS;
        WeaponNet.fx(p, WeaponNet.FX_MIRROR, MIRROR_TICKS);
        sound(p, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5f, 1.2f);
        sound(p, SoundEvents.BEACON_POWER_SELECT, 1.0f, 1.6f);
        return true;
    }

    // mirror reflection — called from the incoming-damage event
    private static void reflect(Player p, State s, DamageSource src, float amount) {
        // Hits cancelled by onAttack inside this 5-tick window are absorbed without being
        // reflected.
        if (p.level().getGameTime() - s.lastReflect < 5) return;
        Entity attacker = src.getEntity();
        if (!(attacker instanceof LivingEntity)
                && src.getDirectEntity() instanceof DragonHazardEntity) {
            // dragon hazards have no living owner: reflect onto a nearby abyss dragon instead
            attacker = p.level().getEntitiesOfClass(AbyssDragonEntity.class,
                    p.getBoundingBox().inflate(160)).stream().findFirst().orElse(null);
        }
        // Reflected damage is double the incoming amount and at least 12: a 4-damage hit returns
        // 12, a 10-damage hit returns 20.
        if (attacker == null || attacker == p || !attacker.isAlive()) return;
        // The timestamp is set only when a reflection actually fires.
        s.lastReflect = p.level().getGameTime();
        attacker.hurt(BossWeaponDamage.of(p, p, Lord.NYX, Lord.RANGED), Math.max(12f, amount * 2f));
        WeaponNet.fx(p, WeaponNet.FX_REFLECT, attacker.getId());
        sound(p, SoundEvents.AMETHYST_CLUSTER_BREAK, 1.6f, 1.4f);
    }

    private static boolean prismSpire(ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        // The spire goes on the top face of a block hit within 24 blocks. Otherwise it goes 2
        // blocks ahead of the feet along the horizontal look direction.
        BlockHitResult hit = p.level().clip(new ClipContext(
                eye, eye.add(p.getLookAngle().scale(24)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        Vec3 at;
        if (hit.getType() == HitResult.Type.BLOCK && hit.getDirection() == Direction.UP) {
            at = hit.getLocation();
        } else {
            Vec3 f = new Vec3(p.getLookAngle().x, 0, p.getLookAngle().z).normalize();
            at = p.position().add(f.scale(2));
        }
        p.level().addFreshEntity(PrismSpireEntity.create(p, at));
        p.serverLevel().sendParticles(ParticleTypes.END_ROD, at.x, at.y + 1, at.z, 40, 0.3, 1.2, 0.3, 0.05);
        sound(p, SoundEvents.AMETHYST_BLOCK_PLACE, 1.5f, 0.7f);
        sound(p, SoundEvents.BEACON_ACTIVATE, 1.0f, 1.8f);
        return true;
    }

    private static boolean crescent(ServerPlayer p) {
        // Always returns true, so the cooldown starts whenever the crescent is added.
        p.level().addFreshEntity(CrescentEntity.create(p));
        sound(p, SoundEvents.PLAYER_ATTACK_SWEEP, 1.5f, 0.6f);
        sound(p, SoundEvents.ILLUSIONER_CAST_SPELL, 1.0f, 1.4f);
        return true;
    }

    // ======================= events =======================

    @SubscribeEvent
    public static void onAttack(LivingIncomingDamageEvent event) {
        // Order of precedence: a dash cancels all damage; then the mirror cancels and reflects
        // hits that have a source entity and do not bypass invulnerability; then the shield
        // cancels projectile hits.
        if (!(event.getEntity() instanceof Player p) || p.level().isClientSide()) return;
        State s = STATES.get(p.getUUID());
        if (s == null) return;
        if (s.dash > 0) {
            event.setCanceled(true);
            return;
        }
        if (s.mirror > 0 && event.getSource().getEntity() != null
                && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            event.setCanceled(true);
            reflect(p, s, event.getSource(), event.getAmount());
            return;
        }
        if (s.shield > 0 && event.getSource().getDirectEntity() instanceof Projectile) {
            event.setCanceled(true);
            p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.PLAYER_SPLASH, SoundSource.PLAYERS, 1.0f, 1.4f);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player p) || p.level().isClientSide()) return;
        State s = STATES.get(p.getUUID());
        // The shield cuts incoming damage to a fifth, so a 10-damage hit becomes 2.
        if (s != null && s.shield > 0) event.setAmount(event.getAmount() * 0.2f);
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player p)) return;
        // A missing key reads as 0, so falls are cancelled only while a stored time lies in the
        // future.
        long until = p.getPersistentData().getLong(NO_FALL);
        if (until > p.level().getGameTime()) {
            event.setDistance(0);
            event.setCanceled(true);
        }
    }

    // ======================= helpers =======================

    static int rootId(Entity e) {
        // Using the parent's id makes the hit-once sets treat all parts of one multipart entity as
        // one target.
        return e instanceof PartEntity<?> part ? part.getParent().getId() : e.getId();
    }

    static boolean pushable(LivingEntity le) {
        // Multipart entities and types tagged as bosses are never knocked back.
        return !le.isMultipartEntity() && !le.getType().is(Tags.EntityTypes.BOSSES);
    }

    static boolean canHit(Entity e) {
        // Rejects every player, including the user, and dead entities; only living entities and
        // parts qualify.
        return !(e instanceof Player) && e.isAlive()
                && (e instanceof LivingEntity || e instanceof PartEntity);
    }

    private static void sound(Player p, SoundEvent s, float vol, float pitch) {
        // A null player excludes no listener, so the user hears the sound too.
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(), s, SoundSource.PLAYERS, vol, pitch);
    }
}
