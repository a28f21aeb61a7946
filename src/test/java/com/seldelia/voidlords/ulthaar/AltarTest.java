package com.seldelia.voidlords.ulthaar;

import static org.junit.jupiter.api.Assertions.*;

import com.seldelia.voidlords.TestWorld;
import com.seldelia.voidlords.ulthaar.block.AbyssAltarBlock;
import com.seldelia.voidlords.ulthaar.registry.UTBlocks;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Elder guardians drop the ancient eye; the abyss altar goes on water and is filled with an eye. */
class AltarTest {
    private final ServerLevel level = TestWorld.level(Level.OVERWORLD);

    @BeforeEach
    void reset() {
        TestWorld.reset();
    }

    /** Water in the surface layer (y 63) of x..x+2, z..z+2; the player stands on its -Z side looking down at it. */
    static ServerPlayer overWater(ServerLevel level, int x, int z) {
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(x, 63, z), new BlockPos(x + 2, 63, z + 2)))
            level.setBlock(p, Blocks.WATER.defaultBlockState(), 3);
        ServerPlayer p = TestWorld.player();
        p.moveTo(x + 1.5, 64, z - 0.5, 0, 60);
        return p;
    }

    /** The player uses the stack on the block, as the game hands a right click on a block to it. */
    private boolean useOn(BlockPos pos, ItemStack stack) {
        level.getBlockState(pos).useItemOn(stack, level, TestWorld.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return level.getBlockState(pos).getValue(AbyssAltarBlock.FILLED);
    }

    @Test
    void elderGuardianDropsEyeAltarGoesOnWaterAndIsFilled() {
        ServerPlayer player = TestWorld.player();
        ElderGuardian guardian = EntityType.ELDER_GUARDIAN.create(level);
        guardian.moveTo(4000.5, 64, 40.5, 0, 0);
        level.addFreshEntity(guardian);
        guardian.hurt(level.damageSources().playerAttack(player), 10000);
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(guardian.blockPosition()).inflate(2),
                e -> e.getItem().is(UTItems.ANCIENT_EYE.get())).size());

        overWater(level, 4000, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(UTItems.ALTAR.get()));
        UTItems.ALTAR.get().use(level, player, InteractionHand.MAIN_HAND);
        BlockPos altar = new BlockPos(4001, 64, 0);
        assertTrue(level.getBlockState(altar).is(UTBlocks.ALTAR.get()));
        assertTrue(player.getMainHandItem().isEmpty());

        ItemStack eyes = new ItemStack(UTItems.ANCIENT_EYE.get(), 2);
        assertTrue(useOn(altar, eyes));
        assertEquals(1, eyes.getCount());
    }

    @Test
    void altarTakesOnlyWaterAndOnlyOneEye() {
        ServerPlayer player = TestWorld.player();
        // Looking at dry stone, the altar item places nothing.
        player.moveTo(4010.5, 64, 10.5, 0, 60);
        ItemStack altarItem = new ItemStack(UTItems.ALTAR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, altarItem);
        UTItems.ALTAR.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(1, altarItem.getCount());
        assertTrue(level.getBlockState(new BlockPos(4010, 64, 11)).isAir());

        // Another item does nothing; a filled altar takes no second eye; in creative the eye is kept.
        BlockPos altar = new BlockPos(4020, 64, 20);
        level.setBlock(altar, UTBlocks.ALTAR.get().defaultBlockState(), 3);
        assertFalse(useOn(altar, new ItemStack(Items.GOAT_HORN)));
        ItemStack eyes = new ItemStack(UTItems.ANCIENT_EYE.get(), 2);
        useOn(altar, eyes);
        useOn(altar, eyes);
        assertEquals(1, eyes.getCount());
        level.setBlock(altar, UTBlocks.ALTAR.get().defaultBlockState(), 3);
        player.getAbilities().instabuild = true;
        try {
            assertTrue(useOn(altar, eyes));
        } finally {
            player.getAbilities().instabuild = false;
        }
        assertEquals(1, eyes.getCount());
    }
}
