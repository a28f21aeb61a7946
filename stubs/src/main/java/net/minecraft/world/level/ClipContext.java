// Stand-in for the engine (Minecraft/NeoForge), not its code: what a ray clip stops at.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /**
     * Whole cubes are tested rather than shapes, the entity is ignored, and fluid-holding blocks
     * count only as fluid.
     */
    boolean blocks(BlockState state) {
        if (state.isAir()) return false;
        boolean isFluid = !state.getFluidState().isEmpty();
        if (isFluid) return fluid == Fluid.ANY || fluid == Fluid.SOURCE_ONLY && state.getFluidState().isSource();
        return block == Block.OUTLINE || block == Block.VISUAL || state.blocksMotion();
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
