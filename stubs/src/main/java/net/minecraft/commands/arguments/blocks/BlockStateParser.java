// Stand-in for the engine (Minecraft/NeoForge), not its code: parses "ns:block[prop=value,...]".
package net.minecraft.commands.arguments.blocks;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
    private BlockStateParser() {}

    /**
     * Errors come as IllegalArgumentException here, where Minecraft's parser throws
     * CommandSyntaxException.
     */
    public static BlockResult parseForBlock(HolderLookup<Block> lookup, String input, boolean allowNbt) {
        String s = input.trim();
        int nbt = s.indexOf('{');
        if (nbt >= 0) {
            if (!allowNbt) throw new IllegalArgumentException("Block data not allowed: " + input);
            // Block data from '{' on is cut off and dropped; Minecraft parses it and returns it
            // with the result.
            s = s.substring(0, nbt);
        }
        int open = s.indexOf('[');
        String id = open < 0 ? s : s.substring(0, open);
        Block block = lookup.get(ResourceKey.create(Registries.BLOCK, ResourceLocation.parse(id)))
                .map(Holder::value).orElseThrow(() -> new IllegalArgumentException("Unknown block: " + id));
        BlockState state = block.defaultBlockState();
        Map<Property<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (open >= 0) {
            if (!s.endsWith("]")) throw new IllegalArgumentException("Unclosed properties: " + input);
            String body = s.substring(open + 1, s.length() - 1).trim();
            for (String pair : body.isEmpty() ? new String[0] : body.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length != 2) throw new IllegalArgumentException("Bad property '" + pair + "' in " + input);
                Property<?> property = block.getStateDefinition().getProperty(kv[0].trim());
                if (property == null) throw new IllegalArgumentException("Unknown property " + kv[0] + " of " + id);
                state = with(state, property, kv[1].trim(), properties);
            }
        }
        return new BlockResult(state, properties);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value,
                                                             Map<Property<?>, Comparable<?>> properties) {
        T v = property.getValue(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " for " + property.getName()));
        properties.put(property, v);
        return state.setValue(property, v);
    }

    public record BlockResult(BlockState blockState, Map<Property<?>, Comparable<?>> properties) {
    }
}
