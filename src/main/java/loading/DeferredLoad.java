/*
 * Copies every entry of the app's default SharedPreferences into the store's string cache as text.
 * It then queues those cached values for the database through GameStateWriter, and only after that
 * hands the store to the manager as state version "2".
 */
package loading;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import crossword.game.GameStateManager;
import gamestate.cache.GameStateStore;
import storage.GameStateWriter;

import java.util.Map;

/**
 * Brings the previous version's preferences into an empty store on an updated install, writes
 * them to the database and applies the store as version "2".
 */
public final class DeferredLoad implements Runnable {
    public final GameStateManager manager;
    public final GameStateStore store;

    public DeferredLoad(final GameStateManager manager, final GameStateStore store) {
        this.manager = manager;
        this.store = store;
    }

    @Override
    public void run() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(manager.context);
        for (final Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // String.valueOf turns every stored type into text, so an int 5 or a boolean true is
            // cached as "5" or "true"; a key already in the cache is overwritten.
            store.memoryCache.stringMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        GameStateWriter.write(store);
        manager.applyLoadedState("2", store);
    }
}
