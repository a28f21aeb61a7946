/*
 * Runs the dragon's short-lived area attacks as one entity whose kind is a synced integer code. A
 * static spawner or setup() fixes the kind, element, radius, telegraph and lifetime. Each server
 * tick then branches on the kind, mostly waiting until the tick count reaches the telegraph before
 * hitting, pushing or spawning child hazards, and discards the entity once the tick count reaches
 * the lifetime. The client branch only draws particles, reading the same synced values so orb
 * flight and size match the server. Child hazards carry the parent's owner id, so their damage is
 * credited to the same dragon.
 */
package com.seldelia.voidlords.nyx.entity;

import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.registry.NXEntities;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Abyss Dragon'un saldırılarında kullandığı çevresel tehlikeler (su sütunu,
 * göktaşı, taş sütunu, lav gölü, hortum, çekim dalgası, kara delik, toprak
 * dalgası, element küresi). Her tehlike telegraf süresi dolunca etkinleşir ve
 * ömrü bitince kaybolur.
 */
public class DragonHazardEntity extends Entity {

    /**
     * Kind codes stored in DATA_TYPE and switched on in tick() and clientFx(). A code outside 0..8
     * does nothing, but the entity still expires at its lifetime.
     */
    public static final int BOLT = 0, METEOR = 1, PILLAR = 2, LAVA = 3,
            TORNADO = 4, GRAVITY_WAVE = 5, BLACKHOLE = 6, EARTH_WAVE = 7,
            ORB = 8;

    /** Toprak dalgasının ilerleme hızı (blok/tick). */
    public static final double WAVE_SPEED = 1.1;
    /** Toprak dalgası vuruş alanının genişliği. */
    public static final double WAVE_WIDTH = 7.0;
    /** Kürenin uçuş hızı (blok/tick). */
    public static final double ORB_SPEED = 1.15;

