package com.seldelia.voidlords.cathedral;

import com.seldelia.voidlords.VLConfig;
import com.seldelia.voidlords.world.CathedralTemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDestroyBlockEvent;
import net.neoforged.neoforge.event.entity.player.FillBucketEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Blocks griefing of the Cathedral without storing any per-block metadata: membership is <em>computed</em> from the
 * position against the template, so the check touches no blocks.
 *
 * <p>An active Cathedral is recognised ({@link CathedralManager#originAt}) while {@link VLConfig#PROTECTION} is on.
 * Protection lifts once the Cathedral is defeated unless {@link VLConfig#KEEP_PROTECTION_AFTER_WARDEN} keeps it.</p>
 */
@EventBusSubscriber(modid = "void_lords", bus = EventBusSubscriber.Bus.GAME)
public final class CathedralProtection {

  private CathedralProtection() {}

  // ===============================================================================================================
  // Membership predicate — touches no blocks.
  // ===============================================================================================================

  /** The active (and not protection-lifted) Cathedral covering {@code pos}, or {@code null}. */
  private static BlockPos activeOrigin(Level level, BlockPos pos) {
    // Client levels and a disabled PROTECTION switch both give null, so every check built on this
    // passes on the client.
    if (!(level instanceof ServerLevel sl) || !VLConfig.PROTECTION.get()) return null;
    BlockPos o = CathedralManager.originAt(sl, pos);
    if (o == null) return null;
    var s = CathedralSavedData.get(sl).peek(o.asLong());
    // A defeated Cathedral stays protected only while KEEP_PROTECTION_AFTER_WARDEN is on. No saved
    // entry counts as not defeated.
    if (s != null && s.defeated && !VLConfig.KEEP_PROTECTION_AFTER_WARDEN.get()) return null;   // lifted on defeat
    return o;
  }

  /** True iff {@code pos} is a structure cell of the Cathedral whose minimum corner is {@code origin} — cells outside
   *  the template, or holding the value 255, are not protected. */
  private static boolean isStructureCell(BlockPos origin, BlockPos pos) {
    var tpl = CathedralTemplate.get();
    int lx = pos.getX() - origin.getX(), ly = pos.getY() - origin.getY(), lz = pos.getZ() - origin.getZ();
    // Offsets are taken from the minimum corner, so a negative offset or one at w, h or l and
    // beyond lies outside the template.
    if (lx < 0 || ly < 0 || lz < 0 || lx >= tpl.w || ly >= tpl.h || lz >= tpl.l) return false;
    return tpl.at(lx, ly, lz) != CathedralTemplate.KEEP;
  }

  /** True iff {@code pos} is a structure cell of an active Cathedral. */
  public static boolean isProtected(LevelAccessor level, BlockPos pos) {
    // A LevelAccessor that is not a Level is never protected.
    if (!(level instanceof Level l)) return false;
    BlockPos o = activeOrigin(l, pos);
    return o != null && isStructureCell(o, pos);
  }

  /** Creative players build through the Cathedral when {@link VLConfig#CREATIVE_CAN_BUILD} is set. */
  private static boolean exempt(Entity e) {
    // All three must hold. A null entity fails the instanceof, so it is never exempt.
    return e instanceof Player p && p.isCreative() && VLConfig.CREATIVE_CAN_BUILD.get();
  }

  private static void warn(Entity e) {
    // Warnings are sent only when isClientSide is false, the same test that onExplosion returns early
    // on.
    if (e instanceof Player p && !p.level().isClientSide) {
      p.displayClientMessage(Component.translatable("message.void_lords.protected"), true);
    }
  }

  // ===============================================================================================================
  // Player & explosion griefing — cancel / strip.
  // ===============================================================================================================

  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onBreak(BlockEvent.BreakEvent event) {
    // The exemption is checked before the costlier membership lookup. A null player is simply not
    // exempt.
    if (exempt(event.getPlayer())) return;
    if (isProtected(event.getLevel(), event.getPos())) {
      event.setCanceled(true);
      warn(event.getPlayer());
    }
  }

  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onPlace(BlockEvent.EntityPlaceEvent event) {
    // A place event can carry no entity. It is then never exempt, and warn does nothing for it.
    if (event.getEntity() != null && exempt(event.getEntity())) return;
    if (isProtected(event.getLevel(), event.getPos())) {
      event.setCanceled(true);
      warn(event.getEntity());
    }
  }

  /** Mobs can't alter the Cathedral either. */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onMobGrief(LivingDestroyBlockEvent event) {
    // There is no exemption and no message here, because the destroying entity is not a player.
    if (isProtected(event.getEntity().level(), event.getPos())) event.setCanceled(true);
  }

  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onExplosion(ExplosionEvent.Detonate event) {
    Level level = event.getLevel();
    // This returns early so the per-block work below is skipped entirely.
    if (level.isClientSide || !VLConfig.PROTECTION.get()) return;
    // Strip the structure cells from the blast list so they survive. A per-explosion cache keyed by chunk avoids
    // repeating the origin lookup for every block.
    Map<Long, Optional<BlockPos>> cache = new HashMap<>();
    event.getAffectedBlocks().removeIf(p -> {
      // The key is the chunk of the block. The shift floors toward negative infinity, so x = -1
      // gives chunk -1 and x = 17 gives chunk 1.
      Optional<BlockPos> o = cache.computeIfAbsent(ChunkPos.asLong(p.getX() >> 4, p.getZ() >> 4),
          k -> Optional.ofNullable(activeOrigin(level, p)));
      // An empty entry only records that the first block seen in this chunk had no Cathedral.
      // originAt takes the full position, so each other block here is looked up again. A found
      // origin is reused for every block of the chunk.
      if (o.isEmpty()) {
        BlockPos only = activeOrigin(level, p);
        return only != null && isStructureCell(only, p);
      }
      return isStructureCell(o.get(), p);
    });
  }

  /** Refuse bucket use on a protected cell or the cell next to it. */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onBucket(FillBucketEvent event) {
    if (exempt(event.getEntity())) return;
    HitResult hit = event.getTarget();
    // Only block hits are checked. Every other hit passes through.
    if (hit instanceof BlockHitResult bh && hit.getType() == HitResult.Type.BLOCK) {
      // The neighbour on the hit side is checked as well, so fluid can't be poured into a
      // protected cell by aiming at the block beside it.
      BlockPos face = bh.getBlockPos(), targetCell = face.relative(bh.getDirection());
      if (isProtected(event.getLevel(), face) || isProtected(event.getLevel(), targetCell)) {
        event.setCanceled(true);
        warn(event.getEntity());
      }
    }
  }

  /** Flint and steel, fire charges and buckets are refused outright on or next to the Cathedral. */
  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
    if (exempt(event.getEntity())) return;
    ItemStack stack = event.getItemStack();
    // Only these three item classes are refused. Any other item passes.
    boolean risky = stack.getItem() instanceof FlintAndSteelItem
        || stack.getItem() instanceof FireChargeItem
        || stack.getItem() instanceof BucketItem;
    if (!risky) return;
    // A missing face falls back to UP when choosing the neighbouring cell.
    BlockPos face = event.getPos(), place = face.relative(event.getFace() == null ? Direction.UP : event.getFace());
    if (isProtected(event.getLevel(), face) || isProtected(event.getLevel(), place)) {
      event.setCanceled(true);
      warn(event.getEntity());
    }
  }

  // ===============================================================================================================
  // Teleports INTO the Cathedral — refuse pearls / chorus fruit landing inside from outside.
  // ===============================================================================================================

  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onPearl(EntityTeleportEvent.EnderPearl event) {
    if (blockTeleport(event.getPlayer(), event.getTargetX(), event.getTargetY(), event.getTargetZ())) {
      event.setCanceled(true);
      warn(event.getPlayer());
    }
  }

  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onChorus(EntityTeleportEvent.ChorusFruit event) {
    if (blockTeleport(event.getEntityLiving(), event.getTargetX(), event.getTargetY(), event.getTargetZ())) {
      event.setCanceled(true);
      warn(event.getEntityLiving());
    }
  }

  private static boolean blockTeleport(Entity who, double tx, double ty, double tz) {
    // A null entity or an exempt player may always teleport.
    if (who == null || exempt(who)) return false;
    Level level = who.level();
    BlockPos target = BlockPos.containing(tx, ty, tz);
    BlockPos origin = activeOrigin(level, target);
    if (origin == null) return false;
    var t = CathedralTemplate.get();
    // This tests meta.inBuilding on the offset from the origin, not isStructureCell, so
    // non-structure cells inside the building refuse landings too.
    if (!t.meta.inBuilding(target.subtract(origin))) return false;                       // not into the Cathedral
    Vec3 from = who.position();
    BlockPos fp = BlockPos.containing(from);
    // The start position is measured against the target's Cathedral origin. A teleport from one
    // point inside the building to another is therefore allowed.
    return !t.meta.inBuilding(fp.subtract(origin));                                      // only when coming from outside
  }
}
