/*
 * Game-bus handlers that read the world and UlThaarConfig on each event and share no state.
 * Starting an instrument near a filled altar in an ocean biome spawns a ritual entity, unless a
 * titan or a ritual is already nearby. Elder guardian deaths gain an extra item, and config flags
 * cancel travel to the Nether or End and the creation of Nether portals.
 */
package com.seldelia.voidlords.ulthaar.event;

import com.seldelia.voidlords.ulthaar.UlThaarConfig;
import com.seldelia.voidlords.ulthaar.block.AbyssAltarBlock;
import com.seldelia.voidlords.ulthaar.entity.AbyssTitanEntity;
import com.seldelia.voidlords.ulthaar.entity.RitualEntity;
import com.seldelia.voidlords.ulthaar.registry.UTBlocks;
import com.seldelia.voidlords.ulthaar.registry.UTEntities;
import com.seldelia.voidlords.ulthaar.registry.UTItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.item.InstrumentItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class ForgeEvents {

    private ForgeEvents() {
    }

    // ─── Using an instrument near a filled altar starts the ritual ───

    @SubscribeEvent
    public static void onHornUse(LivingEntityUseItemEvent.Start event) {
        // Client copies of the event are skipped because the spawn must happen on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getItem().getItem() instanceof InstrumentItem)) {
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockPos center = player.blockPosition();
        BlockPos altar = null;
        double best = Double.MAX_VALUE;
        // Scans a 25 by 13 by 25 cube (8125 blocks) and keeps the filled altar with the smallest
        // squared distance to the player; on a tie the first one found is kept.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-12, -6, -12), center.offset(12, 6, 12))) {
            BlockState state = level.getBlockState(pos);
            if (state.is(UTBlocks.ALTAR.get()) && state.getValue(AbyssAltarBlock.FILLED)) {
                double dist = pos.distSqr(center);
                if (dist < best) {
                    best = dist;
                    // The iterator reuses one mutable position, so it has to be copied before it
                    // is stored.
                    altar = pos.immutable();
                }
            }
        }
        if (altar == null) {
            return; // not near a filled altar — a normal horn
        }
        // The biome is read at the altar, not at the player.
        if (!level.getBiome(altar).is(BiomeTags.IS_OCEAN)) {
            player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                    "message.void_lords.not_ocean"), true);
            return;
        }
        // inflate grows each side, so with a leash radius of 100 the titan search reaches 150
        // blocks out and 200 blocks up and down; rituals are searched within 64 blocks on every
        // axis.
        AABB around = new AABB(altar).inflate(UlThaarConfig.LEASH_RADIUS.get() + 50, 200, UlThaarConfig.LEASH_RADIUS.get() + 50);
        if (!level.getEntitiesOfClass(AbyssTitanEntity.class, around).isEmpty()
                || !level.getEntitiesOfClass(RitualEntity.class, new AABB(altar).inflate(64)).isEmpty()) {
            player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                    "message.void_lords.already_awake"), true);
            return;
        }
        RitualEntity ritual = UTEntities.RITUAL.get().create(level);
        // create can return null, and then the horn just plays as normal.
        if (ritual == null) {
            return;
        }
        // yaw pointing from the player toward the altar
        double dx = altar.getX() + 0.5D - player.getX();
        double dz = altar.getZ() + 0.5D - player.getZ();
        // Turns the atan2 angle into game yaw, where 0 faces +Z: an altar straight along +Z gives
        // atan2 of 90 degrees and a yaw of 0.
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        ritual.setup(altar, yaw);
        // The ritual is centred on the altar column and placed at the altar block's base height.
        ritual.moveTo(altar.getX() + 0.5D, altar.getY(), altar.getZ() + 0.5D, 0.0F, 0.0F);
        level.addFreshEntity(ritual);
        // the event is not cancelled, so the instrument still plays
    }

    // ─── Elder guardians also drop an ancient eye ───

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ElderGuardian guardian) || guardian.level().isClientSide) {
            return;
        }
        Level level = guardian.level();
        // Added to the drop list, so it comes on top of the normal loot.
        ItemEntity drop = new ItemEntity(level, guardian.getX(), guardian.getY(), guardian.getZ(),
                new ItemStack(UTItems.ANCIENT_EYE.get()));
        event.getDrops().add(drop);
    }

    // ─── DIMENSION LOCKS ───

    @SubscribeEvent
    public static void onTravel(EntityTravelToDimensionEvent event) {
        // Compares the fixed dimension keys by reference.
        boolean block = (event.getDimension() == Level.NETHER && UlThaarConfig.DISABLE_NETHER.get())
                || (event.getDimension() == Level.END && UlThaarConfig.DISABLE_END.get());
        if (block) {
            event.setCanceled(true);
            // Other entities are blocked without a message.
            if (event.getEntity() instanceof ServerPlayer player) {
                player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                        "message.void_lords.dimension_disabled"), true);
            }
        }
    }

    @SubscribeEvent
    public static void onPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        // Only the Nether flag is checked for portal spawning.
        if (UlThaarConfig.DISABLE_NETHER.get()) {
            event.setCanceled(true);
        }
    }
}
