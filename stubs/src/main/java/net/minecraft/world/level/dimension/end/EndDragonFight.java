// Stand-in for the engine (Minecraft/NeoForge), not its code: the End's dragon fight and its respawn by crystals.
package net.minecraft.world.level.dimension.end;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class EndDragonFight {
    // Ticks from a started respawn until the new dragon appears.
    public static final int RESPAWN_TICKS = 600;
    private static final int CRYSTALS_NEEDED = 4;
    private final ServerLevel level;
    private UUID dragonUUID;
    private List<EndCrystal> respawnCrystals;
    private int respawnTime;

    public EndDragonFight(ServerLevel level) {
        this.level = level;
    }

    private BlockPos portalTop() {
        return new BlockPos(0, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    private boolean dragonAlive() {
        Entity dragon = dragonUUID == null ? null : level.getEntity(dragonUUID);
        return dragon != null && dragon.isAlive();
    }

    public void tryRespawn() {
        if (respawnCrystals != null || dragonAlive()) return;
        AABB around = new AABB(-8, level.getMinBuildHeight(), -8, 8, level.getMaxBuildHeight(), 8);
        // Counts any crystals in a 16-wide column around the origin, where the game needs one
        // crystal on each of the four sides of the exit portal.
        List<EndCrystal> crystals = level.getEntitiesOfClass(EndCrystal.class, around);
        if (crystals.size() < CRYSTALS_NEEDED) return;
        BlockPos target = portalTop().offset(0, 3, 0);
        for (EndCrystal c : crystals) c.setBeamTarget(target);
        respawnCrystals = crystals;
        respawnTime = 0;
    }

    public void tick() {
        if (respawnCrystals == null) return;
        if (respawnCrystals.stream().anyMatch(Entity::isRemoved)) {
            // A crystal broken during the respawn stops it; the rest lose their beams.
            for (EndCrystal c : respawnCrystals) if (!c.isRemoved()) c.setBeamTarget(null);
            respawnCrystals = null;
            return;
        }
        // Waits a fixed time and then spawns, skipping the game's staged respawn that rebuilds the
        // spike pillars.
        if (++respawnTime < RESPAWN_TICKS) return;
        List<EndCrystal> crystals = respawnCrystals;
        respawnCrystals = null;
        for (EndCrystal c : crystals) c.discard();
        EnderDragon dragon = EntityType.ENDER_DRAGON.create(level);
        if (dragon == null) return;
        dragon.moveTo(0.0, 128.0, 0.0, level.random.nextFloat() * 360.0F, 0.0F);
        dragonUUID = dragon.getUUID();
        level.addFreshEntity(dragon);
    }

    public void setDragonKilled(EnderDragon dragon) {
        if (dragon.getUUID().equals(dragonUUID)) dragonUUID = null;
    }
}
