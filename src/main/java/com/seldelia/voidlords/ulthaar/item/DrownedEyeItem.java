/*
 * An item that summons GorMakh when dropped into lava in the Nether. Its item-entity update counts
 * lava ticks in the entity's persistent data. Outside the Nether it warns nearby players once and
 * never progresses. If a GorMakh is within 300 blocks, it warns on the first tick and stalls after
 * that. Otherwise it shows particles and sound, sends a message at tick 30 and summons at tick 60,
 * using up one item. In crafting, a single copy is handed back.
 */
package com.seldelia.voidlords.ulthaar.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Drowned God'ın Gözü: Nether'de lava atılınca 60 tick sonra GorMakh'ı çağırır. */
public class DrownedEyeItem extends Item {

    public DrownedEyeItem(Properties props) {
        super(props);
    }

    /** Tarifte tüketilmez; bir kopyası geri verilir. */
    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) { return true; }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        // Returns a copy of count 1, so the recipe slot gets one eye back whatever size the stack
        // was.
        return stack.copyWithCount(1);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, net.minecraft.world.entity.item.ItemEntity entity) {
        var level = entity.level();
        // Returning false lets the normal item-entity update continue. Only returning true skips
        // it.
        if (level.isClientSide || !(level instanceof ServerLevel server)) return false;
        // The counter only advances while the item is in lava. Leaving lava keeps the count, so
        // re-entering resumes from it.
        if (!entity.isInLava()) return false;

        // getInt returns 0 for a missing key, so the first tick in lava reads t = 1.
        int t = entity.getPersistentData().getInt("VLLavaTicks") + 1;
        entity.getPersistentData().putInt("VLLavaTicks", t);

        /* Sadece Nether'de çağırır. */
        if (level.dimension() != Level.NETHER) {
            // Warns only at t = 1, to players within 32 blocks (squared distance 1024). The
            // counter keeps rising afterwards, so the warning never repeats.
            if (t == 1) {
                for (var p : server.players()) {
                    if (p.distanceToSqr(entity) < 1024)
                        p.displayClientMessage(Component.translatable("message.void_lords.eye_wrong_place"), true);
                }
            }
            return false;
        }

        /* Yakında zaten bir GorMakh varsa ilk tickte uyarır. */
        boolean gorMakhNearby = t == 1 && !server.getEntitiesOfClass(
                com.seldelia.voidlords.gormakh.entity.GorMakhEntity.class, new AABB(entity.blockPosition()).inflate(300)).isEmpty();
        // The search box spans 300 blocks in every direction from the item's block. The message
        // reaches players within 64 blocks (squared distance 4096).
        if (gorMakhNearby) {
            for (var p : server.players()) {
                if (p.distanceToSqr(entity) < 4096)
                    p.displayClientMessage(Component.translatable("message.void_lords.gormakh_already"), true);
            }
            return false;
        }

        {
            /* Yakında bir GorMakh varsa çağırma ilerlemez. */
            if (t > 1 && !server.getEntitiesOfClass(com.seldelia.voidlords.gormakh.entity.GorMakhEntity.class,
                    new AABB(entity.blockPosition()).inflate(300)).isEmpty()) return false;
            // Particles are sent on every tick that summoning is in progress.
            server.sendParticles(ParticleTypes.CLOUD, entity.getX(), entity.getY() + 0.5, entity.getZ(), 4, 0.3, 0.2, 0.3, 0.05);
            server.sendParticles(ParticleTypes.LAVA, entity.getX(), entity.getY() + 0.3, entity.getZ(), 2, 0.4, 0.1, 0.4, 0.1);
            // The sound plays at ticks 10, 20, 30, 40 and 50, which is five times before the
            // summon at 60.
            if (t % 10 == 0)
                level.playSound(null, entity.blockPosition(), SoundEvents.LAVA_EXTINGUISH, SoundSource.HOSTILE, 2.0F, 0.6F);

            // Sent once, halfway through the 60-tick wait.
            if (t == 30) {
                for (var p : server.players()) {
                    if (p.distanceToSqr(entity) < 4096)
                        p.displayClientMessage(Component.translatable("message.void_lords.eye_sinks"), true);
                }
            }
            // Summons at the item's position after 60 ticks in lava, about 3 seconds.
            if (t >= 60) {
                com.seldelia.voidlords.gormakh.entity.GorMakhEntity.summon(server, entity.position());
                // Take a stack of 3: the first summon drops it to 2 and resets the counter. On the
                // next first tick, the new GorMakh lies inside the 300-block box, so the rest only
                // warn while it stays nearby.
                if (stack.getCount() > 1) { // istif: kalanlar yerde kalır, sayaç sıfırlanır
                    stack.shrink(1);
                    entity.setItem(stack);
                    entity.getPersistentData().putInt("VLLavaTicks", 0);
                } else entity.discard();
                // Returns true to skip the rest of the normal update, since the entity may have
                // just been discarded.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tip, TooltipFlag flag) {
        // Two translated tooltip lines, one dark aqua and one gray.
        tip.add(Component.translatable("tooltip.void_lords.drowned_eye").withStyle(ChatFormatting.DARK_AQUA));
        tip.add(Component.translatable("tooltip.void_lords.drowned_eye2").withStyle(ChatFormatting.GRAY));
    }
}
