// Stand-in for the engine (Minecraft/NeoForge), not its code: an entity is about to teleport.
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    /**
     * The targets are fixed here, whereas NeoForge's EntityTeleportEvent also has setters so a
     * listener can change the destination.
     */
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    protected EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    public static class EnderPearl extends EntityTeleportEvent {
        public EnderPearl(ServerPlayer player, double targetX, double targetY, double targetZ) {
            super(player, targetX, targetY, targetZ);
        }

        public ServerPlayer getPlayer() {
            return (ServerPlayer) getEntity();
        }
    }

    public static class ChorusFruit extends EntityTeleportEvent {
        public ChorusFruit(LivingEntity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }

        public LivingEntity getEntityLiving() {
            return (LivingEntity) getEntity();
        }
    }
}
