// Stand-in for the engine (Minecraft/NeoForge), not its code: block tags used by the mod.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/**
 * Tag members here are fixed lists built in code, while in the game tag contents come from data
 * packs and can change with them.
 */
public final class BlockTags {
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};
    public static final TagKey<Block> LOGS = TagKey.vanilla(Registries.BLOCK, "logs", logs());
    public static final TagKey<Block> LEAVES = TagKey.vanilla(Registries.BLOCK, "leaves", leaves());
    // Netherite mines every block, so nothing is incorrect for it.
    public static final TagKey<Block> INCORRECT_FOR_NETHERITE_TOOL = TagKey.vanilla(Registries.BLOCK, "incorrect_for_netherite_tool");

    private BlockTags() {}

    private static String[] logs() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String w : WOODS) {
            out.add(w + "_log");
            out.add(w + "_wood");
            out.add("stripped_" + w + "_log");
            out.add("stripped_" + w + "_wood");
        }
        for (String w : new String[] {"crimson", "warped"}) {
            out.add(w + "_stem");
            out.add(w + "_hyphae");
            out.add("stripped_" + w + "_stem");
            out.add("stripped_" + w + "_hyphae");
        }
        return out.toArray(new String[0]);
    }

    private static String[] leaves() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String w : WOODS) out.add(w + "_leaves");
        out.add("azalea_leaves");
        out.add("flowering_azalea_leaves");
        return out.toArray(new String[0]);
    }
}
