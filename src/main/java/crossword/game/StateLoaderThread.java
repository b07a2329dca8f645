/*
 * Background thread that fills the store's in-memory cache from two SQLite tables and then decides
 * how to finish. A stored 2Q version goes straight to applyLoadedState. A first run writes the
 * store and applies version "1". An updated install with an empty cache is handed to a
 * DeferredLoad posted on the main thread. The store also gets the manager's executor.
 */
package crossword.game;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import gamestate.cache.GameStateDbHelper;
import gamestate.cache.GameStateStore;
import gamestate.cache.StateMemoryCache;
import loading.DeferredLoad;
import storage.GameStateWriter;

public final class StateLoaderThread extends Thread {

    public final GameStateManager state;

    public StateLoaderThread(final GameStateManager gameState) {
        state = gameState;
    }

    @Override
    public void run() {
        GameStateStore store = GameStateStore.getInstance(state.context);
        store.executor = state.executor;
        // The database is opened and the cache created only when the store has no database yet, so
        // a later run reuses both.
        if (store.database == null) {
            store.database = new GameStateDbHelper(store.context).getWritableDatabase();
            store.memoryCache = new StateMemoryCache();
        }

        Cursor stringCursor = null;
        try {
            // A read failure is logged and the cursor is closed; loading then continues with
            // whatever entries were already read.
            stringCursor = store.database.rawQuery("SELECT _ID, VALUE FROM str_str_cache", null);
            while (stringCursor.moveToNext()) {
                store.memoryCache.stringMap.put(stringCursor.getString(0), stringCursor.getString(1));
            }
        } catch (Exception e) {
            Log.e("GameStateData", "ReadAllStrings failed");
        } finally {
            if (stringCursor != null) {
                stringCursor.close();
            }
        }

        Cursor intCursor = null;
        try {
            // Int rows are fed to setInt in ascending key order.
            intCursor = store.database.rawQuery("SELECT _ID, VALUE FROM int_int_cache ORDER BY _ID", null);
            while (intCursor.moveToNext()) {
                store.memoryCache.setInt(intCursor.getInt(0), intCursor.getInt(1));
            }
        } catch (Exception e) {
            Log.e("GameStateData", "ReadAllStrings failed");
        } finally {
            if (intCursor != null) {
                intCursor.close();
            }
        }

        String version = store.getString("2Q");
        if (version == null) {
            // initialized tells applyLoadedState to run its one-time migration block.
            state.initialized = true;
            boolean newInstall = InstallUtils.isNewInstall(state.context);
            // An updated install with nothing in either table hands off to DeferredLoad and
            // returns without applying state here.
            if (!newInstall) {
                StateMemoryCache cache = store.memoryCache;
                if (cache.stringMap.isEmpty() && cache.intArray.maxIndex < 0) {
                    new Handler(Looper.getMainLooper())
                            .post(new DeferredLoad(state, store));
                    return;
                }
            }
            // Otherwise the store is written out before version "1" is applied.
            GameStateWriter.write(store);
            state.applyLoadedState("1", store);
        } else {
            state.applyLoadedState(version, store);
        }
    }

}