    /**
     * Kind, element, radius, telegraph, life and orb target are synced entity data because the
     * client needs them for particles, culling and orbPos/orbSize. Damage and owner id are plain
     * fields because only the server reads them.
     */
    private static final EntityDataAccessor<Integer> DATA_TYPE =
            SynchedEntityData.defineId(DragonHazardEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT =
            SynchedEntityData.defineId(DragonHazardEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(DragonHazardEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_TELE =
            SynchedEntityData.defineId(DragonHazardEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_LIFE =
            SynchedEntityData.defineId(DragonHazardEntity.class, EntityDataSerializers.INT);
    /**
     * Only spawnOrb sets this. Every other kind keeps the zero vector defined in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Vector3f> DATA_TARGET =
            SynchedEntityData.defineId(DragonHazardEntity.class, EntityDataSerializers.VECTOR3);

    /**
     * Entity id of the dragon, resolved each time through owner(). The default of -1 is kept
     * unless setup() is called.
     */
    private int ownerId = -1;
    private float damage = 10.0F;
    /**
     * Shared by the earth wave and the gravity wave. Set.add returns false for an id already
     * present, so each entity is struck at most once per hazard instance.
     */
    private final Set<Integer> waveHit = new HashSet<>(); // dalgalar her varlığı tek sefer vurur

    public DragonHazardEntity(EntityType<?> type, Level level) {
        super(type, level);
        // The hazard is positioned with moveTo/setPos and does not collide with blocks.
        this.noPhysics = true;
    }

    public DragonHazardEntity setup(AbyssDragonEntity owner, int type, Element element,
                                    float radius, int telegraphTicks, int lifeTicks, float damage) {
        return setup(owner.getId(), type, element, radius, telegraphTicks, lifeTicks, damage);
    }

    /** Sahip, varlık ID'si üzerinden verilir. */
    public DragonHazardEntity setup(int ownerId, int type, Element element, float radius,
                                    int telegraphTicks, int lifeTicks, float damage) {
        this.ownerId = ownerId;
        this.damage = damage;
        this.entityData.set(DATA_TYPE, type);
        this.entityData.set(DATA_ELEMENT, element.ordinal());
        this.entityData.set(DATA_RADIUS, radius);
        this.entityData.set(DATA_TELE, telegraphTicks);
        this.entityData.set(DATA_LIFE, lifeTicks);
        return this;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TYPE, BOLT);
        builder.define(DATA_ELEMENT, 0);
        builder.define(DATA_RADIUS, 2.5F);
        builder.define(DATA_TELE, 30);
        builder.define(DATA_LIFE, 60);
        builder.define(DATA_TARGET, new Vector3f());
    }

    /** Kürenin çarpma noktası. */
    public Vec3 getTargetPos() {
        Vector3f v = this.entityData.get(DATA_TARGET);
        return new Vec3(v.x(), v.y(), v.z());
    }

    /** Verilen yöne doğru ilerleyen bir toprak dalgası oluşturur. */
    public static void spawnEarthWave(Level level, int ownerId, double x, double y, double z,
                                       float directionYaw, float range, int telegraphTicks, float damage) {
        DragonHazardEntity h = new DragonHazardEntity(NXEntities.HAZARD.get(), level);
        // Lifetime covers the telegraph, the ticks the front needs to travel the range, plus 6
        // spare ticks. Example: range 50, telegraph 4 gives ceil(50/1.1)=46, so life = 4+46+6 =
        // 56.
        int life = telegraphTicks + (int) Math.ceil(range / WAVE_SPEED) + 6;
        h.setup(ownerId, EARTH_WAVE, Element.EARTH, range, telegraphTicks, life, damage);
        h.moveTo(x, y, z, directionYaw, 0.0F);
        level.addFreshEntity(h);
    }

    /** Başlangıç noktasından hedefe uçan bir element küresi oluşturur; uçuş süresi
     *  mesafeden hesaplanır (en az 20 tick). */
    public static void spawnOrb(Level level, int ownerId, Element element, Vec3 from, Vec3 to,
                                float impactRadius, int charge, float damage) {
        DragonHazardEntity h = new DragonHazardEntity(NXEntities.HAZARD.get(), level);
        // Flight ticks come from the distance at ORB_SPEED but never drop below 20. A 33-block
        // shot takes ceil(28.7)=29 ticks, while an 11-block shot computes 10 and is raised to 20.
        int flight = Math.max(20, (int) Math.ceil(from.distanceTo(to) / ORB_SPEED));
        // The 12 extra ticks run after impact. tickOrb and orbPos derive the impact tick as
        // getLife()-12, which equals charge+flight.
        int life = charge + flight + 12;
        h.setup(ownerId, ORB, element, impactRadius, charge, life, damage);
        h.entityData.set(DATA_TARGET, new Vector3f((float) to.x, (float) to.y, (float) to.z));
        h.moveTo(from.x, from.y, from.z, 0.0F, 0.0F);
        level.addFreshEntity(h);
    }

    /** Kürenin konumu: şarj sırasında yerinde durur, sonra hedefe doğru yay
     *  çizerek uçar. */
    public Vec3 orbPos(float age) {
        int tele = getTelegraph();
        int impact = getLife() - 12;
        Vec3 from = position();
        Vec3 to = getTargetPos();
        if (age <= tele) return from; // şarjda yerinde durur
        // Progress p goes from 0 at the end of the charge to 1 at impact, because impact-tele
        // equals the flight time. Max(1, ...) guards against a zero divisor.
        float p = Mth.clamp((age - tele) / (float) Math.max(1, impact - tele), 0.0F, 1.0F);
        // A sine hump adds height proportional to the distance. It is zero at both ends and peaks
        // at p=0.5; a 30-block shot rises 30*0.12 = 3.6 blocks at mid-flight.
        double arc = Math.sin(p * Math.PI) * from.distanceTo(to) * 0.12;
        return from.add(to.subtract(from).scale(p)).add(0.0, arc, 0.0);
    }

    /** Kürenin boyutu: şarj sırasında büyür, çarpmadan sonra sıfırdır. */
    public float orbSize(float age) {
        int tele = getTelegraph();
        int impact = getLife() - 12;
        if (age > impact) return 0.0F; // patlamış — orb yok
        // Growth fraction runs from 0 to 1 over the charge. Squaring it makes the orb grow slowly
        // at first. With radius 10, size goes from 0.63 at age 0 to 1.52 at half charge and 4.2 at
        // full charge.
        float grow = Mth.clamp(age / (float) Math.max(1, tele), 0.0F, 1.0F);
        return getRadius() * 0.42F * (0.15F + 0.85F * grow * grow);
    }

    public int getHazardType()    { return this.entityData.get(DATA_TYPE); }
    public Element getElement()   { return Element.byIndex(this.entityData.get(DATA_ELEMENT)); }
    public float getRadius()      { return this.entityData.get(DATA_RADIUS); }
    public int getTelegraph()     { return this.entityData.get(DATA_TELE); }
    public int getLife()          { return this.entityData.get(DATA_LIFE); }

    /**
     * Returns null when the id no longer resolves or resolves to something other than
     * AbyssDragonEntity. source() then falls back to magic damage.
     */
    private AbyssDragonEntity owner() {
        Entity o = level().getEntity(ownerId);
        return o instanceof AbyssDragonEntity d ? d : null;
    }

    private DamageSource source() {
        AbyssDragonEntity owner = owner();
        return owner != null ? damageSources().mobAttack(owner) : damageSources().magic();
    }

    @Override
    public void tick() {
        super.tick();
        final int age = this.tickCount;

        // The client only spawns particles and returns early. Every hit, spawn and discard happens
        // on the server.
        if (level().isClientSide) {
            clientFx(age);
            return;
        }
        ServerLevel sl = (ServerLevel) level();
        final int tele = getTelegraph();
        final float r = getRadius();

        switch (getHazardType()) {
            case BOLT -> { // ✦ su sütunu
                // One-shot hazards act only on the tick whose age equals the telegraph, with a
                // slight downward push.
                if (age == tele) {
                    playSound(net.minecraft.sounds.SoundEvents.TRIDENT_RIPTIDE_2.value(), 4.0F, 0.7F);
                    hitCylinder(r, 4.0, damage, new Vec3(0, -0.5, 0), null);
                    DragonUtil.fx(sl, ParticleTypes.SPLASH, getX(), getY() + 0.5, getZ(),
                            40, r * 0.5, 0.3, r * 0.5, 0.4);
                }
            }
            case METEOR -> { // ✦ göktaşı — patlar; ateş elementinde lav gölü bırakır
                if (age == tele) {
                    playSound(net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(), 6.0F, 0.6F);
                    // The meteor's cylinder is 6 blocks tall and throws victims upward.
                    hitCylinder(r, 6.0, damage, new Vec3(0, 0.9, 0), null);
                    DragonUtil.fx(sl, ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + 1.0, getZ(),
                            1, 0.0, 0.0, 0.0, 0.0);
                    DragonUtil.fx(sl, new BlockParticleOption(ParticleTypes.BLOCK,
                                    Blocks.MAGMA_BLOCK.defaultBlockState()),
                            getX(), getY() + 1.0, getZ(), 80, r * 0.6, 1.0, r * 0.6, 0.3);
                    if (getElement() == Element.FIRE) {
                        DragonUtil.fx(sl, ParticleTypes.FLAME, getX(), getY() + 1.0, getZ(),
                                60, r * 0.5, 1.0, r * 0.5, 0.15);
                        // Ateş göktaşı çarptığı yerde bir lav gölü bırakır.
                        if (DragonUtil.hasGround(level(), getX(), getZ()))
                            spawnChild(LAVA, Element.FIRE, getX(), getY(), getZ(), r * 0.9F, 6, 160, 4.0F);
                    }
                }
            }
            case PILLAR -> { // ✦ taş sütunu — vurulanları yavaşlatır
                if (age == tele) {
                    playSound(net.minecraft.sounds.SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 3.0F, 0.5F);
                    // The cylinder is widened by half a block. hitCylinder also applies slowness
                    // to anything it hits while the kind is PILLAR.
                    hitCylinder(r + 0.5F, 10.0, damage, new Vec3(0, 1.3, 0), null);
                }
            }
            case LAVA -> { // ✦ lav gölü — her 10 tickte yakar
                // Lava damages every 10th tick from the telegraph onward and sets each victim on
                // fire for 5 seconds.
                if (age >= tele && age % 10 == 0) {
                    hitCylinder(r, 3.0, damage, Vec3.ZERO, e -> e.igniteForSeconds(5.0F));
                }
            }
            case TORNADO -> { // ✦ kovalanan hedefe doğru yürüyen hortum
                AbyssDragonEntity owner = owner();
                LivingEntity chase = owner != null ? owner.getChaseTarget() : null;
                // The tornado only walks while its owner exists and has a chase target. Targets
                // within 1 block horizontally (lengthSqr ≤ 1) are left alone, which avoids jitter
                // on top of them.
                if (chase != null && age > tele) {
                    Vec3 pull = new Vec3(chase.getX() - getX(), 0, chase.getZ() - getZ());
                    if (pull.lengthSqr() > 1.0) {
                        // It moves 0.45 blocks per tick horizontally and snaps to the ground
                        // height at the new column. Without ground it keeps its current Y.
                        pull = pull.normalize().scale(0.45);
                        double nx = getX() + pull.x, nz = getZ() + pull.z;
                        setPos(nx, DragonUtil.hasGround(level(), nx, nz)
                                ? DragonUtil.groundAt(level(), nx, nz) : getY(), nz);
                    }
                }
                if (age > tele && age % 4 == 0) { // dönme hasarı + yukarı atma
                    // Every 4th tick it hits a tall box reaching 45 blocks up. Entities whose
                    // horizontal distance exceeds r are then skipped, leaving a vertical cylinder.
                    AABB box = new AABB(getX() - r, getY() - 3.0, getZ() - r,
                            getX() + r, getY() + 45.0, getZ() + r);
                    for (Entity e : DragonUtil.victims(level(), box)) {
                        double ex = e.getX() - getX(), ez = e.getZ() - getZ();
                        double hd = Math.sqrt(ex * ex + ez * ez);
                        if (hd > r) continue;
                        DragonUtil.damage(e, source(), damage);
                        if (getElement() == Element.FIRE) e.igniteForSeconds(4.0F);
                        // The tangent (-ez, ex)/hd is perpendicular to the victim's offset from
                        // the centre, so the push spins victims around the funnel while lifting
                        // them 0.7. Near the exact centre the tangent is zero and only the lift
                        // remains.
                        Vec3 tan = hd > 0.01 ? new Vec3(-ez / hd, 0, ex / hd) : Vec3.ZERO;
                        DragonUtil.push(e, tan.scale(0.7).add(0, 0.7, 0));
                    }
                }
            }
            case GRAVITY_WAVE -> tickGravityWave(sl, age, r);
            case BLACKHOLE -> tickBlackHole(sl, age, tele, r);
            case EARTH_WAVE -> tickEarthWave(sl, age, tele, r);
            case ORB -> tickOrb(sl, age, tele, r);
            default -> {}
        }

        // The lifetime check runs after the kind's logic, so the final tick's effects still happen
        // before removal.
        if (age >= getLife()) this.discard();
    }

    /** Bakış yönüne göre yatay yön vektörü. */
    private Vec3 waveDir() {
        // Yaw in degrees becomes the horizontal forward vector (-sin, 0, cos). Yaw 0 points toward
        // +Z and yaw 90 toward -X.
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
    }

    private void tickEarthWave(ServerLevel sl, int age, int tele, float range) {
        if (age < tele) return; // telegraf bitene kadar bekle
        // The front starts at the spawn point when the telegraph ends and advances 1.1 blocks per
        // tick. Once it passes the range the wave does nothing until its lifetime ends.
        double front = (age - tele) * WAVE_SPEED;
        if (front > range) return; // menzilin sonuna ulaşıldı
        Vec3 dir = waveDir();
        // Horizontal vector perpendicular to dir, used to measure how far sideways a victim stands
        // from the wave's path.
        Vec3 right = new Vec3(-dir.z, 0, dir.x);
        Vec3 f = position().add(dir.scale(front));
        // The front skips any tick where there is no ground under it, such as gaps, but it keeps
        // advancing.
        if (!DragonUtil.hasGround(level(), f.x, f.z)) return; // altında zemin yoksa vurma
        double gy = DragonUtil.groundAt(level(), f.x, f.z);

        // Ön cepheden fırlayan zemin bloğu parçacıkları.
        if (age % 2 == 0) {
            BlockState ground = level().getBlockState(BlockPos.containing(f.x, gy - 1, f.z));
            DragonUtil.fx(sl, new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    f.x, gy + 0.5, f.z, 25, WAVE_WIDTH * 0.4, 0.6, WAVE_WIDTH * 0.4, 0.25);
        }
        // Gümbürtü sesi.
        if (age % 6 == 0)
            level().playSound(null, f.x, gy, f.z, SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.5F, 0.5F);

        AABB box = new AABB(f.x - WAVE_WIDTH, gy - 2.0, f.z - WAVE_WIDTH,
                f.x + WAVE_WIDTH, gy + 4.0, f.z + WAVE_WIDTH);
        for (Entity e : DragonUtil.victims(level(), box)) {
            // Offsets are measured from the spawn point, not from the front. Along is the distance
            // down the path and lat the sideways distance.
            Vec3 d = e.position().subtract(position());
            double along = d.dot(dir);
            double lat = Math.abs(d.dot(right));
            // Only entities within 2.6 blocks of the front, within 3.5 blocks plus half their
            // width of the centre line, and no more than 2.5 blocks above the ground are hit.
            if (Math.abs(along - front) > 2.6) continue;           // yalnız ön cephe vurur
            if (lat > WAVE_WIDTH * 0.5 + e.getBbWidth() / 2.0F) continue; // yandan geçenler kurtulur
            if (e.getY() > gy + 2.5) continue;                     // havadakiler etkilenmez
            if (!waveHit.add(e.getId())) continue;                 // her varlık bir kez vurulur
            DragonUtil.damage(e, source(), damage);
            DragonUtil.push(e, dir.scale(0.35).add(0, 1.35, 0)); // ileri ve yukarı fırlatma
        }
    }

    private void tickOrb(ServerLevel sl, int age, int tele, float r) {
        // Impact tick equals charge plus flight time, the point where orbPos reaches the target.
        int impact = getLife() - 12;
        Element el = getElement();
        // Only used for the flight sound position; hits are centred on the stored target instead.
        Vec3 p = orbPos(age); // kürenin şu anki konumu

        // Şarj sırasında elemente göre ses.
        if (age < tele && age % 10 == 0) {
            playSound(el == Element.WATER
                    ? SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT
                    : el == Element.FIRE ? SoundEvents.BLAZE_BURN
                    : SoundEvents.BEACON_AMBIENT, 6.0F, 0.4F);
        }
        if (age == tele)
            playSound(SoundEvents.ENDER_DRAGON_SHOOT, 10.0F, 0.3F); // fırlatma

        if (age > tele && age < impact && age % 8 == 0) { // uçuş sesi
            level().playSound(null, p.x, p.y, p.z, SoundEvents.ELYTRA_FLYING,
                    SoundSource.HOSTILE, 3.0F, 0.4F);
        }
        // Everything below runs once, on the impact tick.
        if (age != impact) return;

        Vec3 c = getTargetPos();
        level().playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE,
                SoundSource.HOSTILE, 10.0F, 0.4F);
        level().playSound(null, c.x, c.y, c.z,
                el == Element.WATER ? SoundEvents.GENERIC_SPLASH : SoundEvents.DRAGON_FIREBALL_EXPLODE,
                SoundSource.HOSTILE, 10.0F, 0.5F);
        // Çarpma patlamasının parçacıkları.
        ParticleOptions burst = switch (el) {
            case WATER -> ParticleTypes.SPLASH;
            case FIRE -> ParticleTypes.FLAME;
            case EARTH -> new BlockParticleOption(ParticleTypes.BLOCK,
                    Blocks.DRIPSTONE_BLOCK.defaultBlockState());
            case WIND -> ParticleTypes.CLOUD;
            case VOID -> ParticleTypes.REVERSE_PORTAL;
        };
        DragonUtil.fx(sl, ParticleTypes.EXPLOSION_EMITTER, c.x, c.y + 1.0, c.z, 3, r * 0.4, 1.0, r * 0.4, 0.0);
        DragonUtil.fx(sl, burst, c.x, c.y + 2.0, c.z, 500, r * 0.6, 3.0, r * 0.6, 0.6);

        // Çarpma hasarı — merkezde en yüksek, kenara doğru azalır.
        AABB box = new AABB(c, c).inflate(r, r, r);
        for (Entity e : DragonUtil.victims(level(), box)) {
            Vec3 d = e.position().subtract(c);
            double len = d.length();
            if (len > r + e.getBbWidth()) continue;
            // Damage falls off linearly from 100% at the centre to 55% at distance r and stays 55%
            // beyond it. With r=8, a victim 4 blocks away takes 77.5%.
            float k = (float) (1.0 - 0.45 * Math.min(1.0, len / r));
            DragonUtil.damage(e, source(), damage * k);
            // Unit vector pointing away from the centre. Victims within 0.1 blocks are pushed
            // straight up instead, avoiding a divide by a near-zero length.
            Vec3 out = len > 0.1 ? d.scale(1.0 / len) : new Vec3(0, 1, 0);
            switch (el) {
                case WATER -> { // ✦ geri iter, ateşi söndürür
                    DragonUtil.push(e, out.scale(2.0).add(0, 0.8, 0));
                    e.clearFire();
                }
                case FIRE -> { // ✦ tutuşturur
                    DragonUtil.push(e, out.scale(1.4).add(0, 0.6, 0));
                    e.igniteForSeconds(10.0F);
                }
                case EARTH -> { // ✦ yukarı fırlatır ve yavaşlatır
                    DragonUtil.push(e, out.scale(0.8).add(0, 1.2, 0));
                    if (e instanceof LivingEntity le)
                        le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 2));
                }
                case WIND -> { // ✦ güçlü geri itme
                    DragonUtil.push(e, out.scale(3.2).add(0, 1.4, 0));
                }
                case VOID -> { // ✦ merkeze doğru çeker
                    // Negative scale turns the outward vector inward, with a slight downward
                    // component.
                    DragonUtil.push(e, out.scale(-1).add(0, -0.3, 0));
                }
            }
        }

        // ✦ Elemente göre çarpmadan sonra bırakılan ek tehlikeler.
        switch (el) {
            case VOID -> {
                // Çarpma noktasının üstünde bir kara delik.
                spawnChild(BLACKHOLE, Element.VOID, c.x, c.y + 6.0, c.z, 35.0F, 10, 110, 5.0F);
            }
            case FIRE -> {
                // Yedi lav gölü: biri merkezde, altısı çevresinde.
                for (int i = 0; i < 7; i++) {
                    // Angles are sevenths of a full turn. Index 0 sits at the centre with distance
                    // 0, so the six ring lakes leave one seventh of the circle empty. Each lake is
                    // placed on the ground and skipped where there is none.
                    double a = i / 7.0 * Math.PI * 2.0;
                    double d = i == 0 ? 0.0 : r * 0.55;
                    double x = c.x + Math.cos(a) * d, z = c.z + Math.sin(a) * d;
                    if (DragonUtil.hasGround(level(), x, z))
                        spawnChild(LAVA, Element.FIRE, x, DragonUtil.groundAt(level(), x, z), z,
                                5.5F, 6, 220, 4.0F);
                }
            }
            case EARTH -> {
                // Sekiz yöne yayılan toprak dalgaları.
                if (DragonUtil.hasGround(level(), c.x, c.z)) {
                    double gy = DragonUtil.groundAt(level(), c.x, c.z);
                    for (int i = 0; i < 8; i++)
                        spawnEarthWave(level(), ownerId, c.x, gy, c.z, i * 45.0F, 50.0F, 4, 14.0F);
                }
            }
            case WIND -> {
                // Çevrede rastgele yerlerde iki hortum.
                for (int i = 0; i < 2; i++) {
                    // Each tornado gets an independent random angle at a fixed 12-block distance,
                    // so the two can land close together. Columns without ground are skipped.
                    double a = random.nextDouble() * Math.PI * 2.0;
                    double x = c.x + Math.cos(a) * 12.0, z = c.z + Math.sin(a) * 12.0;
                    if (DragonUtil.hasGround(level(), x, z))
                        spawnChild(TORNADO, Element.WIND, x, DragonUtil.groundAt(level(), x, z), z,
                                6.0F, 10, 200, 3.0F);
                }
            }
            default -> {} // WATER — ek tehlike yok.
        }
    }

