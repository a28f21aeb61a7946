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
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Blocks griefing of the Cathedral without storing any per-block metadata: membership is <em>computed</em> from the
 * position against the template, so the check touches no blocks.
 *
 * <p>An active Cathedral is recognised ({@link CathedralManager#originAt}) while {@link VLConfig#PROTECTION} is on.
 * Protection lifts once the Cathedral is defeated unless {@link VLConfig#KEEP_PROTECTION_AFTER_WARDEN} keeps it.</p>
 */
@Mod.EventBusSubscriber(modid = "void_lords", bus = Mod.EventBusSubscriber.Bus.FORGE)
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
    var s = CathedralSavedData.get(sl).peek(o.m_121878_());
    // A defeated Cathedral stays protected only while KEEP_PROTECTION_AFTER_WARDEN is on. No saved
    // entry counts as not defeated.
    if (s != null && s.defeated && !VLConfig.KEEP_PROTECTION_AFTER_WARDEN.get()) return null;   // lifted on defeat
    return o;
  }

  /** True iff {@code pos} is a structure cell of the Cathedral whose minimum corner is {@code origin} — cells outside
   *  the template, or holding the value 255, are not protected. */
  private static boolean isStructureCell(BlockPos origin, BlockPos pos) {
    var tpl = CathedralTemplate.get();
    int lx = pos.m_123341_() - origin.m_123341_(), ly = pos.m_123342_() - origin.m_123342_(), lz = pos.m_123343_() - origin.m_123343_();
    // Offsets are taken from the minimum corner, so a negative offset or one at w, h or l and
    // beyond lies outside the template.
    if (lx < 0 || ly < 0 || lz < 0 || lx >= tpl.w || ly >= tpl.h || lz >= tpl.l) return false;
    return tpl.at(lx, ly, lz) != 255;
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
    return e instanceof Player p && p.m_7500_() && VLConfig.CREATIVE_CAN_BUILD.get();
  }

  private static void warn(Entity e) {
    // Warnings are sent only when f_46443_ is false, the same test that onExplosion returns early
    // on.
    if (e instanceof Player p && !p.f_19853_.f_46443_) {
      p.m_5661_(Component.m_237115_("message.void_lords.protected"), true);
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
    if (isProtected(event.getEntity().f_19853_, event.getPos())) event.setCanceled(true);
  }

  @SubscribeEvent(priority = EventPriority.HIGH)
  public static void onExplosion(ExplosionEvent.Detonate event) {
    Level level = event.getLevel();
    // This returns early so the per-block work below is skipped entirely.
    if (level.f_46443_ || !VLConfig.PROTECTION.get()) return;
    // Strip the structure cells from the blast list so they survive. A per-explosion cache keyed by chunk avoids
    // repeating the origin lookup for every block.
    Map<Long, Optional<BlockPos>> cache = new HashMap<>();
    event.getAffectedBlocks().removeIf(p -> {
      // The key is the chunk of the block. The shift floors toward negative infinity, so x = -1
      // gives chunk -1 and x = 17 gives chunk 1.
      Optional<BlockPos> o = cache.computeIfAbsent(ChunkPos.m_45589_(p.m_123341_() >> 4, p.m_123343_() >> 4),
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
    if (hit instanceof BlockHitResult bh && hit.m_6662_() == HitResult.Type.BLOCK) {
      // The neighbour on the hit side is checked as well, so fluid can't be poured into a
      // protected cell by aiming at the block beside it.
      BlockPos face = bh.m_82425_(), targetCell = face.m_121945_(bh.m_82434_());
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
    boolean risky = stack.m_41720_() instanceof FlintAndSteelItem
        || stack.m_41720_() instanceof FireChargeItem
        || stack.m_41720_() instanceof BucketItem;
    if (!risky) return;
    // A missing face falls back to UP when choosing the neighbouring cell.
    BlockPos face = event.getPos(), place = face.m_121945_(event.getFace() == null ? Direction.UP : event.getFace());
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
    Level level = who.f_19853_;
    BlockPos target = new BlockPos(tx, ty, tz);
    BlockPos origin = activeOrigin(level, target);
    if (origin == null) return false;
    var t = CathedralTemplate.get();
    // This tests meta.inBuilding on the offset from the origin, not isStructureCell, so
    // non-structure cells inside the building refuse landings too.
    if (!t.meta.inBuilding(target.m_121996_(origin))) return false;                       // not into the Cathedral
    Vec3 from = who.m_20182_();
    BlockPos fp = new BlockPos(from);
    // The start position is measured against the target's Cathedral origin. A teleport from one
    // point inside the building to another is therefore allowed.
    return !t.meta.inBuilding(fp.m_121996_(origin));                                      // only when coming from outside
  }
}
