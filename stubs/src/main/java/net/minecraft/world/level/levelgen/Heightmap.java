// Stand-in for the engine (Minecraft/NeoForge), not its code: kinds of column heights.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /**
     * Only three of the game's six height kinds are defined.
     */
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()),
        OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(s -> s.blocksMotion() || !s.getFluidState().isEmpty());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
