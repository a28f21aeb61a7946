/*
 * Drives this process's client against its server and checks the client side of the weapons. A
 * test sets the server player's held item and ticks so the client copy follows. It then presses or
 * holds keys and reads what came out: the inputs the client sent, taken from the network log, the
 * client's beam state, the drawn vertex count, the last frame's HUD draws and the player model's
 * arm pose. Each test starts from a reset world with the player placed on the ground. Teardown
 * lets go of the attack and sneak keys and puts the camera back to first person, so no test leaves
 * input or view behind.
 */
package com.seldelia.voidlords.weapon.client;

import static com.seldelia.voidlords.TestWorld.frameVertices;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.ulthaar.registry.UTItems;
import com.seldelia.voidlords.weapon.WeaponNet;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.GameLauncher;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Keys to payloads, the effects drawn, the HUD, the arm pose, the hand and the aiming property. */
class WeaponClientTest {
    /**
     * The client of the same process: assertions read mc.player, its options and its frames, while
     * player is the server-side copy that the tests change.
     */
    private final Minecraft mc = TestWorld.game().minecraft;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        player = TestWorld.player();
        // Yaw 0 and pitch 0 face the player along +Z with a level gaze, which the arm-pose check
        // in the first test relies on.
        player.moveTo(6200.5, Level.GROUND_TOP + 1, 6200.5, 0, 0);
        // One tick carries the reset and the move to the client before a test reads them.
        GameLauncher.tick(1);
    }

    @AfterEach
    void release() {
        // A key set down with setDown stays down into the next test unless it is released here.
        mc.options.keyAttack.setDown(false);
        mc.options.keyShift.setDown(false);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        TestWorld.reset();
        GameLauncher.tick(10);
    }

    /**
     * Changes the server stack and ticks once, then returns the client's copy, which is the stack
     * that the client-side property, extension and HUD lookups see.
     */
    private ItemStack hold(Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        GameLauncher.tick(1);
        return mc.player.getMainHandItem();
    }

    // The distinct input actions sent (held fire is sent again once a second).
    private List<Integer> inputsSentDuring(Runnable r) {
        // Only log entries added while r runs are counted.
        int from = NetworkRegistry.log().size();
        r.run();
        // distinct keeps the first-sent order, so holding fire that sends 0, 0, 0 yields [0].
        return NetworkRegistry.log().subList(from, NetworkRegistry.log().size()).stream()
                .filter(d -> d.toServer() && d.payload() instanceof WeaponNet.Input).map(d -> ((WeaponNet.Input) d.payload()).action()).distinct().toList();
    }

    private void click() {
        TestWorld.press(mc.options.keyUse);
    }

    /**
     * Sums the widths of every fill in the frame whose colour is not the back colour, so it is 0
     * when no heat is shown; a fill from x0 40 to x1 58 counts 18.
     */
    private static int heatBar(GuiGraphics gui) {
        // The bar's back is 0xC0000000; the fill over it is the heat.
        return gui.draws.stream().filter(d -> d.kind().equals("fill") && d.color() != 0xC0000000).mapToInt(d -> d.x1() - d.x0()).sum();
    }

    @Test
    void heldAttackWithStaffFiresTheBeamDrawnWithHudArmPoseHandAndAimingProperty() {
        ItemStack held = hold(UTItems.RANGED_WEAPON.get());
        // Before any fire, the aiming property reads 0 and the extension gives no arm pose; both
        // are checked again while firing and after release.
        ClampedItemPropertyFunction aiming = ItemProperties.getProperty(held, ResourceLocation.fromNamespaceAndPath("void_lords", "aiming"));
        IClientItemExtensions ext = IClientItemExtensions.of(held);
        assertEquals(0f, aiming.call(held, mc.level, mc.player, 0));
        assertNull(ext.getArmPose(mc.player, InteractionHand.MAIN_HAND, held));
        // Vertices drawn in an idle frame; the beam must add to this count.
        long idle = frameVertices();

        // Holding attack for five ticks sends only action 0, however often it repeats.
        assertEquals(List.of(0), inputsSentDuring(() -> {
            mc.options.keyAttack.setDown(true);
            GameLauncher.tick(5);
        }));
        assertTrue(WeaponClient.isBeaming(mc.player.getId()), "the server's effect payload came back");
        assertTrue(frameVertices() > idle, "the beam is drawn");
        assertEquals(1f, aiming.call(held, mc.level, mc.player, 0));
        assertNotNull(WeaponAnim.firstPersonTip(mc.gameRenderer.getMainCamera()), "the hand transform placed the staff tip");
        assertTrue(mc.lastFrameGui().draws.stream().anyMatch(d -> "Tide Beam".equals(d.text())));
        // Heat is read after five ticks of fire and again ten ticks later, and the fill must be
        // wider the second time.
        int heat = heatBar(mc.lastFrameGui());
        GameLauncher.tick(10);
        assertTrue(heatBar(mc.lastFrameGui()) > heat, "the heat bar grows while firing");

        // The weapon arm pose, in a drawn third-person frame: the right arm points along the gaze.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // Drawing one third-person frame poses the player model, which the next lines read from
        // the client player's renderer.
        mc.renderFrame(1.0f);
        HumanoidModel<?> model = (HumanoidModel<?>) ((LivingEntityRenderer<?, ?>) mc.getEntityRenderDispatcher().getRenderer(mc.player)).getModel();
        assertSame(WeaponAnim.POSE, model.rightArmPose);
        // With pitch 0 from setUp, -π/2 is the right arm held straight forward, and the left arm
        // stays at rest.
        assertEquals(-Mth.HALF_PI, model.rightArm.xRot, 1e-3);
        assertEquals(0, model.leftArm.xRot, 1e-3);

        // Releasing attack sends action 1 within eight ticks, and then the beam state, the aiming
        // property and the staff tip all clear.
        assertEquals(List.of(1), inputsSentDuring(() -> {
            mc.options.keyAttack.setDown(false);
            GameLauncher.tick(8);
        }));
        assertFalse(WeaponClient.isBeaming(mc.player.getId()));
        assertEquals(0f, aiming.call(held, mc.level, mc.player, 0));
        assertNull(WeaponAnim.firstPersonTip(mc.gameRenderer.getMainCamera()));
    }

    /**
     * The staff's ability goes out on the first use click as action 2; the melee weapon sends
     * action 3 only while sneak is held.
     */
    @Test
    void useKeyTakesStaffAbilitiesAlwaysAndMeleeOnesOnlyWhileSneaking() {
        hold(UTItems.RANGED_WEAPON.get());
        long idle = frameVertices();
        assertEquals(List.of(2), inputsSentDuring(this::click));
        // One more tick brings the server's cooldown to the client HUD, which is matched as "Use:
        // ", a label, then seconds with one decimal, such as 4.5s.
        GameLauncher.tick(1);
        // The shield's cooldown, counted on the server's stack, shows on the HUD; the shield is drawn.
        assertTrue(mc.lastFrameGui().draws.stream().anyMatch(d -> d.text() != null && d.text().matches("Use: .* \\d+\\.\\ds")));
        assertTrue(frameVertices() > idle);
        // Still cooling down: nothing is sent.
        assertEquals(List.of(), inputsSentDuring(this::click));

        // With the melee weapon held, a plain use click sends nothing.
        hold(UTItems.MELEE_WEAPON.get());
        assertEquals(List.of(), inputsSentDuring(this::click));
        mc.options.keyShift.setDown(true);
        // The tick lets the client see sneak held down before the click.
        GameLauncher.tick(1);
        assertEquals(List.of(3), inputsSentDuring(this::click));
    }
}
