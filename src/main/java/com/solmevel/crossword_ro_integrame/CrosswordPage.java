/*
 * Runs one crossword game screen. onCreate keeps the screen on and registers the page with the
 * application's GameStateManager, but the layout, the CrosswordGame and all view wiring are built
 * only in onStateReady, so game stays null until then and the handlers check for that. Onscreen
 * state is tracked in two places: game.mode (1 normal, 2 hint panel, 3 question list) and
 * windowMode (2 while the question list fragment is added). Back presses unwind them in that
 * order. Game openings and hint requests bump counters in GameStateStore and may book the next ad
 * slot.
 */
package com.solmevel.crossword_ro_integrame;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ui.questions.QuestionListAdapter;

import ads.AdManager;

import base.ActivityHost;

import common.Constants;

import com.solmevel.crossword_ro_integrame.Layouts.CrosswordPageLayout;
import com.solmevel.crossword_ro_integrame.Views.CrosswordView;
import com.solmevel.crossword_ro_integrame.Views.InputButtonsView;
import com.solmevel.crossword_ro_integrame.Views.QuestionView;

import app.ui.GameEndFragment;
import app.ui.QuestionListFragment;

import game.CrosswordGame;

import loader.WordListLoader;

import model.Crossword;

import prefs.PreferencesHolder;

import gamestate.cache.GameStateStore;

import crossword.game.AppLinks;
import crossword.game.AppSettings;
import crossword.game.AppTypefaces;
import crossword.game.CharBuffer;
import crossword.game.GameScreen;
import crossword.game.GameStateManager;
import crossword.game.InstallUtils;
import crossword.game.LevelSource;

