/*
 * Robolectric tests of how the app keeps its saved state in the str_str_cache table behind
 * GameStateStore. They cover a fresh install, values written and then reloaded after a restart,
 * and the import of old SharedPreferences when the install is an update. Each test first waits,
 * through TestGlobalApp.awaitReady, until app.backgroundTasks reports ready. The helpers stored
 * and emptyDatabaseAndRestart first flush the store's executor, so queued writes are in the
 * database before it is read, closed or deleted.
 */
package com.solmevel.crossword_ro_integrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crossword.game.AppSettings;

import common.Constants;
import gamestate.cache.GameStateStore;

@RunWith(RobolectricTestRunner.class)
public class StateTest {

    /**
     * Reads the raw row straight from the database, bypassing the store's memory cache. Returns
     * null when no row has that _ID. Writes are queued on the store's executor, so they are
     * flushed first; without that, a value just written could still be missing. The cursor is
     * closed by the try-with-resources block.
     */
    static String stored(final String key) {
        TestGlobalApp.flushWrites();
        try (Cursor cursor = GameStateStore.instance.database.rawQuery(
                "SELECT VALUE FROM str_str_cache WHERE _ID = ?", new String[] {key})) {
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void aFreshInstallWaitsForItsStateThenShowsTheNewDesign() {
        final GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        // The page is built before the state is ready, so this checks that it still ends up
        // showing the crossword list once awaitReady has run.
        final StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
        TestGlobalApp.awaitReady(app);
        assertNotNull(page.findViewById(R.id.sp_crossword_list));
        assertTrue(AppSettings.newDesign);
        // On a fresh install cMI is expected to be "Y"; an imported install (the third test)
        // leaves it "N".
        assertEquals("Y", stored("cMI"));
        assertEquals("1", stored("2Q"));
        assertNotNull(stored("cIT"));
        // cIT holds the install time as a decimal string, and it must equal the value kept in
        // AppSettings.
        assertEquals(Long.parseLong(stored("cIT")), AppSettings.installTime);

        // A page that starts before the state is ready waits on the waiting layout.
        final crossword.game.GameStateManager loading =
                new crossword.game.GameStateManager(app, GameStateStore.instance.executor);
        // A GameStateManager that has not loaded anything yet is swapped in, so the next StartPage
        // sees state that is not ready.
        app.backgroundTasks = loading;
        final StartPage waiting = Robolectric.buildActivity(StartPage.class).setup().get();
        assertNull(waiting.findViewById(R.id.sp_crossword_list));
        // The content view holds a single child, the waiting layout, and no list.
        assertEquals(1, ((android.view.ViewGroup) waiting.findViewById(android.R.id.content)).getChildCount());
        loading.applyLoadedState("1", GameStateStore.instance);
        // The main looper is idled so that work queued on it runs before the list is checked, such
        // as the switch away from the waiting layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(waiting.crosswordList);
    }

    @Test
    public void savedStringsAndIntsSurviveARestart() {
        final GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        TestGlobalApp.awaitReady(app);
        final GameStateStore store = GameStateStore.instance;
        store.putString("cGOC", "7");
        // Both the in-memory int and its queued database write are made. restart clears
        // GameStateStore.instance, so only the saved write can bring 0x35 back under key 12.
        store.memoryCache.setInt(12, 0x35);
        store.saveIntAsync(12, 0x35);
        TestGlobalApp.restart(app);
        assertEquals("7", GameStateStore.instance.getString("cGOC"));
        assertEquals(0x35, GameStateStore.instance.memoryCache.getInt(12));
    }

    @Test
    public void anUpdatedInstallBringsItsOldPreferencesIn() {
        final GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        TestGlobalApp.awaitReady(app);
        // Setting a lastUpdateTime on the package makes the start look like an update rather than
        // a fresh install, and the test expects that to import the old preferences.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 86400000L;
        final SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(app);

        // A rating dialog closed for ever, and consent 3 (non-personalized ads).
        old.edit().putString("done13331", "5").putString("level13331", "3").putString("GeneratorLevel", "2")
                .putBoolean("CLOSED_RATE_DIALOG_4EVR", true).putString("AdConsentPref", "3").commit();
        emptyDatabaseAndRestart(app);
        final GameStateStore store = GameStateStore.instance;
        // GeneratorLevel "2" is expected to land under 2Q.
        assertEquals("2", store.getString("2Q"));
        // done and level are packed into one int as done plus level shifted left by four. With
        // done13331=5 and level13331=3 that is 5 + 48 = 53.
        assertEquals(5 + (3 << 4), store.memoryCache.getInt(-1));
        assertEquals("Y", store.getString("cRD"));
        // Consent 3 sets both cTOS "y" and cNPA "Y", and it also switches
        // AppSettings.nonPersonalizedAds on.
        assertEquals("y", store.getString("cTOS"));
        assertEquals("Y", store.getString("cNPA"));
        assertTrue(AppSettings.nonPersonalizedAds);
        assertEquals("N", stored("cMI"));
        // The old key is copied to the table raw as well as being packed into the int.
        assertEquals("5", stored("done13331"));
        assertNotNull(Robolectric.buildActivity(StartPage.class).setup().get().findViewById(R.id.sp_crossword_list));

        // Otherwise the rating counters start from the completed games.
        old.edit().clear().putString("cCG", "4").putString("AdConsentPref", "1").commit();
        emptyDatabaseAndRestart(app);
        assertEquals("2", GameStateStore.instance.getString("cRC"));
        // cNR is rateInterval(2) plus the 4 completed games, so for example 4 more than the
        // interval for count 2.
        assertEquals(Integer.toString(Constants.rateInterval(2) + 4), GameStateStore.instance.getString("cNR"));
        assertNull(GameStateStore.instance.getString("cRD"));
        assertEquals("y", GameStateStore.instance.getString("cTOS"));
        assertNull(GameStateStore.instance.getString("cNPA"));
    }

    /**
     * Flushing first keeps a queued write from reaching a database that is closed or deleted. With
     * the file gone, the old SharedPreferences are the only source of state, so the restart runs
     * the import again.
     */
    static void emptyDatabaseAndRestart(final GlobalApp app) {
        TestGlobalApp.flushWrites();
        GameStateStore.instance.database.close();
        app.deleteDatabase("game_state_js.db");
        TestGlobalApp.restart(app);
    }
}
