package com.seldelia.voidlords;

import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.ArrayList;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.GameLauncher;

/** The loaded game that all tests share, and a clean slate between them. */
public final class TestWorld {
    private TestWorld() {}

    public static GameLauncher.Game game() {
        return GameLauncher.load();
    }

    /** Vertices the client draws in one rendered frame. */
    public static long frameVertices() {
        long before = BufferUploader.drawnVertices();
        game().minecraft.renderFrame(1.0f);
        return BufferUploader.drawnVertices() - before;
    }

    public static ServerLevel level(net.minecraft.resources.ResourceKey<Level> key) {
        return game().server.getLevel(key);
    }

    /** One press of a key of this process's client, taken in the next tick. */
    public static void press(KeyMapping key) {
        key.setDown(true);
        GameLauncher.tick(1);
        key.setDown(false);
    }

    /** The player whose client is this process's Minecraft. */
    public static ServerPlayer player() {
        return game().player;
    }

    /** Every entity but the main player goes, added players leave, and the main player stands healed at spawn. */
    public static void reset() {
        GameLauncher.Game g = game();
        for (ServerPlayer p : new ArrayList<>(g.server.getPlayerList().getPlayers())) {
            if (p != g.player) g.server.getPlayerList().remove(p);
        }
        for (ServerLevel level : g.server.getAllLevels()) {
            for (Entity e : level.getAllEntities()) if (e != g.player) e.discard();
            level.tickEntities();
        }
        ServerPlayer p = g.player;
        p.setHealth(p.getMaxHealth());
        p.setDeltaMovement(0, 0, 0);
        p.fallDistance = 0;
        p.invulnerableTime = 0;
        p.clearFire();
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        p.moveTo(0.5, Level.GROUND_TOP + 1, 0.5, 0, 0);
    }
}
