/*
 * Runnable that writes one string key-value pair into str_str_cache through the store's database,
 * replacing any row with the same key.
 */
package gamestate.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class StringCacheWriter implements Runnable {
    public final String key;
    public final String value;

    public final GameStateStore store;

    public StringCacheWriter(final GameStateStore store, final String key,
            final String value) {
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        final ContentValues values = new ContentValues();
        values.put("_ID", key);
        values.put("VALUE", value);
        try {
            // The database is read from the store when the task runs, not when the writer is
            // built.
            store.database.insertWithOnConflict(
                    "str_str_cache",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (final Exception e) {
            // A failed write is only logged; the value already put in the memory cache stays
            // there.
            Log.e("GameStateData", "DB write failed (String)");
        }
    }
}
