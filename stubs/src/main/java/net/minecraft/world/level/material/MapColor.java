// Stand-in for the engine (Minecraft/NeoForge), not its code: a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor COLOR_PURPLE = new MapColor(24, 0x7F3FB2);
    public static final MapColor COLOR_CYAN = new MapColor(23, 0x4C7F99);
    public static final MapColor COLOR_BLACK = new MapColor(29, 0x191919);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
