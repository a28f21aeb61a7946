// Stand-in for the engine (Minecraft/NeoForge), not its code: the ender dragon, circling or hovering by phase.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EnderDragon extends Mob implements Enemy {
    private final EnderDragonPhaseManager phaseManager;
    private float circleAngle;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        phaseManager = new EnderDragonPhaseManager(this);
        noPhysics = true;
        setNoGravity(true);
        setPersistenceRequired();
    }

    public EnderDragonPhaseManager getPhaseManager() { return phaseManager; }
    @Override public SoundSource getSoundSource() { return SoundSource.HOSTILE; }

    @Override
    public void aiStep() {
        if (level().isClientSide || isDeadOrDying()) return;
        EnderDragonPhase phase = phaseManager.getCurrentPhase().getPhase();
        if (phase == EnderDragonPhase.HOVERING) {
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        // Flies a fixed circle of radius 60 at height 100 around x and z zero, instead of running
        // each phase's own movement as the engine does.
        circleAngle += 0.02f;
        Vec3 wanted = new Vec3(Math.cos(circleAngle) * 60.0, 100.0, Math.sin(circleAngle) * 60.0);
        Vec3 to = wanted.subtract(position());
        Vec3 v = to.lengthSqr() > 0.36 ? to.normalize().scale(0.6) : to;
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(-v.x, v.z)));
        move(net.minecraft.world.entity.MoverType.SELF, v);
    }

    @Override
    protected void tickDeath() {
        deathTime++;
        // Gives all 500 experience at tick 200; the engine spreads drops over the last ticks of
        // the death and gives 12000 in total for a first kill.
        if (deathTime >= 200 && !level().isClientSide && !isRemoved()) {
            if (level() instanceof ServerLevel server) {
                ExperienceOrb.award(server, position(), 500);
                if (server.getDragonFight() != null) server.getDragonFight().setDragonKilled(this);
            }
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("DragonPhase", phaseManager.getCurrentPhase().getPhase().getId());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("DragonPhase")) phaseManager.setPhase(EnderDragonPhase.getById(tag.getInt("DragonPhase")));
    }
}
