/*
 * Checks that the payloads NyxNetwork sends from the server make NyxIntroClient take over the
 * camera, first for the ritual orbit and then for the intro flight, and then give it back; it also
 * checks that a rendered dragon sends its model hitboxes to the server. Each test starts from
 * NyxTests.mainPlayerInEnd. Results are read from the client: the camera entity and camera type,
 * the player's input, the last GUI frame and the frame's vertex count. The teardown releases the
 * forward key and resets the camera type before sending the player home.
 */
package com.seldelia.voidlords.nyx.client;

import com.seldelia.voidlords.nyx.NyxTests;

import static com.seldelia.voidlords.TestWorld.frameVertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.nyx.event.IntroPath;
import com.seldelia.voidlords.nyx.net.NyxNetwork;
import com.seldelia.voidlords.nyx.registry.NXEntities;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ritual and intro payloads run NyxIntroClient's cinematics; the dragon's hitboxes reach the server. */
class NyxCinematicsTest {
    /**
     * The client side whose camera, options and frame the assertions read; the server level below
     * is where payloads are sent and dragons spawned.
     */
    private final Minecraft mc = TestWorld.game().minecraft;
    private final ServerLevel end = TestWorld.level(Level.END);
    private ServerPlayer player;

    @BeforeEach
    void toTheEnd() {
        player = NyxTests.mainPlayerInEnd();
    }

    @AfterEach
    void back() {
        // The ritual test holds the forward key and picks a third-person camera, so both are
        // restored here or the next test would inherit them.
        mc.options.keyUp.setDown(false);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        NyxTests.mainPlayerHome(player);
    }

    /**
     * Yaw 180 with x fixed at 400.5 keeps the dragon on the player's line; only z differs between
     * callers.
     */
    private AbyssDragonEntity dragon(double z) {
        AbyssDragonEntity dragon = NXEntities.ABYSS_DRAGON.get().create(end);
        dragon.moveTo(400.5, 90, z, 180, 0);
        end.addFreshEntity(dragon);
        return dragon;
    }

    @Test
    void ritualShotOrbitsWithLetterboxAndLocksThenGivesTheViewBack() {
        // A non-default camera type, so the end of the shot can show it was remembered and put
        // back rather than reset to first person.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(UTItems.RANGED_WEAPON.get()));
        Vec3 center = new Vec3(400.5, Level.GROUND_TOP + 1, 60.5);
        // Sent from the server side; by the time it returns the client has already switched to a
        // Marker camera in first person.
        NyxNetwork.sendRitual(end, center, end.getGameTime());
        assertInstanceOf(Marker.class, mc.getCameraEntity());
        assertSame(CameraType.FIRST_PERSON, mc.options.getCameraType());
        // Held through the whole shot: during it the forward impulse must stay 0, and once control
        // returns the same held key must give 1.
        mc.options.keyUp.setDown(true);
        GameLauncher.tick(70);

        // Past the 60-tick blend the camera circles the ritual 95 blocks out.
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        // Horizontal distance only, so the camera's height above the ritual does not count against
        // the 95-block radius.
        assertEquals(95, Math.hypot(cam.x - center.x, cam.z - center.z), 0.5);
        assertEquals(0, mc.player.input.forwardImpulse, "movement keys are ignored");
        // Every gui layer is hidden and two black bars take 12% of the height each.
        assertEquals(List.of(new GuiGraphics.Draw("fill", 0, 0, 427, 28, 0xFF000000, null, false),
                new GuiGraphics.Draw("fill", 0, 212, 427, 240, 0xFF000000, null, false)), mc.lastFrameGui().draws);
        // The held staff is not drawn: the frame is only the End sky.
        assertEquals(28, frameVertices());

        // Enough ticks for the shot to end and blend back; the checks below show it restored the
        // player camera and the THIRD_PERSON_BACK set at the start.
        GameLauncher.tick(900);
        assertFalse(NyxIntroClient.cameraActive());
        assertSame(mc.player, mc.getCameraEntity());
        assertSame(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        // The key is still down from before the shot, so input now reads 1, where it read 0 during
        // the shot.
        assertEquals(1, mc.player.input.forwardImpulse);
    }

    @Test
    void introFliesTheFakeDragonOutOfTheRiftForTheDevourShot() {
        // The path is built here and sent whole, and its rift position comes from
        // IntroPath.riftPos on the same array, so the check below needs no numbers of its own.
        Vec3[] path = IntroPath.build(new Vec3(400.5, 90, 60.5), new Vec3(1, 0, 0), 1.0);
        NyxNetwork.sendIntro(end, path, end.getGameTime());
        // At 75 ticks the flight is under way: the camera is still the intro's, and its rift is
        // drawn at the path's rift point.
        GameLauncher.tick(75);
        assertTrue(NyxIntroClient.cameraActive());
        RiftRenderer.State rift = RiftRenderer.state(1.0f);
        assertNotNull(rift);
        assertEquals(IntroPath.riftPos(path), rift.pos);
        // The sky (28), the rift (4) and the fake dragon drawn at AFTER_ENTITIES.
        assertTrue(frameVertices() > 32 + 1000);
        // After the flight the fake dragon goes and the camera blends back to the player.
        GameLauncher.tick(260);
        assertFalse(NyxIntroClient.cameraActive());
        // 28 sky vertices plus 4 for one rift quad, so the rift is still drawn after the fake
        // dragon has gone.
        assertEquals(32, frameVertices());
        // The real dragon's own rift takes over from the intro's.
        AbyssDragonEntity dragon = dragon(-149.5);
        // A rift far from the intro's, so the position read one tick later can only have come from
        // this dragon.
        dragon.setRift(new Vec3(420, 150, 300));
        GameLauncher.tick(1);
        assertEquals(new Vec3(420, 150, 300), RiftRenderer.state(1.0f).pos);
        dragon.discard();
        GameLauncher.tick(1);
        // With the dragon discarded no rift state is left, which shows the intro's rift is not
        // drawn again.
        assertNull(RiftRenderer.state(1.0f));
    }

    @Test
    void renderedDragonSendsItsModelHitboxesToTheServer() {
        AbyssDragonEntity dragon = dragon(60.5);
        // The log size before ticking, so only deliveries made after the dragon was added are
        // searched.
        int from = NetworkRegistry.log().size();
        // A few ticks let the client render the dragon and the server receive its HitboxMsg.
        GameLauncher.tick(3);
        assertTrue(NetworkRegistry.log().subList(from, NetworkRegistry.log().size()).stream()
                .anyMatch(d -> d.toServer() && d.payload() instanceof NyxNetwork.HitboxMsg));
        // The server dragon now places its parts from the model's boxes.
        assertTrue(dragon.hasModelBoxes());
    }
}
