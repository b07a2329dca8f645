/*
 * Opens the game state SQLite database at version 1, creating two key-value tables: integer ids to
 * integers and text ids to text.
 */
package gamestate.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GameStateDbHelper extends SQLiteOpenHelper {

    public GameStateDbHelper(final Context context) {
        super(context, "game_state_js.db", null, 1);
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        // The primary keys let the store's CONFLICT_REPLACE inserts overwrite an existing row
        // instead of adding a duplicate.
        database.execSQL("CREATE TABLE int_int_cache (_ID INTEGER PRIMARY KEY, VALUE INTEGER)");
        database.execSQL("CREATE TABLE str_str_cache (_ID TEXT PRIMARY KEY, VALUE TEXT)");
    }

    @Override
    public final void onUpgrade(
            final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // Upgrades are not handled.
    }
}
