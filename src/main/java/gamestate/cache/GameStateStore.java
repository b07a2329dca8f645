/*
 * Keeps game state in an in-memory cache and writes each change to SQLite on an executor, so reads
 * come from memory and writes don't block the caller. Only the context is set by the constructor.
 * The executor, database and memory cache stay null until assigned, and the methods here use them
 * directly. Integer entries go to int_int_cache and string entries to str_str_cache.
 */
package gamestate.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solmevel.crossword_ro_integrame.GlobalApp;
import crossword.game.LevelSource;

import loader.WordListLoader;

import java.util.concurrent.ThreadPoolExecutor;

public final class GameStateStore {

    public Context context = null;
    public ThreadPoolExecutor executor = null;
    public SQLiteDatabase database = null;
    public StateMemoryCache memoryCache = null;

    public static GameStateStore instance;

    public GameStateStore(final Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static GameStateStore getInstance(final Context context) {
        // The first caller's context is kept; later calls ignore their argument.
        if (instance == null) {
            instance = new GameStateStore(context);
        }
        return instance;
    }

    /**
     * Returns the level used in the random generation.
     */
    public final int getGeneratorLevel() {
        final WordListLoader loader = LevelSource.loader;
        loader.ensureLoaded();
        // The highest valid index into offsets; for example, 51 offsets give 50.
        final int maxLevel = loader.generatorData.offsets.length - 1;
        // Fetch saved level or generate a new one.
        final int level;
        final String levelString = memoryCache.getString("GeneratorLevel");
        if (levelString != null) {
            // A stored value that isn't a number makes Integer.valueOf throw
            // NumberFormatException.
            level = Integer.valueOf(levelString);
        } else {
            // Picks from zero up to, but not including, min(100, maxLevel), so 50 allows 0 to 49.
            // A maxLevel of zero or less makes nextInt throw.
            level = GlobalApp.random.nextInt(Math.min(100, maxLevel));
            putString("GeneratorLevel", Integer.toString(level));

            // A new level resets integer code -1 to zero, in memory and then in the database.
            if (memoryCache.getInt(-1) != 0) {
                memoryCache.setInt(-1, 0);
                saveIntAsync(-1, 0);
            }
        }
        return level;
    }

    public final String getString(final String str) {
        return memoryCache.getString(str);
    }

    public final void saveIntAsync(int code, int value) {
        executor.execute(
                new Runnable() {
                    @Override
                    public final void run() {
                        final ContentValues values = new ContentValues();
                        values.put("_ID",
                                code);
                        values.put("VALUE",
                                value);
                        try {
                            database.insertWithOnConflict(
                                    "int_int_cache",
                                    null,
                                    values,
                                    SQLiteDatabase.CONFLICT_REPLACE);
                        } catch (final Exception e) {
                            Log.e("GameStateData", "DB write failed (Int)");
                        }
                    }
                });
    }

    public final int getInt(String key, int v) {
        final String stored = getString(key);
        // Returns the default when the key is absent; the stored string must parse as an int.
        return stored == null ? v : Integer.valueOf(stored);
    }

    public final void putString(final String key, final String value) {
        // Memory is updated before the write is queued, so reads see the value at once.
        memoryCache.stringMap.put(key, value);
        executor.execute(new StringCacheWriter(this, key, value));
    }
}
