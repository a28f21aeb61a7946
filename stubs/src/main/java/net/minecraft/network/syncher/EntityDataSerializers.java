// Stand-in for the engine (Minecraft/NeoForge), not its code: the synched value types.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/**
 * These only copy values; Minecraft's serializers also carry the stream codec that writes them to
 * packets.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Vector3f> VECTOR3 = EntityDataSerializer.copying(Vector3f::new);
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.copying(ItemStack::copy);

    private EntityDataSerializers() {}
}