    private void tickGravityWave(ServerLevel sl, int age, float maxR) {
        // Uses no telegraph; the ring starts growing on the first tick. Max(1, ...) prevents
        // division by zero when life is 0.
        float life = Math.max(1, getLife());
        // Ömür boyunca maxR'ye kadar genişleyen halka şeklinde dalga.
        double front = maxR * Math.min(1.0, (age + 1) / life);
        // The hit band is 7 blocks deep behind the front and 2 blocks ahead of it. In the example
        // that covers horizontal distances 23 to 32.
        double inner = Math.max(0.0, front - 7.0);
        // The vertical range is very tall, 80 below and 60 above, so flying targets far above or
        // below are still caught.
        AABB box = new AABB(getX() - front - 2.0, getY() - 80.0, getZ() - front - 2.0,
                getX() + front + 2.0, getY() + 60.0, getZ() + front + 2.0);
        for (Entity e : DragonUtil.victims(level(), box)) {
            double dx = e.getX() - getX(), dz = e.getZ() - getZ();
            double hd = Math.sqrt(dx * dx + dz * dz);
            if (hd < inner || hd > front + 2.0) continue;
            if (!waveHit.add(e.getId())) continue; // her varlık bir kez vurulur
            // Without ground at the victim's column, the world's minimum build height is used as
            // the floor. Anything higher than that is then considered airborne.
            double ground = DragonUtil.hasGround(level(), e.getX(), e.getZ())
                    ? DragonUtil.groundAt(level(), e.getX(), e.getZ()) : level().getMinBuildHeight();
            // More than 4 blocks above the ground counts as airborne. Such victims are marked for
            // DragonUtil's gravity handling, and non-player, non-riding ones are pushed down
            // harder the faster they are rising.
            boolean airborne = e.getY() > ground + 4.0;
            boolean inVehicle = e.isPassenger() || DragonUtil.isPlayerVehicle(e);
            // Bineği taşıyan varlık hasar almaz; binekteki varlıklar yarım hasar alır.
            if (!e.isVehicle())
                DragonUtil.damage(e, source(), inVehicle ? damage * 0.5F : damage);
            if (airborne) {
                DragonUtil.markGravity(e, DragonUtil.GRAVITY_TICKS);
                if (!inVehicle && !(e instanceof Player))
                    DragonUtil.push(e, new Vec3(0, -0.6 - Math.max(0, e.getDeltaMovement().y), 0));
                // Particles appear at each airborne victim, marking who was pulled down.
                DragonUtil.fx(sl, ParticleTypes.REVERSE_PORTAL, e.getX(), e.getY() + 1, e.getZ(),
                        30, 1.2, 1.5, 1.2, 0.05);
            } else { // yerdekiler dışarı doğru itilir
                Vec3 out = hd > 0.01 ? new Vec3(dx / hd, 0, dz / hd) : Vec3.ZERO;
                DragonUtil.push(e, out.scale(0.6).add(0, 0.25, 0));
            }
        }
        if (age % 3 == 0) { // ✦ halka parçacıkları
            for (int i = 0; i < 24; i++) {
                // Twenty-four points on the current ring, rotated by 0.1 rad per tick so the ring
                // appears to spin.
                double a = i / 24.0 * Math.PI * 2.0 + age * 0.1;
                DragonUtil.fx(sl, ParticleTypes.REVERSE_PORTAL,
                        getX() + Math.cos(a) * front, getY(), getZ() + Math.sin(a) * front,
                        2, 0.5, 6.0, 0.5, 0.02);
            }
        }
    }

