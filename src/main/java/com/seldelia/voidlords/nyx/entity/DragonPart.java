package com.seldelia.voidlords.nyx.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

/**
 * A sub-entity of {@link AbyssDragonEntity}: the body, head, or a wing. These are plain moving
 * hitboxes positioned by the parent.
 *
 * <p>They never serialize themselves. Hits are redirected to the parent for routing
 * ({@link AbyssDragonEntity#hurtFromPart}).
 */
public class DragonPart extends PartEntity<AbyssDragonEntity> {

    public static final int BODY = 0;
    public static final int HEAD = 1;
    public static final int WING = 2;

    private EntityDimensions size = EntityDimensions.scalable(1.0F, 1.0F);
    private double ex = 0.5D, ey = 0.5D, ez = 0.5D;

    /** Which part this is (for hit routing). */
    public int category = BODY;
    /** Inactive parts contribute no hitbox. */
    public boolean active;

    public DragonPart(AbyssDragonEntity parent) {
        super(parent);
        // Runs after the field initializers, so the default 1x1 size is applied.
        this.refreshDimensions();
    }

    /** Snap to a position and resize, making this part a valid target. Recenters the bounding box. */
    public void place(double x, double y, double z, double hx, double hy, double hz, int cat) {
        // Records the previous position before moving so interpolation runs from the last
        // placement; after setPosRaw the old and new positions would be equal.
        this.xo = this.getX(); this.yo = this.getY(); this.zo = this.getZ();
        this.xOld = this.getX(); this.yOld = this.getY(); this.zOld = this.getZ();
        this.category = cat;
        this.active = true;
        // Dimensions are rebuilt only when a half-extent changes. Width takes the larger
        // horizontal half-extent, e.g. hx 1.5, hz 2.0, hy 1.0 gives 4.0 wide and 2.0 tall.
        if (hx != this.ex || hy != this.ey || hz != this.ez) {
            this.ex = hx; this.ey = hy; this.ez = hz;
            this.size = EntityDimensions.scalable((float) (2.0D * Math.max(hx, hz)), (float) (2.0D * hy));
        }
        this.setPosRaw(x, y, z);
        // The box is centred on y, not built up from the feet, and keeps separate x and z extents.
        this.setBoundingBox(this.box());
    }

    /** Remove this part from targeting (inactive this tick). */
    public void deactivate(double x, double y, double z) {
        this.active = false;
        this.setPosRaw(x, y, z);
        // Zero-size box at the point, so an inactive part occupies no space.
        this.setBoundingBox(new AABB(x, y, z, x, y, z));
    }

    private AABB box() {
        return new AABB(this.getX() - ex, this.getY() - ey, this.getZ() - ez,
                this.getX() + ex, this.getY() + ey, this.getZ() + ez);
    }

    @Override public boolean isPickable() { return this.active; }
    @Override public boolean ignoreExplosion(Explosion explosion) { return true; }
    @Nullable
    @Override public ItemStack getPickResult() { return this.getParent().getPickResult(); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only active parts take hits; route them to the parent.
        return this.active && !this.isInvulnerableTo(source) && this.getParent().hurtFromPart(this, source, amount);
    }

    @Override
    public boolean is(Entity entity) {
        // Any check using is() treats the parent dragon as this part.
        return this == entity || this.getParent() == entity;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return this.size;
    }

    @Override
    public boolean shouldBeSaved() {
        // Parts are never written to the world; only the parent persists.
        return false;
    }
}
