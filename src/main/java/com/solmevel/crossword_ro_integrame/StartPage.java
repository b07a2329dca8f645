/*
 * Runs the start screen: a grid of level cells in a RecyclerView fed by GridAdapter, plus a popup
 * menu of links and info pages. After creation the layout waits for onStateReady, which builds the
 * list, restores the scroll, offers the terms once and may fetch remote config. onPause saves the
 * first visible level and its top offset under "LLI" and "LLT", and restoreScrollPosition reads
 * them back. onResume redraws the cells that openLevel recorded in OpenedLevels, then restores the
 * scroll and may fetch again. Taps go through onLevelClick, which opens a level, shows the solved
 * dialog or ignores a locked level.
 */
package com.solmevel.crossword_ro_integrame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.solmevel.crossword_ro_integrame.Grid.GridAdapter;

import base.ActivityHost;

import crossword.game.AppLinks;
import crossword.game.AppSettings;
import crossword.game.AppTypefaces;
import crossword.game.GameScreen;
import crossword.game.LevelSource;
import crossword.game.OpenedLevels;

import config.FetchCompleteListener;
import config.RemoteConfigManager;

import dialogs.CrosswordSolved;
import dialogs.InitialTerms;

import levels.LevelSpanLookup;
import holders.LevelViewHolder;

import loader.WordListLoader;

import remote.ConfigClient;
import remote.FetchSuccessStep;

import remotefetch.FetchIntervalContinuation;

import androidx.appcompat.content.res.AppCompatResources;

import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import gamestate.cache.GameStateStore;
import gamestate.cache.StringCacheWriter;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

public class StartPage extends ActivityHost implements GameScreen {
    /**
     * IDs of the menu buttons that get the shared listener and typeface; an ID not found in the
     * inflated layout is skipped.
     */
    public static final int[] MENU_BUTTON_IDS = new int[] {
        R.id.menu_rate_us,
        R.id.menu_contact_us,
        R.id.menu_share,
        R.id.menu_about,
        R.id.menu_ad_settings
    };
    /**
     * Set to this in onCreate; each menu action does nothing while it is still null.
     */
    public StartPage activity = null;
    public GameStateStore gameStateStore = null;
    public RecyclerView crosswordList = null;
    public GridAdapter gridAdapter = null;
    /**
     * Created on the first menu click and reused for every later one.
     */
    public PopupWindow menu_window = null;
    /**
     * Counts calls to fetchRemoteConfig; only its parity is used.
     */
    public int resume_count = 0;