    private void tickBlackHole(ServerLevel sl, int age, int tele, float pullR) {
        // The opening sound plays once, exactly at the end of the telegraph.
        if (age == tele)
            playSound(net.minecraft.sounds.SoundEvents.END_PORTAL_SPAWN, 10.0F, 0.4F); // ✦ açılış

        // Pulling runs strictly between the telegraph and 10 ticks before the end. The collapse
        // below takes the tick at life-10.
        if (age > tele && age < getLife() - 10) {
            Vec3 c = position();
            AABB box = new AABB(c.x - pullR, c.y - pullR, c.z - pullR,
                    c.x + pullR, c.y + pullR, c.z + pullR);
            for (Entity e : DragonUtil.victims(level(), box)) {
                // The vector points from the victim's mid-height to the centre. Victims beyond
                // pullR or almost exactly on the centre (under 0.01) are skipped, which also
                // guards the division below.
                Vec3 to = c.subtract(e.position().add(0, e.getBbHeight() * 0.5, 0));
                double d = to.length();
                if (d > pullR || d < 0.01) continue;
                // Closeness k runs from 0 at the edge to 1 at the centre. With pullR 35 and d=7,
                // k=0.8, so the inward pull is 0.139 and the swirl 0.078.
                double k = 1.0 - d / pullR;
                Vec3 dir = to.scale(1.0 / d);
                // Teğetsel bileşen çekime girdap etkisi verir.
                Vec3 tan = new Vec3(-dir.z, 0, dir.x);
                Vec3 pull = dir.scale(0.035 + 0.13 * k).add(tan.scale(0.03 + 0.06 * k));
                // At the same k=0.8 the vehicle vector is 0.236 inward with 0.064 swirl. Its
                // vertical part is then cut to 40%.
                Vec3 veh = dir.scale(0.06 + 0.22 * k).add(tan.scale(0.08 * k)); // binekler daha güçlü çekilir
                // Binekler için ayrı, dikeyde zayıflatılmış çekim vektörü kullanılır.
                DragonUtil.pull(e, pull, new Vec3(veh.x, veh.y * 0.4, veh.z));
                // Entities within 5 blocks take damage every 5th tick plus a 40-tick Wither
                // effect. Entities carrying passengers are skipped.
                if (d < 5.0 && age % 5 == 0 && !e.isVehicle()) {
                    DragonUtil.damage(e, source(), damage);
                    if (e instanceof LivingEntity le)
                        le.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 0, false, true));
                }
            }
            if (age % 40 == 0)
                playSound(net.minecraft.sounds.SoundEvents.BEACON_AMBIENT, 8.0F, 0.3F);
        }
        if (age == getLife() - 10) { // ✦ çöküş — dışarı fırlatır
            playSound(net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(), 8.0F, 0.4F);
            DragonUtil.fx(sl, ParticleTypes.REVERSE_PORTAL, getX(), getY(), getZ(),
                    200, 3.0, 3.0, 3.0, 0.8);
            // The collapse uses the hazard's own box grown by 14 blocks, not the pull radius. It
            // throws each victim outward and deals double damage.
            for (Entity e : DragonUtil.victims(level(), getBoundingBox().inflate(14.0))) {
                // Bineği taşıyan varlıklar etkilenmez.
                if (e.isVehicle()) continue;
                Vec3 d = e.position().subtract(position());
                // A victim sitting on the centre gets no push, since normalizing a zero vector is
                // meaningless, but it still takes the damage.
                if (d.lengthSqr() > 0.01)
                    DragonUtil.push(e, d.normalize().scale(1.4).add(0, 0.4, 0));
                DragonUtil.damage(e, source(), damage * 2.0F);
            }
        }
    }

    /** Aynı sahiple yeni bir alt tehlike oluşturur. */
    private void spawnChild(int type, Element el, double x, double y, double z,
                            float radius, int telegraph, int life, float dmg) {
        // Uses this entity's own type instead of NXEntities.HAZARD, and inherits ownerId so damage
        // is credited to the same dragon.
        DragonHazardEntity h = new DragonHazardEntity(getType(), level());
        h.setup(ownerId, type, el, radius, telegraph, life, dmg);
        h.moveTo(x, y, z, 0.0F, 0.0F);
        level().addFreshEntity(h);
    }

    /** Dikey silindir içindeki varlıklara hasar verir; yatay mesafe yarıçap ile
     *  varlık genişliğinin yarısının toplamına göre sınanır. */
    private void hitCylinder(float r, double height, float dmg, Vec3 push, Consumer<Entity> extra) {
        // The box spans from 2 blocks below to height above. The radius test below then cuts it to
        // a cylinder.
        AABB box = new AABB(getX() - r, getY() - 2.0, getZ() - r,
                getX() + r, getY() + height, getZ() + r);
        for (Entity e : DragonUtil.victims(level(), box)) {
            double dx = e.getX() - getX(), dz = e.getZ() - getZ();
            // Widening by half the victim's width lets an entity count once its edge enters the
            // circle. Radius 3 and width 0.6 give 3.3, compared squared to avoid a square root.
            double rr = r + e.getBbWidth() / 2.0F;
            if (dx * dx + dz * dz > rr * rr) continue;
            DragonUtil.damage(e, source(), dmg);
            // A zero push vector, as the lava lake passes, means no knockback.
            if (push.lengthSqr() > 0) DragonUtil.push(e, push);
            if (extra != null) extra.accept(e);
            // Slowness at amplifier 2 for 40 ticks, applied only when the hazard itself is a
            // pillar.
            if (getHazardType() == PILLAR && e instanceof LivingEntity le)
                le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2, false, false));
        }
    }

    private void clientFx(int age) {
        int type = getHazardType();
        float r = getRadius();

        // Stone debris during the pillar's telegraph, every second tick, scattered by a Gaussian
        // of half the radius.
        if (type == PILLAR && age < getTelegraph() && age % 2 == 0) {
            // Zemin sarsılıyor — taş parçacıkları.
            for (int i = 0; i < 4; i++) {
                level().addAlwaysVisibleParticle(
                        new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                        getX() + random.nextGaussian() * r * 0.5, getY() + 0.2, getZ() + random.nextGaussian() * r * 0.5,
                        0, 0.2, 0);
            }
        }

        if (type == LAVA && age > getTelegraph() && random.nextInt(2) == 0) {
            level().addAlwaysVisibleParticle(ParticleTypes.LAVA,
                    getX() + random.nextGaussian() * r * 0.4, getY() + 0.3,
                    getZ() + random.nextGaussian() * r * 0.4, 0, 0, 0);
        }

        if (type == TORNADO && age > getTelegraph()) {
            boolean fire = getElement() == Element.FIRE;
            // Hortumun hunisini parçacıklarla çiz.
            for (int i = 0; i < 3; i++) {
                double a = random.nextDouble() * Math.PI * 2.0;
                double y = random.nextDouble() * 40.0;
                // The funnel widens from 1.5 blocks at the base to 1.5+r at 40 blocks up. Velocity
                // is tangential, so particles swirl.
                double rr = 1.5 + (y / 40.0) * r;
                // When the tornado is fire-element, two of every three funnel particles are
                // flames.
                level().addAlwaysVisibleParticle(fire && i > 0 ? ParticleTypes.FLAME : ParticleTypes.CLOUD,
                        getX() + Math.cos(a) * rr, getY() + y, getZ() + Math.sin(a) * rr,
                        -Math.sin(a) * 0.4, 0.15, Math.cos(a) * 0.4);
            }
            if (fire && random.nextInt(3) == 0)
                level().addAlwaysVisibleParticle(ParticleTypes.LAVA,
                        getX() + random.nextGaussian() * 2.0, getY() + 0.5, getZ() + random.nextGaussian() * 2.0,
                        0, 0, 0);
        }

        // Dirt particles trace the path ahead up to the full range, until two ticks after the
        // telegraph.
        if (type == EARTH_WAVE && age < getTelegraph() + 2) {
            // Dalganın yolu boyunca toprak parçacıkları.
            Vec3 dir = waveDir();
            for (int i = 0; i < 4; i++) {
                double d = random.nextDouble() * r;
                double x = getX() + dir.x * d, z = getZ() + dir.z * d;
                level().addAlwaysVisibleParticle(
                        new BlockParticleOption(ParticleTypes.BLOCK, Blocks.COARSE_DIRT.defaultBlockState()),
                        x, getY() + 0.2, z, 0, 0.15, 0);
            }
        }

        if (type == ORB) {
            // ✦ kürenin etrafındaki iz parçacıkları
            int impact = getLife() - 12;
            // The trail stops at impact, matching orbSize returning 0 after that tick.
            if (age < impact) {
                Vec3 p = orbPos(age); // sunucuyla aynı uçuş yolu
                float size = orbSize(age);
                Element el = getElement();
                // Elemente göre iz parçacığı.
                ParticleOptions trail = switch (el) {
                    case WATER -> random.nextBoolean() ? ParticleTypes.FALLING_WATER : ParticleTypes.BUBBLE_POP;
                    case FIRE -> random.nextBoolean() ? ParticleTypes.FLAME : ParticleTypes.LARGE_SMOKE;
                    case EARTH -> new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DRIPSTONE_BLOCK.defaultBlockState());
                    case WIND -> ParticleTypes.CLOUD;
                    case VOID -> ParticleTypes.PORTAL;
                };
                for (int i = 0; i < 5; i++) {
                    level().addAlwaysVisibleParticle(trail,
                            p.x + random.nextGaussian() * size * 0.6,
                            p.y + random.nextGaussian() * size * 0.6,
                            p.z + random.nextGaussian() * size * 0.6,
                            0, -0.05, 0);
                }
            }
        }

        if (type == BLACKHOLE) {
            // Emission speed ramps from 0 to full over the telegraph. Max(1, ...) avoids division
            // by zero.
            float grow = Math.min(1.0F, (float) age / Math.max(1, getTelegraph()));
            // Çöküşe kadar her yöne saçılan portal parçacıkları.
            int n = age < getLife() - 10 ? 6 : 0;
            for (int i = 0; i < n; i++) {
                double a = random.nextDouble() * Math.PI * 2.0;
                // Elevation within ±0.6 rad keeps the spray close to horizontal. Speeds range from
                // 6 to 24 times the growth factor.
                double b = (random.nextDouble() - 0.5) * 1.2;
                double d = (6.0 + random.nextDouble() * 18.0) * grow;
                level().addAlwaysVisibleParticle(ParticleTypes.PORTAL,
                        getX(), getY(), getZ(),
                        Math.cos(a) * Math.cos(b) * d, Math.sin(b) * d, Math.sin(a) * Math.cos(b) * d);
            }
        }
    }

    /** Uzaktan da görünür (400 blok). */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so it is compared with 400 squared, i.e. 160000.
        return distance < 400.0 * 400.0;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Radius plus 3 blocks of margin for the default box.
        float r = getRadius() + 3.0F;
        // Dalga ve küre tüm yollarını kapsayan bir kutu kullanır.
        int t = getHazardType();
        if (t == ORB || t == EARTH_WAVE) {
            Vec3 a = position();
            // Orbs span from spawn to target; earth waves span from spawn to the range ahead along
            // their facing. The result is padded by radius plus 10 sideways and 30 vertically.
            Vec3 b = t == ORB ? getTargetPos() : a.add(waveDir().scale(getRadius()));
            return new AABB(a, b).inflate(getRadius() + 10.0F, 30.0, getRadius() + 10.0F);
        }
        // Çekim dalgası ve kara delik aşağı doğru da yarıçap kadar uzanır.
        double down = (t == GRAVITY_WAVE || t == BLACKHOLE) ? r : 2.0;
        // Every kind reaches 130 blocks upward, which covers the 40-block tornado funnel drawn in
        // clientFx.
        return new AABB(getX() - r, getY() - down, getZ() - r, getX() + r, getY() + 130.0, getZ() + r);
    }

    /** Hedef alınamaz ve patlamalardan etkilenmez. */
    @Override
    public boolean isPickable()                      { return false; }
    /**
     * Always ignores explosions, so a meteor or orb blast cannot affect the hazard itself.
     */
    @Override
    public boolean ignoreExplosion(Explosion explosion) { return true; }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {}
}
