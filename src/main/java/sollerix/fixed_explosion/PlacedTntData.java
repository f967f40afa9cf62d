/*
 * Keeps per-level records of TNT settings keyed by block position, so that settings survive
 * between placing a block and later reading or consuming them. A level's single instance is
 * reached through get(ServerLevel), which loads it from the level's data storage or creates an
 * empty one. The codec converts the instance to and from a string-keyed map of TntSettings.
 * Mutators call setDirty only when the stored contents actually change, so the storage knows when
 * to write the data back.
 */
package sollerix.fixed_explosion;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PlacedTntData extends SavedData {
    /**
     * Uses string keys because the position is stored as the decimal text of BlockPos.asLong().
     */
    private static final Codec<Map<String, TntSettings>> ENTRIES_CODEC =
            Codec.unboundedMap(Codec.STRING, TntSettings.CODEC);
    /**
     * Decoding goes through the private constructor, and encoding hands out an immutable copy so
     * serialisation never sees the live map.
     */
    private static final Codec<PlacedTntData> CODEC = ENTRIES_CODEC
            .xmap(PlacedTntData::new, data -> Map.copyOf(data.entries));
    private static final SavedDataType<PlacedTntData> TYPE = new SavedDataType<>(
            FixedExplosion.id("placed_tnt"),
            PlacedTntData::new,
            CODEC,
            DataFixTypes.SAVED_DATA_COMMAND_STORAGE
    );

    private final Map<String, TntSettings> entries;

    public PlacedTntData() {
        this.entries = new HashMap<>();
    }

    /**
     * Copies the decoded map into a HashMap so that later put and remove calls work on a mutable
     * map.
     */
    private PlacedTntData(Map<String, TntSettings> entries) {
        this.entries = new HashMap<>(entries);
    }

    public static PlacedTntData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Marks the data dirty even when the same settings are already stored, because the value is
     * not compared.
     */
    public void put(BlockPos pos, TntSettings settings) {
        this.entries.put(key(pos), settings);
        this.setDirty();
    }

    public void remove(BlockPos pos) {
        if (this.entries.remove(key(pos)) != null) {
            this.setDirty();
        }
    }

    /**
     * Returns the stored settings and removes them in one step. A second take at the same position
     * returns empty.
     */
    public Optional<TntSettings> take(BlockPos pos) {
        TntSettings settings = this.entries.remove(key(pos));
        if (settings != null) {
            this.setDirty();
        }
        return Optional.ofNullable(settings);
    }

    /**
     * Only reads the entry, so the stored settings stay in place and nothing is marked dirty.
     */
    public Optional<TntSettings> get(BlockPos pos) {
        return Optional.ofNullable(this.entries.get(key(pos)));
    }

    /**
     * The same position always yields the same key, because the key is the packed long written as
     * a decimal string.
     */
    private static String key(BlockPos pos) {
        return Long.toString(pos.asLong());
    }
}
