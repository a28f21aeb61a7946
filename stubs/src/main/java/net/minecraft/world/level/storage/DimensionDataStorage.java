// Stand-in for the engine (Minecraft/NeoForge), not its code: a level's saved data, kept by name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Level level;
    private final Map<String, SavedData> cache = new HashMap<>();
    // What save() wrote, standing for the level's data files.
    private final Map<String, CompoundTag> written = new HashMap<>();

    public DimensionDataStorage(Level level) {
        this.level = level;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = written.get(name);
            // Unlike the game, which reads the tag from a file and passes it through its data
            // fixer first, this hands the stored tag straight to the deserializer.
            data = tag != null ? factory.deserializer().apply(tag.copy(), level.registryAccess()) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                written.put(name, data.save(new CompoundTag(), level.registryAccess()));
                data.setDirty(false);
            }
        });
    }

    public void unloadAll() {
        cache.clear();
    }
}
