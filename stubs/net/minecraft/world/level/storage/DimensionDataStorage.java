// Stand-in for the host's net.minecraft.world.level.storage.DimensionDataStorage: only what this mod calls (see README, "stubs/").
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import standin.Json;

/**
 * One level's saved data: one instance per type, read from {@code <folder>/<namespace>/<path>.json}
 * on first use and written back there by {@link #save()} when it has changed.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) loaded.get(type);
        if (data == null) {
            data = read(type);
            loaded.put(type, data);
        }
        return data;
    }

    /** Writes every changed instance to its file. */
    public void save() {
        for (Map.Entry<SavedDataType<?>, SavedData> e : loaded.entrySet()) {
            if (e.getValue().isDirty()) {
                write(e.getKey(), e.getValue());
                e.getValue().setDirty(false);
            }
        }
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) return type.constructor().get();
        try {
            // The type's data-fix kind is ignored: the game upgrades stored data with it before
            // decoding, while this decodes the file as it is.
            return type.codec().decodeTree(Json.parse(Files.readString(file, StandardCharsets.UTF_8)));
        } catch (IOException ex) {
            throw new UncheckedIOException("Cannot read saved data " + file, ex);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        Path file = file(type);
        try {
            Files.createDirectories(file.getParent());
            // Written as JSON text, while the game writes compressed NBT files, so these files
            // cannot be read as the game's.
            Files.writeString(file, Json.write(type.codec().encodeTree((T) data)), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new UncheckedIOException("Cannot write saved data " + file, ex);
        }
    }
}
