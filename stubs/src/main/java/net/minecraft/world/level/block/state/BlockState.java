// Stand-in for the engine (Minecraft/NeoForge), not its code: one block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(owner);
        return id != null && tag.contains(id);
    }

    public boolean isAir() { return owner.properties.isAir; }
    public boolean canBeReplaced() { return owner.properties.replaceable; }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public SoundType getSoundType() { return owner.properties.soundType; }

    public boolean blocksMotion() {
        return owner.properties.hasCollision && getFluidState().isEmpty();
    }

    /**
     * Ignores level and pos and reads only the block's flags, where the game decides from whether
     * the state's occlusion shape fills the whole cube.
     */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return owner.properties.canOcclude && blocksMotion();
    }

    /**
     * Ignores level and pos and gives a full cube or nothing, where the game returns the block's
     * own collision shape, such as a half-height box for a slab.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return blocksMotion() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return owner.getStateDefinition().getState(next);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    @Override
    public String toString() {
        String props = values.isEmpty() ? "" : values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]"));
        return owner + props;
    }
}
