// Stand-in for the engine (Minecraft/NeoForge), not its code: a block's shape, a full cube or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(false);
    public static final VoxelShape EMPTY = new VoxelShape(true);
    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() { return empty; }
}
