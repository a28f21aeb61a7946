// Stand-in for the engine (Minecraft/NeoForge), not its code: owner told when its synched values change.
package net.minecraft.network.syncher;

import java.util.List;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);

    default void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {}
}