import java.util.Arrays;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class CrosswordPage extends ActivityHost implements GameScreen {
  // Passed to CrosswordGame when it is built in onStateReady.
  public final Handler handler = new Handler();
  public CrosswordGame game = null;
  // True only when the level extra is -1, which marks a generated random crossword.
  public boolean isRandomStart = false;

  // Set outside this file. The end-screen handlers read resultLevel from it and do nothing while
  // it is null.
  public GameEndFragment gameEndWindow = null;
  // 2 while the question list fragment is added and 1 otherwise. OpenQuestionList and
  // hideQuestionList switch it.
  public int windowMode = 1;
  public QuestionListFragment questionListFragment = null;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    GlobalApp globalApp = (GlobalApp) getApplication();
    GameStateManager backgroundTasks = globalApp.backgroundTasks;
    // Nothing else is set up here, so views and game must not be touched before onStateReady.
    backgroundTasks.whenReady(this);
  }

  @Override
  public final void onStateReady() {
    setContentView(R.layout.crossword_page);

    int levelToStart;
    // No extras gives level 0, and getInt also returns 0 when extras exist but lack the key.
    if (getIntent().getExtras() != null) {
      levelToStart = getIntent().getExtras().getInt("solmevel.levelToStart");
    } else {
      levelToStart = 0;
    }

    // Only a random start keeps the regenerate button. The layout container also gets the flag.
    if (levelToStart == -1) {
      isRandomStart = true;
      CrosswordPageLayout crosswordPageLayout = findViewById(R.id.crossword_page_container);
      crosswordPageLayout.randomStart = true;
    } else {
      isRandomStart = false;
      View regenButton = findViewById(R.id.cp_regen_button);
      regenButton.setVisibility(View.INVISIBLE);
    }

    final GameStateStore gameStateStore = GameStateStore.getInstance(this);

    game = new CrosswordGame(this, levelToStart, gameStateStore, handler);
    CrosswordView crosswordView = findViewById(R.id.cp_crossword);
    crosswordView.puzzle = game;
    game.crosswordView = crosswordView;
    Crossword crossword = game.crossword;
    crosswordView.rows = crossword.rows;
    crosswordView.columns = crossword.columns;
    // One RectF per word, allocated up front and sized by the word count.
    crosswordView.cellRects = new RectF[crossword.words.length];
    for (int i = 0; i < crosswordView.cellRects.length; ++i) {
      crosswordView.cellRects[i] = new RectF();
    }

    InputButtonsView inputButtonsView = findViewById(R.id.cp_input_buttons);
    inputButtonsView.puzzle = game;
    game.inputView = inputButtonsView;

    QuestionView questionView = findViewById(R.id.cp_question);
    game.questionView = questionView;

    game.hintLayout = findViewById(R.id.cp_get_hint);
    game.useHintBackground = findViewById(R.id.cp_use_hint_background);
    game.useHintButton = findViewById(R.id.cp_use_hint);
    game.openListButton = findViewById(R.id.cp_open_list);
    game.regenButton = findViewById(R.id.cp_regen_button);

    // Font settings:
    final AppTypefaces typefaces = AppTypefaces.getInstance(this);

    final TextView useHintTextView = findViewById(R.id.cp_use_hint);
    useHintTextView.setTypeface(typefaces.mediumTypeface);

    final TextView contactUsTextView = findViewById(R.id.cp_contact_us);
    contactUsTextView.setTypeface(typefaces.mediumTypeface);
    contactUsTextView.setPaintFlags(contactUsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    final TextView helpQuestion = findViewById(R.id.cp_help_question);
    final Typeface fontRegular = typefaces.regularTypeface;

    helpQuestion.setTypeface(fontRegular);
    ((TextView) findViewById(R.id.cp_help_already_done)).setTypeface(fontRegular);
    ((TextView) findViewById(R.id.cp_help_open_letters)).setTypeface(fontRegular);
    ((TextView) findViewById(R.id.cp_help_rem_letters)).setTypeface(fontRegular);
    ((TextView) findViewById(R.id.cp_help_show_answer)).setTypeface(fontRegular);

    // Selecting a word:
    int selectedIndex = -1;
    // Walks words in crossword.order and skips those whose bit is set in doneMask, so word indices
    // must stay below 32. The first open word with remaining() 0 wins. Failing that, the first
    // with letters left is used, and a random index is picked only when every word is done.
    // Example: order {2,0,1}, bit 0 done, word 2 has 3 left and word 1 has 0, so word 1 is
    // selected.
    int solvedNeedsChecking = -1;

    for (int i = 0; i < crossword.answers.length; ++i) {
      final int wordIndex = crossword.order[i];
      if ((game.doneMask & (1 << wordIndex)) != 0) continue;

      int remaining = crossword.words[wordIndex].remaining();

      if (remaining == 0) {
        if (selectedIndex == -1) {
          selectedIndex = wordIndex;
        }
      } else {
        if (solvedNeedsChecking == -1) {
          solvedNeedsChecking = wordIndex;
        }
      }
    }

    if (selectedIndex < 0) {
      if (solvedNeedsChecking >= 0) {
        selectedIndex = solvedNeedsChecking;
      } else {
        // Reached only when every word in the order is done.
        selectedIndex = crossword.random.nextInt(crossword.answers.length);
      }
    }

    game.selectWord(selectedIndex, false);

    // Showing the ads:
    AdManager adManager = AdManager.instance;
    if (adManager != null) {
      adManager.showAd(this);
    }

    // Counting game openings and scheduling the next ad:
    final GameStateStore openStore = GameStateStore.getInstance(this);
    PreferencesHolder prefsHolder = PreferencesHolder.getInstance(this);
    // The opening counter is stored as a string and incremented on every onStateReady, including
    // after recreate().
    int gamesOpened = openStore.getInt("cGOC", 0) + 1;
    openStore.putString("cGOC", Integer.toString(gamesOpened));
    long now = InstallUtils.currentTimeSeconds();
    GameStateStore prefs = prefsHolder.store;
    // An ad slot is booked only when openings exceed cNGA (default 4) and now is past both cNAT
    // and cNGAT. Missing times default to the install time + 240 and + 420. Example: booked at T with
    // cGOC 7 gives cNAT T+240, cNGAT T+420 and cNGA 9. So the next slot needs two more openings
    // and a time after T+420.
    int gamesOverLimit = gamesOpened - prefs.getInt("cNGA", 4);
    String nextAdTime = prefs.getString("cNAT");
    // A stored value that is not a number makes Long.parseLong throw.
    long adTime = nextAdTime == null ? AppSettings.installTime + 240 : Long.parseLong(nextAdTime);
    String nextGameAdTime = prefs.getString("cNGAT");
    long sinceAllowed = now - Math.max(adTime, nextGameAdTime == null ? AppSettings.installTime + 420 : Long.parseLong(nextGameAdTime));
    // Booking only moves the thresholds forward. The ad itself is shown above through AdManager.
    if (gamesOverLimit > 0 && sinceAllowed > 0L && AdManager.canShowAd(this)) {
      long shownAt = InstallUtils.currentTimeSeconds();
      int nextGames = prefs.getInt("cGOC", 0) + 2;
      prefs.putString("cNGAT", Long.toString(420 + shownAt));
      prefs.putString("cNAT", Long.toString(shownAt + 240));
      prefs.putString("cNGA", Integer.toString(nextGames));
    }
  }

  @Override
  public final ActivityHost getActivity() {
    return this;
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean processed = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      GoBack(null);
      processed = true;
    }
    // Back is always consumed here and routed to GoBack. Other keys go to the default handling.
    return processed || super.onKeyDown(keyCode, event);
  }

  // commitAllowingStateLoss lets the removal run even after the state is saved. Clearing the field
  // makes repeated calls do nothing.
  public void CloseGameEndWindow(View view) {
    if (gameEndWindow != null) {
      FragmentManager fm = getSupportFragmentManager();
      fm.beginTransaction().
              setCustomAnimations(R.anim.fade_in, R.anim.fade_out).
              remove(gameEndWindow).
              commitAllowingStateLoss();
      gameEndWindow = null;
    }
  }

  // Mode 2 (hint panel) closes the hint. Mode 3 (question list) returns to mode 1, shows the
  // bottom buttons again (regen only if regenEnabled) and hides the list. Any other mode, or no
  // game yet while the page waits for the saved state, leaves the page.
  public void GoBack(View view) {
    boolean handled = false;

    switch (game == null ? 1 : game.mode) {
      case 2: {
        game.closeHint();
        handled = true;
      }
      break;

      case 3: {
        game.mode = 1;
        game.useHintBackground.setVisibility(View.VISIBLE);
        game.useHintButton.setVisibility(View.VISIBLE);
        game.openListButton.setVisibility(View.VISIBLE);
        if (game.regenEnabled) {
          game.regenButton.setVisibility(View.VISIBLE);
        }

        // Also drops the list fragment and puts windowMode back to 1.
        game.page.hideQuestionList();

        handled = true;
      }
      break;

      default:
        break;
    }

    if (handled) {
      return;
    }

    // Reached in mode 1, or before the game exists.
    super.onBackPressed();
  }

  // resultLevel 1 does nothing. Levels 2 and 3 push cNAT to now + 240, which delays both ad gates
  // because each takes the later of cNAT and its own time. They then open a package, and level 2
  // also records cRD.
  public void GameEndImageClick(View v) {
    GameEndFragment gw = gameEndWindow;
    if (gw == null) {
      return;
    }

    switch (gw.resultLevel) {
      case 1: {
      }
      break;

      case 2: {
        GameStateStore gameStateStore = PreferencesHolder.getInstance(this).store;
        gameStateStore.putString("cRD", "Y");

        long nextTime = InstallUtils.currentTimeSeconds() + 240;
        gameStateStore.putString("cNAT", Long.toString(nextTime));
        gw.soundEnabled = true;

        // Opens this app's own package id.
        AppLinks.openApp(this, "com.solmevel.crossword_ro_integrame");
      }
      break;

      case 3: {
        PreferencesHolder preferencesHolder = PreferencesHolder.getInstance(this);

        long nextTime = InstallUtils.currentTimeSeconds() + 240;
        preferencesHolder.store.putString("cNAT", Long.toString(nextTime));
        gw.soundEnabled = true;

        // Opens the first entry of the shared package list.
        AppLinks.openApp(this, Constants.appPackages[0]);
      }
      break;
    }
  }

  // Levels 1 and 3 open the rating flow, and level 2 acts like the image click at level 2.
  public void OnClickOnEndScreenButton(View v) {
    GameEndFragment gw = gameEndWindow;
    if (gw == null) {
      return;
    }

    switch (gw.resultLevel) {
      case 1: {
        AppLinks.rateApp(this);
      }
      break;

      case 2: {
        GameStateStore gameStateStore = PreferencesHolder.getInstance(this).store;
        gameStateStore.putString("cRD", "Y");

        long nextTime = InstallUtils.currentTimeSeconds() + 240;
        gameStateStore.putString("cNAT", Long.toString(nextTime));
        gw.soundEnabled = true;

        AppLinks.openApp(this, "com.solmevel.crossword_ro_integrame");
      }
      break;

      case 3: {
        AppLinks.rateApp(this);
      }
      break;
    }
  }

  // Levels 1 and 3 open contact, and level 2 opens the rating flow.
  public void OnClickGameEndBottomText(View v) {
    GameEndFragment gw = gameEndWindow;
    if (gw == null) {
      return;
    }

    switch (gw.resultLevel) {
      case 1: {
        OnContactUs(null);
      }
      break;

      case 2: {
        AppLinks.rateApp(this);
      }
      break;

      case 3: {
        OnContactUs(null);
      }
      break;
    }
  }

  // Moves the generator level on by one and restarts the page to build a new crossword.
  public void NewRandomCrossword(View view) {
    GameStateStore gameStateStore = GameStateStore.getInstance(this);

    WordListLoader wordLists = LevelSource.loader;
    wordLists.ensureLoaded();
    // offsets holds one entry more than there are levels. Example: length 6 gives 5 levels, so
    // level 4 wraps to 0. A length of 1 makes the modulo divide by zero.
    final int levelCount = wordLists.generatorData.offsets.length - 1;
    int currentLevel = gameStateStore.getGeneratorLevel();
    int nextLevel = (currentLevel + 1) % levelCount;
    gameStateStore.putString("GeneratorLevel", Integer.toString(nextLevel));
    // The slot is written, both in memory and saved, only when it is not already 0.
    if (gameStateStore.memoryCache.getInt(-1) != 0) {
      gameStateStore.memoryCache.setInt(-1, 0);
      gameStateStore.saveIntAsync(-1, 0);
    }

    CloseGameEndWindow(view);
    hideQuestionList();

    // recreate keeps the same intent, so the page comes back as a random start and runs
    // onStateReady again.
    recreate();
  }

  // The fragment object is kept, so OpenQuestionList can add it again without rebuilding it.
  public final void hideQuestionList() {
    if (windowMode == 2 && questionListFragment != null) {
      windowMode = 1;

      FragmentManager fm = getSupportFragmentManager();
      fm.beginTransaction().remove(questionListFragment).commitAllowingStateLoss();
    }
  }

  public void OnUseHint(View view) {
    if (game == null) {
      return;
    }

    // Opening hints on an unfinished word counts toward cHOC. The ad gate works like the one for
    // game openings: threshold cNHA (default 5), times cNAT and cNHAT (default install time + 300). A
    // booking raises the threshold to count + 4.
    boolean isCompleted = (game.doneMask & (1 << game.currentIndex)) != 0;
    // Counting happens in any mode, even when the panel is already open.
    if (!isCompleted) {
      final GameStateStore gameStateStore = GameStateStore.getInstance(this);
      PreferencesHolder prefsHolder = PreferencesHolder.getInstance(this);
      int hintsCount = gameStateStore.getInt("cHOC", 0);
      ++hintsCount;
      gameStateStore.putString("cHOC", Integer.toString(hintsCount));

      long now = InstallUtils.currentTimeSeconds();
      GameStateStore prefs = prefsHolder.store;
      int hintsOverLimit = hintsCount - prefs.getInt("cNHA", 5);
      String nextAdTime = prefs.getString("cNAT");
      long adTime = nextAdTime == null ? AppSettings.installTime + 240 : Long.parseLong(nextAdTime);
      String nextHintAdTime = prefs.getString("cNHAT");
      long sinceAllowed = now - Math.max(adTime, nextHintAdTime == null ? AppSettings.installTime + 300 : Long.parseLong(nextHintAdTime));

      final boolean canShowAd = hintsOverLimit > 0 && sinceAllowed > 0L && AdManager.canShowAd(this);
      if (canShowAd) {
        long nextTime = InstallUtils.currentTimeSeconds();
        int nextHints = prefs.getInt("cHOC", 0) + 4;

        prefs.putString("cNHAT", Long.toString(300 + nextTime));
        prefs.putString("cNAT", Long.toString(nextTime + 240));

        prefs.putString("cNHA", Integer.toString(nextHints));
      }
    }

    // The panel opens only from mode 1. While it is shown the bottom buttons are hidden, and
    // GoBack in mode 2 closes it.
    if (game.mode == 1) {
      game.mode = 2;
      game.hintLayout.questionText.setText(game.crossword.questions[game.currentIndex]);
      isCompleted = (game.doneMask & (1 << game.currentIndex)) != 0;
      // A done word shows only the already-done text, with no hint actions.
      if (isCompleted) {
        game.hintLayout.alreadyDoneText.setVisibility(View.VISIBLE);
        game.hintLayout.openLettersButton.setVisibility(View.GONE);
        game.hintLayout.removeLettersButton.setVisibility(View.GONE);
        game.hintLayout.showAnswerButton.setVisibility(View.GONE);
      } else {
        game.hintLayout.alreadyDoneText.setVisibility(View.GONE);
        game.hintLayout.openLettersButton.setVisibility(View.VISIBLE);
        game.hintLayout.removeLettersButton.setVisibility(View.VISIBLE);
        game.hintLayout.showAnswerButton.setVisibility(View.VISIBLE);
      }
      game.useHintBackground.setVisibility(View.INVISIBLE);
      game.useHintButton.setVisibility(View.INVISIBLE);
      game.openListButton.setVisibility(View.INVISIBLE);
      game.regenButton.setVisibility(View.INVISIBLE);
      game.hintLayout.setVisibility(View.VISIBLE);
    }
  }

  public void OnContactUs(View view) {
    AppLinks.contactUs(this);
  }

  public void OnOpenShareDialog(View view) {
    AppLinks.shareApp(this);
  }

  // Opens the first empty cell of the current word, scanning rows then columns, and writes the
  // answer letter there. The hint panel is closed first, even when there is nothing left to open.
  public void OnRequestOpenLetter(View view) {
    if (game == null) {
      return;
    }

    game.closeHint();

    if ((game.doneMask & (1 << game.currentIndex)) != 0) return;
    Crossword currentCrossword = game.crossword;

    Crossword.Word currentWord = currentCrossword.words[game.currentIndex];
    int remaining = 0;
    int firstRow = -1, firstColumn = -1;
    for (int r = currentWord.startRow; r <= currentWord.endRow; ++r) {
      for (int c = currentWord.startCol; c <= currentWord.endCol; ++c) {
        // A '\0' in userGrid marks an empty cell.
        if (game.userGrid[r][c] == '\0') {
          ++remaining;
          if (firstRow == -1) {
            firstRow = r;
            firstColumn = c;
          }
        }
      }
    }

    if (remaining == 0) return;

    // When one cell is left, the whole answer is revealed instead, which also finishes the word.
    if (remaining == 1) {
      game.revealAnswer();
      return;
    }

    // Each opened letter is counted in the current word's tries.
    ++game.tries[game.currentIndex];
    // A word spans one row or one column, so one offset is 0 and max gives the letter position.
    // Example: vertical word with startRow 2 and empty cell at row 5 gives index 3.
    int letterIndex = Math.max(firstRow - currentWord.startRow, firstColumn - currentWord.startCol);
    char[] selectedAnswer = currentCrossword.answers[game.currentIndex];

    game.setLetter(firstRow, firstColumn, selectedAnswer[letterIndex]);
    game.crosswordView.invalidate();

    // Bit i marks answer position i as opened. The keys for those letters are marked used so they
    // cannot be typed again.
    final int openedLetterMask = game.getLetterMask();
    char[] answers = currentCrossword.answers[game.currentIndex];

    game.inputView.resetSelection();
    InputButtonsView inputView = game.inputView;
    for (int i = 0; i < answers.length; ++i) {
      if ((openedLetterMask & (1 << i)) != 0) {
        inputView.markKeyUsed(answers[i], i);
      }
    }

    // Opened letters are already placed, so only the rest stay selectable:
    CharBuffer selection = game.inputView.selectionState;
    selection.length = answers.length;
    Arrays.fill(selection.chars, '\0');
    for (int i = 0; i < answers.length; ++i) {
      if ((openedLetterMask & (1 << i)) != 0) {
        selection.chars[i] = answers[i];
        selection.length--;
      }
    }
    game.inputView.invalidate();
  }

  // Strips the keyboard for the current word down to the letters still needed. Letters at
  // positions not in the opened mask are counted into the shared Crossword.counts buckets given by
  // Constants.letterIndex. Each key letter then uses up one count, and any letter without a count
  // becomes '@'. Example: answer CASA with nothing opened gives C1 A2 S1, and keys CAXSAA become
  // CA@SA@.
  public void OnRequestRemoveLetters(View view) {
    if (game == null) {
      return;
    }

    game.closeHint();

    if ((game.doneMask & (1 << game.currentIndex)) != 0) return;
    final int openedLetterMask = game.getLetterMask();
    Crossword currentCrossword = game.crossword;
    // counts is static and shared, so it is cleared before each use.
    Arrays.fill(Crossword.counts, 0);

    char[] letters = currentCrossword.answers[game.currentIndex];

    for (int i = 0; i < letters.length; ++i) {
      if ((openedLetterMask & (1 << i)) == 0) {
        final int idx = Constants.letterIndex(letters[i]);
        Crossword.counts[idx]++;
      }
    }

    for (int i = 0; i < currentCrossword.board[game.currentIndex].length; ++i) {
      char board = currentCrossword.board[game.currentIndex][i];
      // '@' marks a key already removed and '\0' an empty key, so both are skipped.
      if (board != '@' && board != '\0') {
        final int idx = Constants.letterIndex(board);
        if (Crossword.counts[idx] > 0) {
          --Crossword.counts[idx];
        } else {
          currentCrossword.board[game.currentIndex][i] = '@';
        }
      }
    }

    // Remember that the extra letters of this word were removed:
    game.removedMask |= 1 << game.currentIndex;

    game.inputView.resetSelection();
    // Rebuilds the keys from the edited board row.
    game.inputView.setKeyLetters(currentCrossword.board[game.currentIndex]);
    game.inputView.invalidate();
  }

  public void OnRequestShowAnswer(View view) {
    if (game == null) {
      return;
    }

    game.revealAnswer();
  }

  // Works only when no list is shown. It switches to mode 3, hides the bottom buttons and adds the
  // list over the full page.
  public void OpenQuestionList(View view) {
    if (game == null || windowMode != 1) return;

    game.mode = 3;
    game.useHintBackground.setVisibility(View.INVISIBLE);
    game.useHintButton.setVisibility(View.INVISIBLE);
    game.openListButton.setVisibility(View.INVISIBLE);
    game.regenButton.setVisibility(View.INVISIBLE);

    // The fragment and adapter are created once per page and reused, and the data is refreshed on
    // every open.
    if (questionListFragment == null) {
      questionListFragment = new QuestionListFragment();
      questionListFragment.appState = game;
      QuestionListAdapter adapter = new QuestionListAdapter(game, this);
      questionListFragment.listAdapter = adapter;
    }
    questionListFragment.listAdapter.notifyDataSetChanged();

    windowMode = 2;

    FragmentManager fm = getSupportFragmentManager();
    fm.beginTransaction().add(R.id.cp_full_page, questionListFragment, null).commitAllowingStateLoss();
  }
}
