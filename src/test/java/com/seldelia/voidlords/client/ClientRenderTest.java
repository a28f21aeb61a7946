package com.seldelia.voidlords.client;

import static com.seldelia.voidlords.TestWorld.frameVertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.client.model.CultistModel;
import com.seldelia.voidlords.client.model.PriestModel;
import com.seldelia.voidlords.gormakh.GM;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.entity.DragonHazardEntity;
import com.seldelia.voidlords.registry.ModEntities;
import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;
import com.seldelia.voidlords.ulthaar.entity.WaterspoutEntity;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;
import com.seldelia.voidlords.weapon.CrescentEntity;
import com.seldelia.voidlords.weapon.WeaponRegistry;

import java.util.NoSuchElementException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.GameLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every entity type of the mod reaches the client and is drawn by its registered renderer. */
class ClientRenderTest {
    private final Minecraft mc = TestWorld.game().minecraft;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        player = TestWorld.player();
        // Looks along +z from the overworld test area.
        player.moveTo(6000.5, Level.GROUND_TOP + 1, 6000.5, 0, 0);
        GameLauncher.tick(1);
    }

    private <T extends Entity> T spawn(EntityType<T> type, double dx, double dz) {
        T e = type.create(player.serverLevel());
        e.moveTo(player.getX() + dx, player.getY() + 2, player.getZ() + dz, 180, 0);
        player.serverLevel().addFreshEntity(e);
        return e;
    }

    @Test
    void everyEntityTypeIsDrawnByItsRendererInTheFrame() {
        ServerLevel level = player.serverLevel();
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals("void_lords")) continue;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            // As the game makes them: the crescent from its caster, shots with their shooter, spouts
            // from Ul'Thaar (kept behind the camera, where it is culled).
            AbyssTitanEntity titan = type == UTEntities.WATERSPOUT.get() ? spawn(UTEntities.ABYSS_TITAN.get(), 0, -60) : null;
            Entity e = type == WeaponRegistry.CRESCENT.get() ? CrescentEntity.create(player) : type.create(level);
            if (e instanceof Projectile shot) shot.setOwner(player);
            if (e instanceof WaterspoutEntity spout) spout.setupWander(titan, titan.getX(), titan.getZ(), titan.getY(), 8, 200);
            // A fire funnel draws from two render types in turn.
            if (e instanceof DragonHazardEntity hazard) hazard.setup(-1, DragonHazardEntity.TORNADO, Element.FIRE, 3, 0, 40, 1);
            e.moveTo(player.getX(), player.getY() + 2, player.getZ() + 8, 180, 0);
            level.addFreshEntity(e);
            GameLauncher.tick(1);
            Entity mirror = mc.level.getEntity(e.getId());
            assertNotNull(mirror, id + " reaches the client level");
            assertEquals(type, mirror.getType());
            // The ash cloud is only its particles (NoopRenderer); every other type draws geometry.
            long drawn = frameVertices();
            if (type == GM.ASH_CLOUD.get()) assertEquals(0, drawn);
            else assertTrue(drawn > 0, id + " draws vertices");
            e.discard();
            if (titan != null) titan.discard();
        }
        GameLauncher.tick(1);
        assertEquals(0, frameVertices());
    }

    @Test
    void cullingSkipsWhatIsBehindTheCameraUnlessItsRendererKeepsIt() {
        Entity acolyte = spawn(ModEntities.ACOLYTE.get(), 0, -6);
        GameLauncher.tick(1);
        assertNotNull(mc.level.getEntity(acolyte.getId()));
        assertEquals(0, frameVertices());
        player.setYRot(180);
        GameLauncher.tick(1);
        assertTrue(frameVertices() > 0);
        acolyte.discard();
        // Gor'Makh's long body is drawn whenever it is within 256 blocks, in view or not.
        player.setYRot(0);
        spawn(GM.GORMAKH.get(), 0, -10);
        GameLauncher.tick(1);
        assertTrue(frameVertices() > 0);
    }

    @Test
    void modelsBakeOnlyFromLayersHoldingTheirParts() {
        EntityModelSet layers = mc.getEntityRenderDispatcher().getEntityModels();
        // The priest's staff is a required part; the acolyte mesh has none, so baking fails as in the game.
        assertThrows(NoSuchElementException.class, () -> new PriestModel(layers.bakeLayer(VLLayers.ACOLYTE)));
        // The cultist model treats legs, censer and tome as optional, so any cultist mesh bakes.
        assertNotNull(new CultistModel<>(layers.bakeLayer(VLLayers.PRIEST)).root());
    }
}
