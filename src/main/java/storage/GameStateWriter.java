/*
 * Flushes a store's memory cache: each cached string becomes a StringCacheWriter run on the
 * store's executor, then every int slot is saved under its code.
 */
package storage;

import gamestate.cache.GameStateStore;
import gamestate.cache.StateMemoryCache;
import gamestate.cache.StringCacheWriter;

import java.util.Map;

/**
 * Writes every cached string and int of the store to its database.
 */
public final class GameStateWriter {

    /**
     * The writes are queued on the store's executor, so they reach the database before any write
     * queued after this call.
     */
    public static void write(final GameStateStore store) {
        final StateMemoryCache cache = store.memoryCache;
        for (final Map.Entry<String, String> entry : cache.stringMap.entrySet()) {
            store.executor.execute(new StringCacheWriter(store, entry.getKey(), entry.getValue()));
        }
        // Index 0 of the array holds code -1.
        for (int index = 0; index <= cache.intArray.maxIndex; ++index) {
            store.saveIntAsync(index - 1, cache.intArray.values[index]);
        }
    }
}
