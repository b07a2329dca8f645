/*
 * Robolectric tests of StartPage: the tile grid in both designs, rotation, the menu popup, the
 * first-start terms, level clicks with lock and solved rules, saving and restoring the scroll
 * position, the fast scroller, converting the old scroll key, and remote-config fetch timing.
 * start() builds the page, waits for GlobalApp's load and idles, and keeps the ActivityController
 * in a field so tests can pause, resume, recreate or destroy the page. State goes through
 * GameStateStore.instance. TestGlobalApp.restart reloads that state, so values a test expects to
 * survive are checked after a restart.
 */
package com.solmevel.crossword_ro_integrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import crossword.game.AppSettings;
import crossword.game.LevelSource;
import com.solmevel.crossword_ro_integrame.Grid.CellView;
import com.solmevel.crossword_ro_integrame.Grid.NeoLevelListItem;

import dialogs.CrosswordSolved;
import gamestate.cache.GameStateStore;
import holders.LevelViewHolder;
import holders.NeoLevelViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPageTest {
    /**
     * Set by start(); tests use it to drive the lifecycle of the page it built.
     */
    ActivityController<StartPage> controller;

    static GlobalApp app() {
        return (GlobalApp) RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main thread, including the next frame's layout. */
    static void idle() {
        // Idles for 50 ms instead of only the current queue, so work posted for the next frame
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts the start page and waits until its tiles are laid out. */
    StartPage start() {
        // setup runs create, start and resume. Waiting for the app and then idling lets the tiles
        // bind once the data is loaded.
        controller = Robolectric.buildActivity(StartPage.class).setup();
        TestGlobalApp.awaitReady(app());
        final StartPage page = controller.get();
        idle();
        // Fails early if no tile was laid out, which would otherwise make holder return null
        // later.
        assertTrue(page.crosswordList.getChildCount() > 0);
        return page;
    }

    static RecyclerView.ViewHolder holder(final StartPage page, final int position) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so any pending
        // layout is run first.
        idle();
        return page.crosswordList.findViewHolderForAdapterPosition(position);
    }

    static Intent next(final StartPage page) {
        return shadowOf(page).getNextStartedActivity();
    }

    static void assertOpens(final Intent intent, final int level) {
        assertEquals(CrosswordPage.class.getName(), intent.getComponent().getClassName());
        // The default of -5 separates a missing extra from every real level, including -1.
        assertEquals(level, intent.getIntExtra("solmevel.levelToStart", -5));
    }

    static void draw(final View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    @Test
    public void bothDesignsShowTheirTilesWithTheSpecialTileAcrossTheRow() {
        StartPage page = start();
        assertTrue(AppSettings.newDesign);
        RecyclerView.ViewHolder first = holder(page, 0);
        assertTrue(first instanceof NeoLevelViewHolder);
        assertTrue(((NeoLevelViewHolder) first).item instanceof NeoLevelListItem);
        final GridLayoutManager manager = (GridLayoutManager) page.crosswordList.getLayoutManager();
        assertEquals(page.getResources().getInteger(R.integer.start_page_cols), manager.getSpanCount());
        // The special tile must span the whole row, while an ordinary level tile, such as the last
        // one, spans one column.
        assertEquals(manager.getSpanCount(), manager.getSpanSizeLookup().getSpanSize(page.gridAdapter.specialIndex));
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(page.gridAdapter.levelCount - 1));
        // The fast scroller is detected as an item decoration on the list.
        assertTrue("fast scroller", page.crosswordList.getItemDecorationCount() > 0);
        draw(page.crosswordList);

        // The store held data when this version first ran: the old design.
        TestGlobalApp.flushWrites();
        GameStateStore.instance.database.delete("str_str_cache", "_ID = ?", new String[] {"cMI"});
        // The old page is destroyed before the restart so the next start() builds a fresh one
        // under the reloaded settings.
        controller.pause().stop().destroy();
        TestGlobalApp.restart(app());
        assertFalse(AppSettings.newDesign);
        page = start();
        first = holder(page, 0);
        assertFalse(first instanceof NeoLevelViewHolder);
        assertNotNull(((LevelViewHolder) first).item);
        draw(page.crosswordList);
    }

    @Test
    public void turningTheScreenFollowsTheColumnCountBothWays() {
        start();
        for (final String turn : new String[] {"+land", "+port"}) {
            // The + prefix changes only the orientation on top of the class's qualifiers, and
            // recreate rebuilds the activity as a rotation does. Both turns must give the span
            // count from the resource for that orientation.
            RuntimeEnvironment.setQualifiers(turn);
            controller.recreate();
            idle();
            final StartPage page = controller.get();
            final GridLayoutManager manager = (GridLayoutManager) page.crosswordList.getLayoutManager();
            assertEquals(page.getResources().getInteger(R.integer.start_page_cols), manager.getSpanCount());
            assertEquals(manager.getSpanCount(), manager.getSpanSizeLookup().getSpanSize(page.gridAdapter.specialIndex));
            assertTrue(page.crosswordList.getChildCount() > 0);
        }
    }

    @Test
    public void theMenuItemsDoTheirJobsAndCloseThePopup() {
        final StartPage page = start();
        final int[] ids = {R.id.menu_rate_us, R.id.menu_contact_us, R.id.menu_share, R.id.menu_about, R.id.menu_ad_settings};
        final Intent[] started = new Intent[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The popup is reopened for every item because tapping an item must close it. The
            // intents are collected in the order of ids, so started[0] comes from rate us.
            page.findViewById(R.id.sp_menu).performClick();
            assertTrue(page.menu_window.isShowing());
            page.menu_window.getContentView().findViewById(ids[i]).performClick();
            assertFalse(page.menu_window.isShowing());
            started[i] = next(page);
        }
        assertEquals("market://details?id=com.solmevel.crossword_ro_integrame", started[0].getDataString());
        assertEquals(Intent.ACTION_SENDTO, started[1].getAction());
        assertEquals("mailto", started[1].getData().getScheme());
        assertEquals(Intent.ACTION_CHOOSER, started[2].getAction());
        final Intent share = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.solmevel.crossword_ro_integrame"));
        assertEquals(AboutGamePage.class.getName(), started[3].getComponent().getClassName());
        assertEquals(AdSettingsPage.class.getName(), started[4].getComponent().getClassName());
    }

    @Test
    public void theTermsShowOnTheFirstStartOnly() {
        StartPage page = start();
        // The first start shows the terms fragment and writes cTOS = y. After a restart the
        // fragment must not appear again.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("InitialTerms"));
        assertEquals("y", GameStateStore.instance.getString("cTOS"));
        controller.pause().stop().destroy();
        TestGlobalApp.restart(app());
        page = start();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("InitialTerms"));
    }

    @Test
    public void levelClicksOpenLevelsAndASolvedOneAsksFirst() {
        final StartPage page = start();
        final GameStateStore store = GameStateStore.instance;
        holder(page, 1).itemView.performClick();
        assertOpens(next(page), 1);

        // Back from the game, which solved it: the tile is redrawn as solved.
        store.memoryCache.setInt(1, 1);
        controller.pause().resume();
        assertEquals(3, ((CellView) holder(page, 1).itemView).cellType);

        holder(page, 1).itemView.performClick();
        idle();
        // A solved tile must not open the game at once; it shows CrosswordSolved for level 1.
        assertNull(next(page));
        final CrosswordSolved dialog = (CrosswordSolved) page.getSupportFragmentManager().findFragmentByTag("CrosswordSolved");
        assertEquals(1, dialog.levelIndex);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertOpens(next(page), 1);
        assertEquals(0, store.memoryCache.getInt(1));
        TestGlobalApp.restart(app());
        assertEquals(0, GameStateStore.instance.memoryCache.getInt(1));
    }

    @Test
    public void lockedLevelsOpenOnlyOnceOpenedWhenNotAllAreOpen() {
        final StartPage page = start();
        LevelSource.allLevelsOpen = false;
        // Position startPageColumns + 1 (5 with 4 columns) must stay shut until its state is set.
        // Level 0 still opens, and writing state 2 opens the locked tile.
        final int locked = AppSettings.startPageColumns + 1;
        holder(page, locked).itemView.performClick();
        assertNull(next(page));
        holder(page, 0).itemView.performClick();
        assertOpens(next(page), 0);
        GameStateStore.instance.memoryCache.setInt(locked, 2);
        holder(page, locked).itemView.performClick();
        assertOpens(next(page), locked);
        // Padding tiles after the levels do nothing.
        page.crosswordList.scrollToPosition(page.gridAdapter.itemCount - 1);
        holder(page, page.gridAdapter.itemCount - 1).itemView.performClick();
        assertNull(next(page));
    }

    @Test
    public void theScrollPositionIsSavedOnLeavingAndRestoredOnReturn() {
        StartPage page = start();
        GridLayoutManager manager = (GridLayoutManager) page.crosswordList.getLayoutManager();
        // The offset of -7 leaves the first visible tile partly above the list's top, so the saved
        // top is a nonzero value to check.
        manager.scrollToPositionWithOffset(8, -7);
        idle();
        final int first = manager.findFirstVisibleItemPosition();
        final int top = page.crosswordList.getChildAt(0).getTop();
        assertTrue(first >= 4);
        controller.pause().stop().destroy();
        // Destroying the page must save the first visible position as LLI and its top as LLT.
        // After a restart both must come back exactly.
        assertEquals(Integer.toString(first), GameStateStore.instance.getString("LLI"));
        assertEquals(Integer.toString(top), GameStateStore.instance.getString("LLT"));

        TestGlobalApp.restart(app());
        page = start();
        manager = (GridLayoutManager) page.crosswordList.getLayoutManager();
        assertEquals(first, manager.findFirstVisibleItemPosition());
        assertEquals(top, page.crosswordList.getChildAt(0).getTop());
    }

    @Test
    public void draggingTheFastScrollerScrollsTheList() {
        final StartPage page = start();
        final RecyclerView list = page.crosswordList;
        draw(list);
        // The fast scroller sits at the right edge, so the drag runs 4 px in from it, from y 10 to
        // near the bottom in 40 px steps, and must scroll past position 8.
        final float x = list.getWidth() - 4;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y < list.getHeight(); y += 40)
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, list.getHeight() - 10, 0));
        idle();
        assertTrue(((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 8);
    }

    @Test
    public void anOldScrollPositionIsTurnedIntoLevelAndTopOnce() {
        TestGlobalApp.awaitReady(app());
        final GameStateStore store = GameStateStore.instance;
        // 360 dp, 4 columns: a row is 360 * 1.2 / 5.2 = 83 units, so 300 is 4 rows, level 16;
        // the nearest level with a state from 22 down is 14.
        store.putString("SCROLL_POSITION_v1", "300");
        store.memoryCache.setInt(14, 2);
        StartPage page = start();
        // The conversion must write LLI = 14 and LLT = 0. With 4 columns the list then opens at
        // 12, the start of the row that holds 14 (12 to 15).
        assertEquals("14", store.getString("LLI"));
        assertEquals("0", store.getString("LLT"));
        assertEquals(12, ((GridLayoutManager) page.crosswordList.getLayoutManager()).findFirstVisibleItemPosition());

        controller.pause().stop().destroy();
        // Leaving saved the first visible tile; the old value is not converted again.
        TestGlobalApp.restart(app());
        // Leaving saved 12 as LLI. Clearing level 14's state and starting again still shows 12, so
        // the old key isn't read again.
        assertEquals("12", GameStateStore.instance.getString("LLI"));
        GameStateStore.instance.memoryCache.setInt(14, 0);
        page = start();
        assertEquals(12, ((GridLayoutManager) page.crosswordList.getLayoutManager()).findFirstVisibleItemPosition());
    }

    static int fetches() {
        idle();
        // Each fetch is counted as a log entry under the RemoteConfig tag.
        return ShadowLog.getLogsForTag("RemoteConfig").size();
    }

    static void awaitFetches(final int count) throws InterruptedException {
        // Polls up to 500 times every 10 ms, about 5 s, because fetches finish off the main
        // thread. The exact-count assert then also fails on extra fetches.
        for (int i = 0; i < 500 && fetches() < count; i++)
            Thread.sleep(10);
        assertEquals(count, fetches());
    }

    @Test
    public void remoteConfigIsFetchedOnEveryOtherResumeHonouringTheInterval() throws Exception {
        final StartPage page = start();
        final SharedPreferences settings = page.getSharedPreferences("frc_settings", 0);
        awaitFetches(1);
        // The fetch time stored in frc_settings must be set after the first fetch; later steps
        // compare against it.
        final long fetchedAt = settings.getLong("last_fetch_time_in_millis", -1);
        assertTrue(fetchedAt > 0);

        // Third call: within the 12 h interval the cached values are used.
        controller.pause().resume();
        awaitFetches(2);
        assertEquals(fetchedAt, settings.getLong("last_fetch_time_in_millis", -1));

        // With the interval set to 0 a fetch must reach the server. The first resume after this
        // isn't a fetching one, so the count stays 2. The next resume fetches and must store a
        // later time, and the 5 ms sleep makes that time strictly larger.
        settings.edit().putLong("minimum_fetch_interval_in_seconds", 0).commit();
        Thread.sleep(5);
        controller.pause().resume();
        Thread.sleep(100);
        assertEquals(2, fetches());
        controller.pause().resume();
        awaitFetches(3);
        assertTrue(settings.getLong("last_fetch_time_in_millis", -1) > fetchedAt);
    }
}
