// Stand-in for the engine (Minecraft/NeoForge), not its code: the packed light at a block position.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    // No light engine here: open positions get full sky light, the inside of solid blocks none.
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return level.getBlockState(pos).isSolidRender(level, pos) ? LightTexture.pack(0, 0) : LightTexture.pack(0, 15);
    }
}
