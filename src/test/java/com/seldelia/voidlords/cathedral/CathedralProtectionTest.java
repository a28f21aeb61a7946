/*
 * Checks which griefing actions an active cathedral cancels, by posting NeoForge events on the
 * main bus, using items and setting off explosions at fixed offsets from a generated cathedral's
 * origin. Each test builds its own cathedral (chunk columns 154 and 158) after a world reset. The
 * config switches a test changes, and the player's instabuild ability, are set back after each
 * test to protection on, keep-after-warden off and creative building on, so a failing test does
 * not leave the next one with different rules.
 */
package com.seldelia.voidlords.cathedral;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.VLConfig;
import com.seldelia.voidlords.registry.ModBlocks;
import com.seldelia.voidlords.registry.ModEntities;
import com.seldelia.voidlords.registry.ModItems;
import com.seldelia.voidlords.registry.ModStructures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.player.FillBucketEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** An active cathedral refuses griefing, per the config switches. */
class CathedralProtectionTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestWorld.reset();
        level = TestWorld.level(Level.OVERWORLD);
        player = TestWorld.player();
        player.messages.clear();
    }

    @AfterEach
    void restore() {
        // Runs after every test, failed ones included, so the switches changed below never carry
        // over.
        VLConfig.PROTECTION.set(true);
        VLConfig.KEEP_PROTECTION_AFTER_WARDEN.set(false);
        VLConfig.CREATIVE_CAN_BUILD.set(true);
        player.getAbilities().instabuild = false;
    }

    /** A cathedral generated from chunk (cx, 2); its origin is (cx * 16 - 5, 63, 19). */
    private BlockPos build(int cx) {
        var s = level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(ModStructures.CATHEDRAL);
        assertTrue(level.structureManager().generate(s, new ChunkPos(cx, 2)).isValid());
        return new BlockPos(cx * 16 - 5, Level.GROUND_TOP, 19);
    }

    /**
     * Only posts the break event and reads whether a handler cancelled it; the block itself is not
     * broken here.
     */
    private boolean breakRefused(BlockPos p) {
        return NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, p, level.getBlockState(p), player)).isCanceled();
    }

    /**
     * The cast assumes the event posted is cancellable; post returns the event it was given, so
     * its cancel flag can be read.
     */
    private static boolean refused(net.neoforged.bus.api.Event e) {
        return ((ICancellableEvent) NeoForge.EVENT_BUS.post(e)).isCanceled();
    }

    /**
     * The event is built from the player and the hand only, so the stack must be in the main hand
     * before it is posted.
     */
    private boolean rightClickRefused(ItemStack stack, BlockPos p, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return refused(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, p,
                new BlockHitResult(Vec3.atCenterOf(p), face, p, false)));
    }

    /**
     * Stands the player in the middle of the from block, then posts a pearl teleport aimed at the
     * middle of the to block; the player is not moved to the target.
     */
    private boolean pearlRefused(BlockPos from, BlockPos to) {
        player.moveTo(from.getX() + 0.5, from.getY(), from.getZ() + 0.5, 0, 0);
        return refused(new EntityTeleportEvent.EnderPearl(player, to.getX() + 0.5, to.getY(), to.getZ() + 0.5));
    }

    @Test
    void activeCathedralRefusesEveryKindOfGriefing() {
        BlockPos o = build(154);
        // The wall is one block up at the west edge, roofAir is 16 blocks up, and outside is three
        // blocks west of the origin at ground level.
        BlockPos wall = o.offset(0, 1, 5), roofAir = o.offset(5, 16, 5), outside = o.offset(-3, 0, 5);
        // The player stands 30.5 blocks west of the origin, outside the building, while these
        // breaks are tried.
        player.moveTo(o.getX() - 30.5, o.getY() + 1, o.getZ() + 5.5, 0, 0);

        // Breaking: template cells (walls and the air of the rooms) are refused with a message; the cells the
        // template leaves to the terrain and the land outside are not.
        assertTrue(breakRefused(wall));
        assertTrue(breakRefused(o.offset(5, 2, 5)));
        assertFalse(breakRefused(roofAir));
        assertFalse(breakRefused(outside));
        // At least one refused break sent the protected message to the player.
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals(Component.translatable("message.void_lords.protected").getString())));

        // Placing: a cult gate set into a room stays in the hand; outside it is placed.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CULT_GATE.get()));
        BlockPos floor = o.offset(5, 0, 5);
        // Inside a room, useOn returns FAIL and the cell above the floor stays air; the same use
        // outside places the gate on top of the clicked block.
        assertEquals(InteractionResult.FAIL, ModItems.CULT_GATE.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false))));
        assertTrue(level.getBlockState(floor.above()).isAir());
        ModItems.CULT_GATE.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(outside), Direction.UP, outside, false)));
        assertTrue(level.getBlockState(outside.above()).is(ModBlocks.CULT_GATE.get()));

        // Mobs may not change it.
        var acolyte = ModEntities.ACOLYTE.get().create(level);
        // The acolyte is created but never added to the level; the event only needs the entity.
        assertTrue(refused(new LivingDestroyBlockEvent(acolyte, wall, level.getBlockState(wall))));
        assertFalse(refused(new LivingDestroyBlockEvent(acolyte, outside, level.getBlockState(outside))));

        // A blast beside the west wall takes the ground outside but not the wall or the floor.
        level.explode(null, o.getX() - 1.5, o.getY() + 1.5, o.getZ() + 5.5, 4.0F, Level.ExplosionInteraction.BLOCK);
        assertTrue(level.getBlockState(o.offset(-2, 0, 5)).isAir());
        assertTrue(level.getBlockState(wall).is(Blocks.STONE_BRICKS));
        assertTrue(level.getBlockState(o.offset(0, 0, 5)).is(Blocks.COBBLED_DEEPSLATE));
        // One under the chamber's roof leaves the roof whole.
        level.explode(null, o.getX() + 6.5, o.getY() + 14.5, o.getZ() + 30.5, 4.0F, Level.ExplosionInteraction.BLOCK);
        assertTrue(level.getBlockState(o.offset(6, 16, 30)).is(Blocks.STONE_BRICKS));

        // Fire and buckets on a cell of it or on the terrain beside it (the face points in) are refused.
        assertTrue(rightClickRefused(new ItemStack(Items.FLINT_AND_STEEL), wall, Direction.WEST));
        // The same terrain block at (-1, 1, 20) is refused with the face pointing EAST, into the
        // building, but allowed with the face pointing WEST.
        assertTrue(rightClickRefused(new ItemStack(Items.FIRE_CHARGE), o.offset(-1, 1, 20), Direction.EAST));
        assertFalse(rightClickRefused(new ItemStack(Items.FLINT_AND_STEEL), o.offset(-1, 1, 20), Direction.WEST));
        // A cult gate on the wall is not refused, as it is neither fire nor a bucket.
        assertFalse(rightClickRefused(new ItemStack(ModItems.CULT_GATE.get()), wall, Direction.WEST));
        ItemStack bucket = new ItemStack(Items.LAVA_BUCKET);
        // The filled cell is decided by the hit's block and face: (-1, 1, 5) with face EAST is
        // refused, while outside with face UP is allowed, although both hits share the same
        // location.
        assertTrue(refused(new FillBucketEvent(player, bucket, level, new BlockHitResult(Vec3.atCenterOf(outside), Direction.EAST, o.offset(-1, 1, 5), false))));
        assertFalse(refused(new FillBucketEvent(player, bucket, level, new BlockHitResult(Vec3.atCenterOf(outside), Direction.UP, outside, false))));
        assertTrue(rightClickRefused(bucket, wall, Direction.UP));

        // Teleporting in from outside is refused; within the building, or out of it, it is not.
        BlockPos nave = o.offset(5, 1, 20);
        // Refused only when the pearl starts outside and ends inside; from the narthex to the
        // nave, or from the nave out, it goes through.
        assertTrue(pearlRefused(outside.above(), nave));
        assertFalse(pearlRefused(o.offset(5, 1, 5), nave));
        assertFalse(pearlRefused(nave, outside.above()));
        player.moveTo(outside.getX() + 0.5, outside.getY() + 1, outside.getZ() + 0.5, 0, 0);
        // Chorus fruit teleports are refused the same way as pearls.
        assertTrue(refused(new EntityTeleportEvent.ChorusFruit(player, nave.getX() + 0.5, nave.getY(), nave.getZ() + 0.5)));
    }

    @Test
    void protectionFollowsTheConfigSwitchesAndTheWardensDefeat() {
        BlockPos o = build(158);
        BlockPos wall = o.offset(0, 1, 5);
        // Creative players build through it while creativeCanBuild is on.
        player.getAbilities().instabuild = true;
        // A creative player breaks the wall while creativeCanBuild is on and is refused once it is
        // off.
        assertFalse(breakRefused(wall));
        VLConfig.CREATIVE_CAN_BUILD.set(false);
        assertTrue(breakRefused(wall));
        player.getAbilities().instabuild = false;

        // With protection off, nothing is refused and a blast breaks the wall.
        VLConfig.PROTECTION.set(false);
        assertFalse(breakRefused(wall));
        assertFalse(pearlRefused(o.offset(-30, 1, 5), o.offset(5, 1, 20)));
        level.explode(null, o.getX() - 1.5, o.getY() + 1.5, o.getZ() + 5.5, 4.0F, Level.ExplosionInteraction.BLOCK);
        // With protection off the blast breaks the wall, so the next check uses a different wall
        // cell, at z = 30.
        assertTrue(level.getBlockState(wall).isAir());
        VLConfig.PROTECTION.set(true);
        assertTrue(breakRefused(o.offset(0, 1, 30)));

        // Once the Warden falls the protection lifts, unless keepProtectionAfterWarden keeps it.
        CathedralManager.onWardenDefeated(level, o.asLong());
        assertFalse(breakRefused(o.offset(0, 1, 30)));
        assertFalse(pearlRefused(o.offset(-3, 1, 5), o.offset(5, 1, 20)));
        // Turning keepProtectionAfterWarden on brings the refusals back with nothing rerun, so the
        // switch is read each time an event is handled.
        VLConfig.KEEP_PROTECTION_AFTER_WARDEN.set(true);
        assertTrue(breakRefused(o.offset(0, 1, 30)));
        assertTrue(pearlRefused(o.offset(-3, 1, 5), o.offset(5, 1, 20)));
    }
}
