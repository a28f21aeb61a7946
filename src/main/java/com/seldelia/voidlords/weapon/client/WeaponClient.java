/*
 * Keeps client-side copies of the weapon effects that reach onFx, keyed by entity id, and draws
 * them every frame after particles. A private tick counter, advanced in onClientTick, is the
 * shared clock: timed effects store an expiry on it, the tick handler prunes entries once the
 * counter passes them, and the renderer adds the partial tick for smooth fades and motion. The
 * same tick handler sends beam on/off input for the local player. The click handler cancels the
 * vanilla attack on staffs and the vanilla use on staffs and on melee weapons while sneaking, and
 * sends ability input when the stack's cooldown is ready. The HUD reads heat, overheat and
 * cooldown values directly from the held stack.
 */
package com.seldelia.voidlords.weapon.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.seldelia.voidlords.compat.VLRenderTypes;
import com.seldelia.voidlords.nyx.Element;
import com.seldelia.voidlords.nyx.client.NyxIntroClient;
import com.seldelia.voidlords.nyx.client.render.RenderHelper;
import com.seldelia.voidlords.nyx.entity.AbyssDragonEntity;
import com.seldelia.voidlords.weapon.Beam;
import com.seldelia.voidlords.weapon.Lord;
import com.seldelia.voidlords.weapon.WeaponData;
import com.seldelia.voidlords.weapon.WeaponNet;
import com.seldelia.voidlords.weapon.WeaponServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * Client side of the Lord weapons: the trigger keys, the effects the server
 * broadcasts (beams, shields, dances, mirrors, reflects) and the HUD that reads
 * the heat and cooldowns stored on the held stack.
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class WeaponClient {

    private WeaponClient() {
    }

    /**
     * Texture for beams, reflect lines and mirror rings.
     */
    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/beam.png");
    /**
     * Texture for the dance rings and shield bubbles, drawn with the entity translucent render
     * type.
     */
    private static final ResourceLocation WATER =
            ResourceLocation.fromNamespaceAndPath("void_lords", "textures/entity/water_shield.png");

    /** Entity id → lord of the beam it is firing. */
    private static final Map<Integer, Integer> BEAMS = new HashMap<>();

    /** Entity id → expiry tick. */
    private static final Map<Integer, Integer> SHIELDS = new HashMap<>();
    /**
     * Same layout as SHIELDS, an entity id mapped to an absolute expiry on the tick counter.
     */
    private static final Map<Integer, Integer> DANCES = new HashMap<>();
    private static final Map<Integer, Integer> MIRRORS = new HashMap<>();

    /** shooter, target, expiry. */
    private static final List<int[]> REFLECTS = new ArrayList<>();

    /**
     * Incremented on every client tick, even with no level loaded, and never reset, so expiries
     * stay comparable across worlds.
     */
    private static int ticks;
    /**
     * Last beam state sent to the server, compared each tick so packets go out only on a change or
     * on the once-a-second refresh.
     */
    private static boolean sentFiring;

    /**
     * Returns the live key view of BEAMS, so callers see later changes, and removing from the view
     * removes the beam.
     */
    public static Set<Integer> beamingIds() {
        return BEAMS.keySet();
    }

    public static boolean isBeaming(int entity) {
        return BEAMS.containsKey(entity);
    }

    /** Whether the local player last told the server it is firing. */
    public static boolean localFiring() {
        return sentFiring;
    }

    /**
     * Applies an effect broadcast for an entity. For effects 1, 3 and 4, value is a duration in ticks
     * and is stored as an expiry on the local counter. For effect 0, value is the beam's lord and 0
     * stops the beam. For effect 5, value is the target's entity id. Unknown codes are ignored.
     */
    public static void onFx(int entity, int effect, int value) {
        // Durations become absolute expiries, so a shield with value 40 received at tick 1000
        // lasts until the counter passes 1040. A repeat broadcast for the same entity replaces the
        // expiry rather than extending it.
        switch (effect) {
            case WeaponNet.FX_BEAM -> {
                if (value == 0) {
                    BEAMS.remove(entity);
                } else {
                    BEAMS.put(entity, value);
                }
            }
            case WeaponNet.FX_SHIELD -> SHIELDS.put(entity, ticks + value);
            case WeaponNet.FX_DANCE -> DANCES.put(entity, ticks + value);
            case WeaponNet.FX_MIRROR -> MIRRORS.put(entity, ticks + value);
            // Reflect lines always last 10 ticks whatever the value, and repeats are appended
            // rather than merged, so several lines between the same pair can coexist.
            case WeaponNet.FX_REFLECT -> REFLECTS.add(new int[] {entity, value, ticks + 10});
            case WeaponNet.FX_ANIM -> WeaponAnim.start(entity, value);
            default -> {
            }
        }
    }

    // Trigger.

    @SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Off-hand triggers are left to vanilla.
        if (p == null || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        ItemStack stack = p.getMainHandItem();
        boolean beam = Lord.isStaff(stack);
        int blade = Lord.ofMelee(stack.getItem());
        // A staff's attack click is swallowed without a swing, because the beam follows the held
        // attack key in onClientTick instead.
        if (event.isAttack() && beam) {
            event.setCanceled(true);
            event.setSwingHand(false);
            return;
        }
        if (!event.isUseItem()) {
            return;
        }
        boolean alt = p.isShiftKeyDown();
        // Staffs take the use key always, melee weapons only while sneaking.
        if (!beam && (blade == Lord.NONE || !alt)) {
            return;
        }
        event.setCanceled(true);
        // The event is already cancelled here, so a use during cooldown does nothing at all
        // instead of falling through to the item's normal use.
        boolean ready = WeaponData.ready(stack, alt ? "CdB" : "CdA");
        event.setSwingHand(false);
        if (ready) {
            WeaponNet.send(alt ? WeaponNet.IN_ABILITY_ALT : WeaponNet.IN_ABILITY_DEF);
        }
    }

    // Ticks.

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The counter advances before the null check, so the clock keeps running on menus.
        ticks++;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null) {
            // With no player or level, all effect state is dropped so nothing carries into the
            // next world, and sentFiring resets without sending a stop packet.
            BEAMS.clear();
            SHIELDS.clear();
            DANCES.clear();
            MIRRORS.clear();
            REFLECTS.clear();
            sentFiring = false;
            return;
        }

        ItemStack stack = p.getMainHandItem();
        // Fire only with no screen open, not overheated and outside the intro camera.
        boolean firing = mc.screen == null
                && Lord.isStaff(stack) && mc.options.keyAttack.isDown()
                && WeaponData.get(stack, "Over") <= 0
                && !NyxIntroClient.cameraActive();
        // Holding fire from tick 1005 sends ON at 1005 because the state changed, then again at
        // 1020, 1040 and so on; releasing sends OFF once.
        if (firing != sentFiring || (firing && ticks % 20 == 0)) {
            sentFiring = firing;
            // Sent on every change, and once a second while firing continues.
            WeaponNet.send(firing ? WeaponNet.IN_BEAM_ON : WeaponNet.IN_BEAM_OFF);
        }

        // Strict less-than keeps an entry through its own expiry tick, and removing through
        // values() drops the whole map entry.
        SHIELDS.values().removeIf(e -> e < ticks);
        DANCES.values().removeIf(e -> e < ticks);
        MIRRORS.values().removeIf(e -> e < ticks);
        REFLECTS.removeIf(r -> r[2] < ticks);
    }

    // Beams in the world.

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires for several stages each frame, and only this stage draws, so effects
        // appear once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // Skips the buffer and camera setup when there is nothing to draw.
        if (BEAMS.isEmpty() && SHIELDS.isEmpty() && DANCES.isEmpty()
                && MIRRORS.isEmpty() && REFLECTS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        // time is the fractional counter on which every fade, pulse and spin below is computed.
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        float time = ticks + pt;
        // Each position below has the camera position subtracted, because the pose stack at this
        // stage is centred on the camera.
        Vec3 cam = event.getCamera().getPosition();
        PoseStack ps = event.getPoseStack();
        MultiBufferSource.BufferSource buf = mc.renderBuffers().bufferSource();

        if (!BEAMS.isEmpty()) {
            VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));

            for (var en : BEAMS.entrySet()) {
                // A beam whose entity is not a living player is skipped but stays in the map until
                // an FX_BEAM with value 0 arrives or the level goes away.
                if (!(mc.level.getEntity(en.getKey()) instanceof Player p) || !p.isAlive()) {
                    continue;
                }
                int lord = en.getValue();
                Vec3 eye = p.getEyePosition(pt);
                Vec3 look = p.getViewVector(pt);

                // The end point is traced again on the client each frame from the interpolated eye
                // and view, so it follows the view smoothly between server updates.
                Beam.Hit hit = Beam.trace(mc.level, p, eye, look);

                // The beam starts at the weapon tip: the viewmodel in first
                // person, otherwise the tip derived from the body.
                boolean fp = p == mc.player && mc.options.getCameraType().isFirstPerson();
                // firstPersonTip may return null, and the null check below then falls back to the
                // body-derived tip.
                Vec3 tip = fp ? WeaponAnim.firstPersonTip(event.getCamera()) : null;
                if (tip == null) {
                    tip = WeaponAnim.thirdPersonTip(p, pt, look);
                }
                Vec3 from = tip.subtract(cam);
                Vec3 to = hit.end().subtract(cam);

                // The colour array holds red, green and blue from 0 to 1, and for some lords it
                // shifts with time.
                float[] c = Lord.beamColor(lord, time);
                // Multipart hits count as their parent; lord 3 takes the colour
                // of the weakness of a hit dragon's element.
                Entity root = hit.entity() instanceof PartEntity<?> pe
                        ? pe.getParent() : hit.entity();
                if (lord == Lord.NYX && root instanceof AbyssDragonEntity dr) {
                    Element w = Lord.weakness(dr.getElement());
                    if (w != null) {
                        c = new float[]{w.r, w.g, w.b};
                    }
                }

                // pulse swings between 0.70 and 1.00 and scales the halo, the body and the impact
                // glow, but not the core or the tip glow.
                float pulse = 0.85f + 0.15f * Mth.sin(time * 0.9f);
                // Three nested layers: a wide dim halo, a brighter body and a
                // thin white core.
                RenderHelper.beam(ps, vc, from, to, 0.30f * pulse, c[0], c[1], c[2], 0.35f, -time * 0.35f);
                // The body is the beam colour lightened by 0.4 per channel and capped at 1, so
                // 0.8, 0.2, 0.1 becomes 1.0, 0.6, 0.5.
                RenderHelper.beam(ps, vc, from, to, 0.16f * pulse,
                        Math.min(1, c[0] + 0.4f), Math.min(1, c[1] + 0.4f), Math.min(1, c[2] + 0.4f), 0.7f, -time * 0.6f);
                RenderHelper.beam(ps, vc, from, to, 0.06f, 1, 1, 1, 0.95f, -time * 0.9f);
                // Glow at the impact point and at the tip.
                RenderHelper.sphere(ps, vc, to, 0.45f * pulse, c[0], c[1], c[2], 0.5f, time * 0.05f);
                RenderHelper.sphere(ps, vc, from, 0.14f, 1, 1, 1, 0.8f, time * 0.05f);
            }
        }

        // Reflect lines: from the reflecting entity to its target.
        if (!REFLECTS.isEmpty()) {
            VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));
            for (int[] r : REFLECTS) {
                var from = mc.level.getEntity(r[0]);
                var to = mc.level.getEntity(r[1]);
                if (from == null || to == null) {
                    continue;
                }
                // k fades the line out over its 10 ticks of life: 4 ticks before expiry, k is 0.4,
                // and it scales both width and alpha.
                float k = Mth.clamp((r[2] - time) / 10f, 0, 1);
                // The line starts 1.3 blocks ahead of the reflector's eyes along its view and ends
                // at the centre of the target's bounding box.
                Vec3 a = from.getEyePosition(pt).add(from.getViewVector(pt).scale(1.3)).subtract(cam);
                Vec3 b = to.getBoundingBox().getCenter().subtract(cam);
                // Several hued strands twist around the line.
                for (int i = 0; i < 5; i++) {
                    // Hues are spaced a fifth of the colour wheel apart and drift together over
                    // time. Steps of 1.26 radians are about a fifth of a turn, so the five end
                    // offsets spread round a circle of radius 0.5 in the world X-Y plane.
                    int rgb = java.awt.Color.HSBtoRGB(i / 5f + time * 0.02f, 0.8f, 1f);
                    Vec3 off = new Vec3(Math.cos(i * 1.26 + time * 0.3), Math.sin(i * 1.26 + time * 0.3), 0).scale(0.5);
                    // Unpacks the packed RGB integer from HSBtoRGB into channels from 0 to 1.
                    RenderHelper.beam(ps, vc, a, b.add(off), 0.22f * k,
                            ((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f, 0.7f * k, -time * 0.5f);
                }
                RenderHelper.beam(ps, vc, a, b, 0.1f * k, 1, 1, 1, 0.9f * k, -time * 0.8f);
            }
        }

        // Mirror: rings in front of the entity's eyes, facing along its view.
        if (!MIRRORS.isEmpty()) {
            VertexConsumer vc = buf.getBuffer(VLRenderTypes.beam(BEAM));
            for (var en : MIRRORS.entrySet()) {
                var ent = mc.level.getEntity(en.getKey());
                if (ent == null) {
                    continue;
                }
                float left = en.getValue() - time;
                // left is the ticks remaining, so the ring fades in over the first 4 ticks of
                // MIRROR_TICKS and out over the last 6; with 3 ticks left, alpha is 0.5. A
                // broadcast duration other than MIRROR_TICKS moves the fade-in.
                float alpha = Mth.clamp(Math.min(left / 6f, (WeaponServer.MIRROR_TICKS - left) / 4f), 0, 1);
                Vec3 c = ent.getEyePosition(pt).add(ent.getViewVector(pt).scale(1.4)).subtract(cam);
                ps.pushPose();
                ps.translate(c.x, c.y, c.z);
                // Yaw and then pitch plus 90 degrees tip the ring's plane so that it faces along
                // the entity's view.
                ps.mulPose(com.mojang.math.Axis.YP.rotationDegrees(-ent.getViewYRot(pt)));
                ps.mulPose(com.mojang.math.Axis.XP.rotationDegrees(90 + ent.getViewXRot(pt)));
                // The hue cycles over time.
                int rgb = java.awt.Color.HSBtoRGB(time * 0.01f, 0.5f, 1f);
                RenderHelper.ring(ps, vc, 0, 0, 1.35f, ((rgb >> 16) & 255) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f, 0.35f * alpha, time * 0.05f);
                RenderHelper.ring(ps, vc, 0, 1.25f, 1.45f, 1, 1, 1, 0.9f * alpha, -time * 0.1f);
                ps.popPose();
            }
        }

        // Dance: spinning water rings at the entity's feet.
        if (!DANCES.isEmpty()) {
            VertexConsumer vc = buf.getBuffer(RenderType.entityTranslucent(WATER));
            for (var en : DANCES.entrySet()) {
                var ent = mc.level.getEntity(en.getKey());
                if (ent == null) {
                    continue;
                }
                float left = en.getValue() - time;
                // Fades in over 6 ticks and out over the last 8 of DANCE_TICKS, and the result is
                // capped at 0.6.
                float alpha = Mth.clamp(Math.min(left / 8f, (WeaponServer.DANCE_TICKS - left) / 6f), 0, 1) * 0.6f;
                Vec3 c = ent.getPosition(pt).subtract(cam);
                ps.pushPose();
                ps.translate(c.x, c.y, c.z);
                // The whole ring set turns about the vertical axis at 0.45 radians per tick.
                ps.mulPose(com.mojang.math.Axis.YP.rotation(time * 0.45f));
                RenderHelper.ring(ps, vc, 0.3f, 1.2f, 5.2f, 0.45f, 0.85f, 1f, alpha, time * 0.08f);
                RenderHelper.ring(ps, vc, 1.1f, 2.5f, 4.6f, 0.7f, 0.95f, 1f, alpha * 0.7f, -time * 0.1f);
                ps.popPose();
            }
        }

        // A transparent blue bubble with a wobbling size.
        if (!SHIELDS.isEmpty()) {
            VertexConsumer vc = buf.getBuffer(RenderType.entityTranslucent(WATER));
            for (var en : SHIELDS.entrySet()) {
                var ent = mc.level.getEntity(en.getKey());
                if (ent == null) {
                    continue;
                }
                float left = en.getValue() - time;
                // Fades 6 ticks at each end of SHIELD_TICKS, peaks at 0.55, and is centred at half
                // the entity's height.
                float alpha = Mth.clamp(Math.min(left / 6f, (WeaponServer.SHIELD_TICKS - left) / 6f), 0, 1) * 0.55f;
                Vec3 center = ent.getPosition(pt).add(0, ent.getBbHeight() * 0.5, 0).subtract(cam);
                float wob = 1f + 0.04f * Mth.sin(time * 0.5f);
                RenderHelper.sphere(ps, vc, center, 1.55f * wob, 0.55f, 0.9f, 1f, alpha, time * 0.02f);
            }
        }

        // A single flush after every effect submits all geometry queued this pass into the shared
        // buffer source.
        buf.endBatch();
    }

    // HUD.

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Hidden when the GUI is toggled off or the intro camera is running.
        if (p == null || mc.options.hideGui || NyxIntroClient.cameraActive()) {
            return;
        }
        ItemStack stack = p.getMainHandItem();
        int staff = Lord.ofStaff(stack.getItem());
        int blade = Lord.ofMelee(stack.getItem());
        // When both lookups match, the staff layout wins.
        if (staff == Lord.NONE && blade == Lord.NONE) {
            return;
        }

        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.font;
        int cx = g.guiWidth() / 2;
        // Anchored 74 px above the bottom of the screen.
        int y = g.guiHeight() - 74;
        // Sits lower in creative, where the status bars are not drawn.
        if (p.isCreative()) {
            y += 16;
        }

        if (staff != Lord.NONE) {
            int over = WeaponData.get(stack, "Over");
            int heat = WeaponData.get(stack, "Heat");
            int w = 90;
            int x0 = cx - w / 2;
            // The dark backing extends 1 px past the 3 px bar on every side.
            g.fill(x0 - 1, y - 1, x0 + w + 1, y + 4, 0xC0000000);

            if (over > 0) {
                // Overheat shows the remaining lockout as a blue bar, so over at half of OVERHEAT
                // fills 45 of the 90 px, with the seconds above it.
                int fill = Math.round(w * over / (float) WeaponData.OVERHEAT);
                g.fill(x0, y, x0 + fill, y + 3, 0xFF5AA8FF);
                Component t = Component.translatable("hud.void_lords.overheat", secs(over));
                g.drawString(font, t, cx - font.width(t) / 2, y - 11, 0xFF7FBFFF, true);
            } else {
                float h = heat / (float) WeaponData.MAX_HEAT;
                int fill = Math.round(w * h);
                // The hue runs from 0.16 (yellow) at no heat down to 0 (red) at MAX_HEAT, and
                // hsvToRgb gives no alpha, so opaque alpha is ORed in.
                int col = 0xFF000000 | Mth.hsvToRgb(0.16f - 0.16f * h, 0.9f, 1f);
                // Zero heat draws no fill, only the backing.
                if (fill > 0) {
                    g.fill(x0, y, x0 + fill, y + 3, col);
                }
                Component t = Component.translatable("hud.void_lords.beam." + staff);
                g.drawString(font, t, cx - font.width(t) / 2, y - 11, 0xFFE0E0E0, true);
            }

            // The two staff abilities sit either side of the centre with an 8 px gap, the default
            // ending at cx - 4 and the alt starting at cx + 4.
            ability(g, font, cx - 4, y + 7, stack, staff, "def", "CdA", true);
            ability(g, font, cx + 4, y + 7, stack, staff, "alt", "CdB", false);
        } else {
            // Melee weapons show only their sneaking ability, gated on the same CdB key that
            // onClick checks; the slot is not "def", so it is labelled with the alt key.
            ability(g, font, cx, y + 7, stack, blade, "sword", "CdB", null);
        }
    }

    /**
     * Draws one line as key label, ability name, then either the remaining cooldown in seconds or
     * the ready text, grey while cooling down and green when ready.
     */
    private static void ability(GuiGraphics g, Font font, int cx, int y, ItemStack stack,
                                int lord, String slot, String cdKey, Boolean alignRight) {
        int cd = WeaponData.get(stack, cdKey);
        String keyName = slot.equals("def")
                ? "hud.void_lords.key_def" : "hud.void_lords.key_alt";
        Component state = cd > 0
                ? Component.literal(secs(cd))
                : Component.translatable("hud.void_lords.ready");
        Component t = Component.translatable(keyName).append(": ")
                .append(Component.translatable("hud.void_lords.ab." + lord + "." + slot))
                .append(" ").append(state);
        int col = cd > 0 ? 0xFF9A9A9A : 0xFF8CFFA0;
        // true ends the text at cx, false starts it there, null centres it.
        int w = font.width(t);
        // With w = 60 and cx = 200, true draws from 140, false from 200, and null from 170.
        int x = alignRight == null ? cx - w / 2 : alignRight ? cx - w : cx;
        g.drawString(font, t, x, y, col, true);
    }

    /**
     * Converts ticks to seconds at 20 per second with one decimal, using Locale.ROOT so the
     * separator is always a dot; 30 ticks gives 1.5s.
     */
    private static String secs(int ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20f);
    }
}
