/*
 * Replaces GlobalApp in tests so that each test starts as a new process would. attachBaseContext
 * first waits, for at most five seconds, for the previous app's loader, and then clears the static
 * singletons. restart flushes the queued writes, clears the statics, calls onCreate again on the
 * same app and waits for ready. awaitReady polls backgroundTasks.ready while idling the main
 * looper, for at most ten seconds. flushWrites blocks on an empty task submitted to the store's
 * executor.
 */
package com.solmevel.crossword_ro_integrame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ads.AdManager;
import crossword.game.OpenedLevels;
import config.RemoteConfigManager;
import crossword.game.AppTypefaces;
import gamestate.cache.GameStateStore;
import layout.PageLayout;

/**
 * The app as each test starts it (robolectric.properties names it): GlobalApp, with the static
 * state of the previous test's app cleared first, as a new process would have it.
 */
public class TestGlobalApp extends GlobalApp {
    /**
     * The previous test's app, kept so the next one can wait for its loader thread to finish.
     */
    static GlobalApp last;

    @Override
    protected void attachBaseContext(final Context base) {
        // The previous app's loader thread must not see this app's store.
        if (last != null && last.backgroundTasks != null) {
            // The wait is bounded so that a loader which never becomes ready cannot hang the run;
            // after five seconds the setup goes on anyway.
            final long end = System.currentTimeMillis() + 5000;
            while (!last.backgroundTasks.ready && System.currentTimeMillis() < end) {
                Thread.yield();
            }
        }
        // The statics are cleared before super runs, so GlobalApp's own startup cannot pick up the
        // previous test's singletons.
        clearStatics();
        last = this;
        super.attachBaseContext(base);
    }

    static void clearStatics() {
        GameStateStore.instance = null;
        PageLayout.instance = null;
        AppTypefaces.instance = null;
        AdManager.instance = null;
        RemoteConfigManager.instance = null;
        // This is a counter rather than a singleton, so it is reset to zero instead of null.
        OpenedLevels.count = 0;
    }

    /** Idles the main looper until the saved state is applied and the waiting screens go on. */
    public static void awaitReady(final GlobalApp app) {
        final long end = System.currentTimeMillis() + 10000;
        while (!app.backgroundTasks.ready && System.currentTimeMillis() < end) {
            // Idling on each pass lets the loader's work that was posted to the main thread run,
            // which ready may depend on. A timeout does not fail here; the test's own assertions
            // do.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more idle runs whatever was posted as ready turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new start of the app on the same data: statics cleared, the state loaded again. */
    public static void restart(final GlobalApp app) {
        flushWrites();
        clearStatics();
        // onCreate runs again on the same app object, so the database file is kept.
        app.onCreate();
        awaitReady(app);
    }

    /** Waits until the store's queued writes have reached the database. */
    public static void flushWrites() {
        try {
            // An empty task only proves that earlier writes are done when the executor runs its
            // tasks one at a time, in order.
            GameStateStore.instance.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (final Exception e) {
            // An interrupt or a failed task is turned into an AssertionError, so the test fails
            // instead of hiding it.
            throw new AssertionError(e);
        }
    }
}