    public void OnMenuClick(View v) {
        if (menu_window == null) {
            Context context = getApplicationContext();
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the popup's wrap_content sizes decide the layout.
            View menuView = layoutInflater.inflate(R.layout.menu_layout, null);
            Typeface typeface = AppTypefaces.getInstance(this).regularTypeface;
            Button button;
            for (int button_id : MENU_BUTTON_IDS) {
                button = menuView.findViewById(button_id);
                if (button != null) {
                    button.setOnClickListener(menuClickListener);
                    button.setTypeface(typeface);
                }
            }

            // The true argument makes the popup focusable, so it takes input focus while it is
            // shown.
            menu_window = new PopupWindow(
                    menuView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            menu_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Shows the popup below the tapped view, whether it was just built or reused.
        menu_window.showAsDropDown(v);
    }

    /**
     * Handles every menu button and dismisses the popup after any click, including IDs none of the
     * cases match.
     */
    public final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_rate_us:
                    if (activity != null)
                        AppLinks.rateApp(activity);
                    break;
                case R.id.menu_contact_us:
                    if (activity != null)
                        AppLinks.contactUs(activity);
                    break;
                case R.id.menu_share:
                    if (activity != null)
                        AppLinks.shareApp(activity);
                    break;
                case R.id.menu_about:
                    if (activity != null) {
                        Intent intent = new Intent(activity, AboutGamePage.class);
                        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the page
                        // in the task instead of stacking a second one.
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                        );
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.menu_ad_settings:
                    if (activity != null) {
                        Intent intent = new Intent(activity, AdSettingsPage.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                        );
                        activity.startActivity(intent);
                    }
                    break;
            }
            if (menu_window != null)
                menu_window.dismiss();
        }
    };

    @Override
    public final ActivityHost getActivity() { return this; }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this; // Помещаем контекст в переменную для обработчиков событий
        // The store is fetched here, but the layout is built only in onStateReady, so fields such
        // as crosswordList stay null until then.
        gameStateStore = GameStateStore.getInstance(this);
        ((GlobalApp)getApplication()).backgroundTasks.whenReady(this);
    }

    @Override
    public final void onStateReady() {
        // Until this runs, crosswordList and gridAdapter are null, which is why onResume, onPause
        // and restoreScrollPosition check them first.
        setContentView(R.layout.start_page);
        crosswordList = findViewById(R.id.sp_crossword_list);  // Получаем элементы

        gridAdapter = new GridAdapter(this);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppSettings.startPageColumns);
        // Span sizes come from a LevelSpanLookup built with the adapter's level count.
        gridLayoutManager.setSpanSizeLookup(new LevelSpanLookup(gridAdapter.levelCount));
        crosswordList.setLayoutManager(gridLayoutManager);
        crosswordList.setAdapter(gridAdapter);
        // Adapter changes are declared not to change the list's own size, so item updates don't
        // trigger a full relayout.
        crosswordList.setHasFixedSize(true);
        final SimpleItemAnimator itemAnimator = (SimpleItemAnimator)crosswordList.getItemAnimator();
        // Change animations are turned off, so the notifyItemChanged calls in onResume redraw
        // cells in place without a crossfade.
        if (itemAnimator != null)
            itemAnimator.setSupportsChangeAnimations(false);

        new FastScrollerBuilder(crosswordList).setThumbDrawable(
                AppCompatResources.getDrawable(
                        crosswordList.getContext(),
                        R.drawable.afs_thumb_night)).build();
        // Runs only after the layout manager is attached, because restoring scrolls through that
        // manager.
        restoreScrollPosition();

        // The flag is written before the dialog is shown, so the terms are offered at most once,
        // even when isStateSaved() is true and the dialog is skipped.
        if (gameStateStore.getString("cTOS") == null) {
            gameStateStore.putString("cTOS", "y");
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (!fragmentManager.isStateSaved()) {
                (new InitialTerms()).show(fragmentManager, "InitialTerms");
            }
        }
        // The first call raises resume_count to 1, which is odd, so a fetch starts.
        fetchRemoteConfig();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (crosswordList != null) {
            final GridLayoutManager manager = (GridLayoutManager)crosswordList.getLayoutManager();
            if (manager != null) {
                // The column count is reread from resources on each resume, so a configuration
                // change can alter it, and the span count is set only when it differs.
                final int columnCount = getResources().getInteger(R.integer.start_page_cols);
                if (manager.getSpanCount() != columnCount)
                    manager.setSpanCount(columnCount);
            }
        }

        // OpenedLevels holds the levels that openLevel launched; entries at or above levelCount
        // are skipped.
        if (gridAdapter != null) // Вызываем перерисовку ячеек еще раз, если текущий элемент был открыт
            for (int i = 0; i < OpenedLevels.count; i++) {
                int level_num = OpenedLevels.levels[i];
                if (level_num < gridAdapter.levelCount) {
                    // Besides the notify, a holder already on screen is rebound right away with
                    // the current cell type.
                    gridAdapter.notifyItemChanged(level_num);
                    LevelViewHolder holder = (LevelViewHolder) crosswordList.findViewHolderForAdapterPosition(level_num);
                    if (holder != null)
                        holder.bind(gridAdapter.getCellType(level_num));
                }
            }
        // Cleared so the next resume refreshes only levels opened after this point.
        OpenedLevels.count = 0;
        restoreScrollPosition();
        fetchRemoteConfig();
    }

    // Remote config is fetched on every second call
    public final void fetchRemoteConfig() {
        resume_count++;
        // Fetches only when the incremented count is odd, so calls 1, 3 and 5 fetch while calls 2
        // and 4 do nothing.
        if ((resume_count & 0x1) == 1) {
            // The manager is created lazily on the first fetch and shared through its static
            // instance afterwards.
            if (RemoteConfigManager.instance == null)
                RemoteConfigManager.instance = new RemoteConfigManager(this);
            final RemoteConfigManager manager = RemoteConfigManager.instance;
            final ConfigClient client = manager.remoteConfig;
            final ConfigFetchHandler fetchHandler = client.fetchHandler;
            final ConfigMetadataClient metadata = fetchHandler.frcMetadata;
            // Uses the stored minimum fetch interval, falling back to the default when none is stored.
            final long interval = metadata.frcMetadata.getLong("minimum_fetch_interval_in_seconds",
                    ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
            // The chain starts from the cached configs, applies the interval check on the fetch
            // handler's executor and maps the response to null. On success it runs
            // FetchSuccessStep on the client's executor, and FetchCompleteListener receives the
            // completion either way.
            final Task cached = fetchHandler.fetchedConfigsCache.get();
            final Task fetched = cached
                    .continueWithTask(fetchHandler.executor, new FetchIntervalContinuation(fetchHandler, interval))
                    .onSuccessTask(fetchResponse -> Tasks.forResult(null));
            fetched.onSuccessTask(client.executor, new FetchSuccessStep(client))
                    .addOnCompleteListener(new FetchCompleteListener(manager));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        /* Записываем в кеш параметры списка */
        if (crosswordList != null) {
            // Any exception while saving is swallowed, so pausing is never interrupted by a failed
            // save.
            try {
                final GridLayoutManager layoutManager = (GridLayoutManager)crosswordList.getLayoutManager();
                final View topView = crosswordList.getChildAt(0);
                final int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // The offset is the first child's top minus the top padding, or 0 with no
                // children. For example, a child scrolled to -30 with padding 0 saves -30, which
                // later feeds scrollToPositionWithOffset.
                final int topOffset = topView == null ? 0 : topView.getTop() - crosswordList.getPaddingTop();
                if (gameStateStore != null) {
                    final String levelValue = Integer.toString(firstVisible);
                    // The memory cache is updated at once so a later restore in this process sees
                    // the value, while the disk write runs on the store's executor.
                    gameStateStore.memoryCache.stringMap.put("LLI", levelValue);
                    gameStateStore.executor.execute(new StringCacheWriter(gameStateStore, "LLI", levelValue));
                    final String topValue = Integer.toString(topOffset);
                    gameStateStore.memoryCache.stringMap.put("LLT", topValue);
                    gameStateStore.executor.execute(new StringCacheWriter(gameStateStore, "LLT", topValue));
                }
            }
            catch (Exception e) {
            }
        }
    }

    public final void restoreScrollPosition() {
        if (crosswordList != null && gameStateStore != null) {
            final GameStateStore store = gameStateStore;
            // A missing "LLI" means nothing has been saved in the current format, so the legacy
            // key is tried and converted instead.
            final String savedLevel = store.memoryCache.getString("LLI");
            int restoredLevel;
            if (savedLevel == null) {
                final String legacyPosition = store.getString("SCROLL_POSITION_v1");
                if (legacyPosition != null) {
                    // Пересчитываем старую позицию прокрутки в номер уровня
                    final float gridNumber = Float.valueOf(legacyPosition);
                    final int maxElements = AppSettings.startPageColumns;
                    final Display display = getWindowManager().getDefaultDisplay();
                    final DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    // Example: 360 dp wide and 3 columns give 360 * 1.2 / (2 * 0.2 + 3.6) = 108,
                    // so a saved 1000 gives ceil(9.26) = 10 lines, level 30.
                    final int lines = (int) Math.ceil(gridNumber
                            / ((int) (outMetrics.widthPixels / outMetrics.density) * 1.2F
                                    / ((maxElements - 1) * 0.2F + (maxElements + 0.6F))));
                    final WordListLoader loader = LevelSource.loader;
                    // The word list must be loaded before its offsets array is read.
                    loader.ensureLoaded();
                    // With n offsets there are n - 1 levels, so the last index is n - 2; for
                    // example, 101 offsets give levels 0 to 99.
                    final int maxLevel = loader.levelData.offsets.length - 1 - 1;
                    restoredLevel = Math.min(lines * AppSettings.startPageColumns, maxLevel);
                    // Searches downward from 6 levels past the estimate for the nearest level with
                    // a nonzero status, stopping at the floor 12 levels below it or at 0.
                    int position = Math.min(restoredLevel + 6, maxLevel);
                    final int lowest = Math.max(0, restoredLevel - 12);
                    // Ищем ближайший уровень с ненулевым статусом
                    for (; position > lowest && store.memoryCache.getInt(position) == 0; position--) {}
                    // The search can only move the target earlier. For example, an estimate of 30
                    // with statuses nonzero up to level 22 starts at 36, stops at 22 and restores
                    // 22. If every level is zero, it ends at the floor of 18.
                    if (position < restoredLevel)
                        restoredLevel = position;
                    // The converted position is saved under the new keys with a top offset of 0,
                    // so this conversion runs only while "LLI" is missing.
                    final String levelValue = Integer.toString(restoredLevel);
                    store.memoryCache.stringMap.put("LLI", levelValue);
                    store.executor.execute(new StringCacheWriter(store, "LLI", levelValue));
                    final String topValue = Integer.toString(0);
                    store.memoryCache.stringMap.put("LLT", topValue);
                    store.executor.execute(new StringCacheWriter(store, "LLT", topValue));
                } else {
                    // -13331 is the marker for having no saved position, and it blocks the scroll
                    // below.
                    restoredLevel = -13331;
                }
            } else {
                restoredLevel = Integer.valueOf(savedLevel);
            }
            final String savedTop = gameStateStore.memoryCache.getString("LLT");
            // The scroll is restored only when both the level and the offset are present;
            // Integer.valueOf throws on a stored value that is not a number.
            final int restoredTop = savedTop == null ? -13331 : Integer.valueOf(savedTop);
            if (restoredLevel != -13331 && restoredTop != -13331) {
                final GridLayoutManager layoutManager = (GridLayoutManager)crosswordList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(restoredLevel, restoredTop);
            }
        }
    }

    public final void onLevelClick(final int elemNumber) {
        if (gameStateStore == null)
            return;
        // The low two bits of the stored status give the cell type; for example, a status of 6
        // gives type 2.
        final int elemStatus = gameStateStore.memoryCache.getInt(elemNumber);
        final int cellType = elemStatus & 3;
        // Index -1 is handled on its own and always opens. When its type is 1, "GeneratorLevel"
        // first advances modulo the generator count, so 4 with 5 entries wraps to 0, and its
        // status is reset to 0.
        if (elemNumber == -1) {
            if (cellType == 1) {
                final WordListLoader loader = LevelSource.loader;
                loader.ensureLoaded();
                final int generatorCount = loader.generatorData.offsets.length - 1;
                gameStateStore.putString("GeneratorLevel",
                        Integer.toString((gameStateStore.getGeneratorLevel() + 1) % generatorCount));

                // Writes only when the status is not already 0, so no needless async save is
                // queued.
                if (gameStateStore.memoryCache.getInt(-1) != 0) {
                    gameStateStore.memoryCache.setInt(-1, 0);
                    gameStateStore.saveIntAsync(-1, 0);
                }
            }
            openLevel(elemNumber);
            return;
        }
        // When LevelSource.allLevelsOpen is set, every level counts as unlocked.
        final int levelMode = LevelSource.allLevelsOpen ? 1 : elemStatus;

        // A level with status 0 opens only when its index is below the column count; type 1 shows
        // CrosswordSolved instead of opening.
        if (elemNumber < AppSettings.startPageColumns || levelMode != 0 || cellType == 2 || cellType == 1) {
            if (cellType == 1) {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                // The dialog is skipped when the fragment state is already saved, since committing
                // a fragment after that throws IllegalStateException.
                if (!fragmentManager.isStateSaved()) {
                    CrosswordSolved dialog = new CrosswordSolved();
                    // The dialog receives the level index and the shared store it acts on.
                    dialog.levelIndex = elemNumber;
                    dialog.stateStore = gameStateStore;
                    dialog.show(fragmentManager, "CrosswordSolved");
                }
            } else
                openLevel(elemNumber);
        }
    }

    public final void openLevel(final int elemNumber) {
        int count = OpenedLevels.count;
        // Records the level for the refresh in onResume only while the fixed array has room; when
        // it is full, the level still opens but is not refreshed later.
        if (count < OpenedLevels.levels.length) {
            OpenedLevels.count = count + 1;
            OpenedLevels.levels[count] = elemNumber;
        }
        Intent intent = new Intent(this, CrosswordPage.class);
        // The level index travels under the "solmevel.levelToStart" extra, and -1 is passed
        // through unchanged.
        intent.putExtra("solmevel.levelToStart", elemNumber);
        // These flags reuse an existing CrosswordPage in the task instead of stacking another one.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
