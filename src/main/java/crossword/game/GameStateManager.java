/*
 * Holds screens back until persisted game state has loaded. whenReady either starts a screen at
 * once, or shows a waiting layout and queues it. The loader thread then calls applyLoadedState,
 * which migrates older stored keys when initialized is set, records install time and the ad
 * preference into AppSettings, and configures LevelSource with a word list loader. After that it
 * sets ready and posts onStateReady for every queued screen on that screen's UI thread. The ready
 * flag and the queue are guarded by locking self.
 */
package crossword.game;

import android.content.Context;
import android.content.res.AssetManager;

import com.solmevel.crossword_ro_integrame.R;

import common.Constants;
import gamestate.cache.GameStateStore;
import gamestate.cache.StateMemoryCache;
import loader.WordListLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

public final class GameStateManager {

    public boolean initialized = false;
    public Context context = null;
    public ThreadPoolExecutor executor = null;
    public boolean ready = false;
    public final ArrayList<GameScreen> pendingScreens = new ArrayList<>();

    /**
     * Alias of this, used as the monitor for ready and pendingScreens.
     */
    public final GameStateManager self = this;

    public GameStateManager(Context ctx, ThreadPoolExecutor exec) {
        context = ctx;
        executor = exec;
    }

    /**
     * Checks ready under the lock but calls onStateReady outside it, so the callback never runs
     * while the monitor is held; when not ready, the waiting layout is set before the screen is
     * queued.
     */
    public void whenReady(final GameScreen screen) {
        boolean startImmediately = false;
        synchronized (self) {
            if (ready) {
                startImmediately = true;
            } else {
                screen.getActivity().setContentView(R.layout.waiting);
                pendingScreens.add(screen);
            }
        }
        if (startImmediately) {
            screen.onStateReady();
        }
    }

    public void applyLoadedState(final String version, final GameStateStore store) {
        // cMI is decided once, from whether the store was empty at that moment; "Y" turns on
        // AppSettings.newDesign, and the stored choice fixes it for later launches.
        String cmiValue = store.getString("cMI");
        if (cmiValue == null) {
            StateMemoryCache cache = store.memoryCache;
            // emptyCache is true only when there are no string entries and no int index has been
            // set (maxIndex below zero).
            boolean emptyCache = !(!cache.stringMap.isEmpty() || (cache.intArray.maxIndex >= 0));
            AppSettings.newDesign = emptyCache;
            store.putString("cMI", emptyCache ? "Y" : "N");
        } else {
            AppSettings.newDesign = cmiValue.equals("Y");
        }

        // Runs only when the loader found no "2Q". Storing version makes later launches skip this
        // block.
        if (initialized) {
            store.putString("2Q", version);
            boolean newInstall = InstallUtils.isNewInstall(context);

            if (store.getString("GeneratorLevel") != null) {
                String done = store.getString("done13331");
                String savedLevel = store.getString("level13331");
                int level = 0;
                if (done != null) {
                    level = Integer.valueOf(done);
                }
                // Keeps the low four bits of the done count and stores the level above them.
                if (savedLevel != null) {
                    // Example: done "37" and level "5" give 37 & 0xf = 5, plus 5 << 4 = 80, so 85
                    // is stored.
                    level = (level & 0xf) + (Integer.valueOf(savedLevel) << 4);
                }
                // A zero result is not written, so int key -1 stays unset.
                if (level != 0) {
                    store.memoryCache.setInt(-1, level);
                    store.saveIntAsync(-1, level);
                }
            }
            if (store.getString("CLOSED_RATE_DIALOG_4EVR") != null) {
                store.putString("cRD", "Y");
            } else if (!newInstall && ("1".equals(version) || "2".equals(version))) {
                int n = store.getInt("cCG", 0);
                store.putString("cRC", Integer.toString(2));
                store.putString("cNR", Integer.toString(Constants.rateInterval(2) + n));
            }

            String strAdConsent = store.getString("AdConsentPref");
            // Maps the old consent value: 1 or 2 become 2 (terms accepted), 3 becomes 3 (accepted
            // with non-personalized ads); an absent or other value stays 1 and writes nothing.
            int adConsent = 1;
            if (strAdConsent != null) {
                int i = Integer.valueOf(strAdConsent);
                if (i == 1 || i == 2) {
                    adConsent = 2;
                } else if (i == 3) {
                    adConsent = 3;
                }
            }
            if (adConsent == 2) {
                store.putString("cTOS", "y");
            } else if (adConsent == 3) {
                store.putString("cTOS", "y");
                AppSettings.nonPersonalizedAds = true;
                store.putString("cNPA", "Y");
            }
        }

        String strFirstRun = store.getString("cIT");
        long installTime;
        // The first launch without cIT stores the current time in seconds; later launches reuse
        // it, so installTime keeps the first-seen time.
        if (strFirstRun == null) {
            long now = InstallUtils.currentTimeSeconds();
            store.putString("cIT", Long.toString(now));
            installTime = now;
        } else {
            installTime = Long.valueOf(strFirstRun);
        }
        AppSettings.installTime = installTime;

        String strNonPersonalized = store.getString("cNPA");
        // Overrides any earlier AppSettings.nonPersonalizedAds from "cNPA".
        AppSettings.nonPersonalizedAds = strNonPersonalized != null && strNonPersonalized.equals("Y");

        // Levels and generator both point at the same asset, all levels are open and random tiles
        // are off; the loader gets the asset manager and a two-name dictionary.
        AssetManager assets = context.getAssets();
        LevelSource.levelsAsset = "L1_Q1";
        LevelSource.generatorAsset = "L1_Q1";
        TreeSet dictionary = new TreeSet(Arrays.asList("L1_Q1", "Q1"));
        LevelSource.allLevelsOpen = true;
        LevelSource.randomTileEnabled = false;
        LevelSource.loader = new WordListLoader(assets, LevelSource.levelsAsset, LevelSource.generatorAsset, dictionary);

        // ready is set before the queue is drained, so whenReady calls from this point start
        // screens directly instead of queuing them.
        synchronized (self) {
            ready = true;
        }
        for (final GameScreen screen : pendingScreens) {
            // Each callback is posted to its activity's UI thread because this method can run on
            // the loader thread.
            screen.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    screen.onStateReady();
                }
            });
        }
        pendingScreens.clear();
    }
}
