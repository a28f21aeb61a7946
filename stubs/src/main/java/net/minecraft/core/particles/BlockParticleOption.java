// Stand-in for the engine (Minecraft/NeoForge), not its code: particle showing a block's texture.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public BlockState getState() { return state; }

    @Override public ParticleType<BlockParticleOption> getType() { return type; }
}
