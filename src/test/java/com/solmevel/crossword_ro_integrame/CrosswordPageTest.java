/*
 * Drives CrosswordPage through Robolectric. Helpers open a level by intent, wait for the app's
 * saved state, tap keys and cells with synthetic touches, and advance the main looper so that 150
 * ms key moves finish. The tests cover solving, wrong answers, crossing cells, the end window,
 * back, grid line drawing, ad bookings, the hint panel and its actions, and the question list.
 * State checks read GameStateStore.instance, whose memory cache keeps per-level ints and string
 * counters across pages.
 */
package com.solmevel.crossword_ro_integrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import game.CrosswordGame;
import gamestate.cache.GameStateStore;
import model.Crossword;
import widgets.LetterButton;

@RunWith(RobolectricTestRunner.class)
public class CrosswordPageTest {

    static CrosswordPage open(final int level) {
        // get returns the activity after setup has taken it to resumed.
        return start(level).get();
    }

    static ActivityController<CrosswordPage> start(final int level) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrosswordPage.class)
                .putExtra("solmevel.levelToStart", level);
        final ActivityController<CrosswordPage> controller = Robolectric.buildActivity(CrosswordPage.class, intent).setup();
        // setup alone is not enough: the page has no game until the app's loading is done, which
        // awaitReady waits for.
        TestGlobalApp.awaitReady((GlobalApp) RuntimeEnvironment.getApplication());
        return controller;
    }

    static void idle(final long millis) {
        // Robolectric's paused looper runs only the work due within this span of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(final View view, final float x, final float y) {
        // A down at time 0 and an up at 10 ms make a tap; the 200 ms idle outlasts the 150 ms key
        // move, so the key has landed before the next tap.
        final MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
    }

    /** Taps free keys with these letters, each into the next free slot. */
    static void type(final CrosswordGame game, final String letters) {
        for (final char letter : letters.toCharArray()) {
            // freeKey returns the first match, so a letter needed twice uses two keys, because the
            // first one has left the keyboard.
            final LetterButton key = freeKey(game, letter);
            assertNotNull("no key " + letter, key);
            tap(game.inputView, key.bounds.centerX(), key.bounds.centerY());
        }
    }

    static LetterButton freeKey(final CrosswordGame game, final char letter) {
        for (final LetterButton[] row : game.inputView.keyButtons) {
            for (final LetterButton key : row) {
                // A key is free only if it is shown, sits on the keyboard (slotIndex -1) and has
                // the letter.
                if (key.visible && key.slotIndex == -1 && key.letter == letter) {
                    return key;
                }
            }
        }
        return null;
    }

    /** The letters of the current word that are not yet in the grid. */
    static String missing(final CrosswordGame game) {
        final char[] answer = game.crossword.answers[game.currentIndex];
        final int known = game.getLetterMask();
        final StringBuilder letters = new StringBuilder();
        for (int i = 0; i < answer.length; ++i) {
            // Bit i of the letter mask marks answer letter i as known; with mask 0b101 and answer
            // "MĂR" the result is "Ă".
            if ((known & (1 << i)) == 0) {
                letters.append(answer[i]);
            }
        }
        return letters.toString();
    }

    static void tapCell(final CrosswordPage page, final int row, final int col) {
        final com.solmevel.crossword_ro_integrame.Views.CrosswordView view = page.game.crosswordView;
        // Taps the centre of the cell, found from the view's grid origin and cell size.
        tap(view, view.gridLeft + view.cellWidth * (col + 0.5f), view.gridTop + view.cellHeight * (row + 0.5f));
    }

    @Test
    public void openingALevelShowsItsGridClueAndKeys() {
        final CrosswordPage page = open(0);
        final CrosswordGame game = page.game;
        final Crossword crossword = game.crossword;
        assertTrue(crossword.words.length > 0);
        assertEquals(crossword.questions[game.currentIndex], ((TextView) page.findViewById(R.id.cp_question)).getText().toString());
        // One input slot per answer letter.
        assertEquals(crossword.answers[game.currentIndex].length, game.inputView.slotCount);
        // Every letter still to type must have a free key.
        for (final char letter : missing(game).toCharArray()) {
            assertNotNull(freeKey(game, letter));
        }
        assertEquals(View.INVISIBLE, page.findViewById(R.id.cp_regen_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cp_crossword).getVisibility());
        // Opened: low bits 2.
        assertEquals(2, GameStateStore.instance.memoryCache.getInt(0) & 3);
    }

    @Test
    public void aRightWordIsSolvedSavedAndTheNextWordSelected() {
        final CrosswordPage page = open(1);
        final CrosswordGame game = page.game;
        final int word = game.currentIndex;
        final Crossword.Word cells = game.crossword.words[word];
        type(game, missing(game));
        // The word's doneMask bit is set and its letters reach the player's grid.
        assertTrue((game.doneMask & (1 << word)) != 0);
        assertEquals(game.crossword.answers[word][0], game.userGrid[cells.startRow][cells.startCol]);
        // The level's int keeps the solved-word mask from bit 4 up and the value 3 in bits 2 and
        // 3.
        final int progress = GameStateStore.instance.memoryCache.getInt(1);
        assertEquals(1 << word, progress >>> 4);
        assertEquals(3, (progress >> 2) & 3);
        // The next word is chosen after a delay, so fake time is advanced before checking.
        idle(1000);
        assertNotEquals(word, game.currentIndex);

        // The progress survives a restart of the app.
        page.finish();
        // After the restart, the second page reads what the first one saved.
        TestGlobalApp.restart((GlobalApp) RuntimeEnvironment.getApplication());
        final CrosswordGame again = open(1).game;
        assertTrue((again.doneMask & (1 << word)) != 0);
        assertEquals(game.crossword.answers[word][0], again.userGrid[cells.startRow][cells.startCol]);
        // Known letters show in their slots, also once the view is measured.
        idle(100);
        final int known = again.getLetterMask();
        for (int i = 0; i < again.inputView.slotCount; ++i) {
            assertEquals((known & (1 << i)) != 0, again.inputView.slotButtons[i].visible);
            if ((known & (1 << i)) != 0) {
                // A known letter's key sits exactly on its slot rect.
                assertEquals(again.inputView.slotRects[i], again.inputView.slotButtons[i].bounds);
            }
        }
    }

    @Test
    public void aWrongWordCountsATryAndAPlacedKeyGoesBack() {
        final ActivityController<CrosswordPage> controller = start(2);
        final CrosswordGame game = controller.get().game;
        final String right = missing(game);
        final String wrong = new StringBuilder(right).reverse().toString();
        // A palindrome has no wrong reversed order, so the test ends early then.
        if (wrong.equals(right)) {
            return;
        }
        type(game, wrong);
        assertEquals(0, game.doneMask & (1 << game.currentIndex));
        // The wrong full word stays unsolved, counts one try and leaves no slot free.
        assertEquals(1, game.tries[game.currentIndex]);
        assertEquals(0, game.inputView.selectionState.length);

        LetterButton placed = null;
        for (final LetterButton[] row : game.inputView.keyButtons) {
            for (final LetterButton key : row) {
                // Finds the key in slot 0, the one tapped back below.
                if (key.slotIndex == 0) {
                    placed = key;
                }
            }
        }
        // A turn of the phone keeps the placed keys in their slots.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(500);
        // After the turn the placed key still sits on slot 0's rect.
        assertEquals(game.inputView.slotRects[0], placed.bounds);
        // Tapping a placed key sends it back to the keyboard and frees its slot.
        tap(game.inputView, placed.bounds.centerX(), placed.bounds.centerY());
        assertEquals(-1, placed.slotIndex);
        assertEquals(1, game.inputView.selectionState.length);
    }

    @Test
    public void aCrossingCellTappedTwiceSelectsBothItsWords() {
        final CrosswordPage page = open(0);
        final CrosswordGame game = page.game;
        for (int r = 0; r < game.crossword.rows; ++r) {
            for (int c = 0; c < game.crossword.columns; ++c) {
                // cellWords holds the two word indices through a cell, -1 where there is none; a
                // cell with both is a crossing.
                final int[] words = game.cellWords[r][c];
                if (words[0] != -1 && words[1] != -1) {
                    tapCell(page, r, c);
                    final int first = game.currentIndex;
                    // The first tap selects one of the two words; the second switches to the other
                    // and shows its clue.
                    assertTrue(first == words[0] || first == words[1]);
                    tapCell(page, r, c);
                    assertEquals(first == words[0] ? words[1] : words[0], game.currentIndex);
                    assertEquals(game.crossword.questions[game.currentIndex], game.questionView.getText().toString());
                    return;
                }
            }
        }
        throw new AssertionError("level 0 has no crossing");
    }

    @Test
    public void solvingEveryWordEndsTheLevelAndTheEndWindowLivesThroughATurn() {
        final ActivityController<CrosswordPage> controller = start(3);
        final CrosswordPage page = controller.get();
        final CrosswordGame game = page.game;
        // Bounded by the word count, the loop stops as soon as the end window appears.
        for (int i = 0; i < game.crossword.words.length && page.gameEndWindow == null; ++i) {
            // If the current word is already solved, waiting lets the page select an open one.
            if ((game.doneMask & (1 << game.currentIndex)) != 0) {
                idle(1000);
            }
            type(game, missing(game));
            idle(1000);
        }
        assertNotNull(page.gameEndWindow);
        // After completion the level's int has 1 in its low two bits.
        assertEquals(1, GameStateStore.instance.memoryCache.getInt(3) & 3);
        final TextView message = page.findViewById(R.id.game_end_level_message);
        assertEquals("Excelent!", message.getText().toString());
        // A measured width shows the window was laid out, not just inflated.
        assertTrue(page.findViewById(R.id.game_end_main_image).getMeasuredWidth() > 0);

        // Turning the phone keeps the window, its message and the one count of the completion.
        final String completed = GameStateStore.instance.getString("cCG");
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(500);
        final CrosswordPage turned = controller.get();
        assertEquals("Excelent!", ((TextView) turned.findViewById(R.id.game_end_level_message)).getText().toString());
        assertEquals(completed, GameStateStore.instance.getString("cCG"));

        // Closing removes the window and its views from the page.
        turned.CloseGameEndWindow(null);
        idle(500);
        assertNull(turned.gameEndWindow);
        assertNull(turned.findViewById(R.id.game_end_level_message));
    }

    @Test
    public void backLeavesThePage() {
        final CrosswordPage page = open(0);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // Also while the page still waits for the saved state, before it has a game.
        final GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        // A fresh GameStateManager that has not loaded leaves the next page without a game, and
        // back must still finish it.
        app.backgroundTasks = new crossword.game.GameStateManager(app, GameStateStore.instance.executor);
        final CrosswordPage waiting = start(0).get();
        assertNull(waiting.game);
        waiting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void aLevelWithManyWordsDrawsEveryGridLine() {
        // Waits for the app's loading before the level table is replaced below.
        TestGlobalApp.awaitReady((GlobalApp) RuntimeEnvironment.getApplication());
        // 27 words, no crossings: three lines a word and one a cell.
        final String[] lines = new String[28];
        lines[0] = "L 10 10";
        for (int i = 0; i < 27; ++i) {
            // Rows 0 to 8 each get three across words at columns 0, 4 and 7; "MĂR" is 3 letters,
            // so the words fill columns 0-2, 4-6 and 7-9 without touching.
            lines[i + 1] = (i / 3) + " " + new int[] {0, 4, 7}[i % 3] + " A MĂR fruct";
        }
        final model.OffsetTable table = new model.OffsetTable();
        table.lines = lines;
        // Offsets {0, 28} make the 28 lines a single level 0.
        table.offsets = new int[] {0, lines.length};
        // The static loader now serves this table for the level opened next.
        crossword.game.LevelSource.loader.levelData = table;
        final CrosswordPage page = open(0);
        idle(100);
        assertEquals(27, page.game.crossword.words.length);
        // Four floats per line: 27 words × 3 lines plus 81 cells is 162 lines, so 648.
        assertEquals(4 * (27 * 3 + 81), page.game.crosswordView.lineCount);
    }

    @Test
    public void adSlotsAreBookedAfterEnoughOpeningsOnceTheirTimesHavePassed() {
        final CrosswordPage page = open(0);
        final GameStateStore store = GameStateStore.instance;
        // The first run was long ago, so only the counts hold the ads back.
        crossword.game.AppSettings.installTime -= 1000;
        // Five hint openings, each closed with back, book nothing.
        for (int i = 0; i < 5; ++i) {
            page.OnUseHint(null);
            page.GoBack(null);
        }
        assertNull(store.getString("cNHA"));
        // The sixth opening books: "cNHA" becomes "10", "cNHAT" is set, and the "cNAT" it leaves
        // is kept for later.
        page.OnUseHint(null);
        assertEquals("10", store.getString("cNHA"));
        assertNotNull(store.getString("cNHAT"));
        final long nextAd = Long.parseLong(store.getString("cNAT"));

        // The hint booking moved cNAT on, so game openings wait for it.
        for (int i = 0; i < 4; ++i) {
            // The opening above and these four make the "cGOC" count 5, but no game booking
            // happens while "cNAT" is still ahead.
            open(0).finish();
        }
        assertEquals("5", store.getString("cGOC"));
        assertNull(store.getString("cNGA"));
        // Moving "cNAT" 1000 back lets the next opening book "cNGA" as "8".
        store.putString("cNAT", Long.toString(nextAd - 1000));
        open(0);
        assertEquals("8", store.getString("cNGA"));
        assertNotNull(store.getString("cNGAT"));
    }

    @Test
    public void theHintPanelOpensCountsAndCloses() {
        final CrosswordPage page = open(0);
        final CrosswordGame game = page.game;
        page.OnUseHint(null);
        // Mode 2 is the hint panel; back returns to mode 1 without leaving the page.
        assertEquals(2, game.mode);
        assertEquals(View.VISIBLE, game.hintLayout.getVisibility());
        assertEquals(View.VISIBLE, game.hintLayout.openLettersButton.getVisibility());
        // "cHOC" counts the openings of the hint panel.
        assertEquals(1, GameStateStore.instance.getInt("cHOC", 0));
        page.GoBack(null);
        assertEquals(1, game.mode);
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, game.useHintButton.getVisibility());

        // On a solved word only the already-done text shows, and the opening is not counted.
        page.OnRequestShowAnswer(null);
        page.OnUseHint(null);
        assertEquals(View.VISIBLE, game.hintLayout.alreadyDoneText.getVisibility());
        assertEquals(View.GONE, game.hintLayout.openLettersButton.getVisibility());
        assertEquals(1, GameStateStore.instance.getInt("cHOC", 0));

        // A longer text is measured anew at the same page size.
        idle(100);
        final TextView done = game.hintLayout.alreadyDoneText;
        final int oneText = done.getHeight();
        done.setText(done.getText() + "\n" + done.getText() + "\n" + done.getText());
        idle(100);
        // Three copies of the text must lay out taller than one.
        assertTrue(done.getHeight() > oneText);
    }

    @Test
    public void openingALetterFillsOneCellAndItsSlot() {
        final CrosswordPage page = open(4);
        final CrosswordGame game = page.game;
        final int before = Integer.bitCount(game.getLetterMask());
        final int free = game.inputView.selectionState.length;
        // One opened letter fills one cell, counts one try and takes one slot.
        page.OnRequestOpenLetter(null);
        assertEquals(before + 1, Integer.bitCount(game.getLetterMask()));
        assertEquals(1, game.tries[game.currentIndex]);
        assertEquals(free - 1, game.inputView.selectionState.length);
        // With one empty cell left, the whole answer is shown.
        while (game.crossword.words[game.currentIndex].remaining() > 1) {
            page.OnRequestOpenLetter(null);
        }
        final int word = game.currentIndex;
        page.OnRequestOpenLetter(null);
        assertTrue((game.doneMask & (1 << word)) != 0);
    }

    @Test
    public void removingLettersKeepsTheKnownLettersAndLeavesTheOthersKeys() {
        final CrosswordPage page = open(1);
        final CrosswordGame game = page.game;
        final int solved = game.currentIndex;
        type(game, missing(game));
        // A word that crosses the solved one has a known letter; one more is opened.
        int word = 0;
        // Finds the first unsolved word that crosses the solved one, so it already has one known
        // letter.
        while ((game.doneMask & (1 << word)) != 0 || !crosses(game, word, solved)) {
            ++word;
        }
        game.selectWord(word, false);
        page.OnRequestOpenLetter(null);
        final int known = game.getLetterMask();
        // The crossing letter and the opened one make two known letters.
        assertEquals(2, Integer.bitCount(known));

        page.OnRequestRemoveLetters(null);
        final char[] answer = game.crossword.answers[word];
        final StringBuilder kept = new StringBuilder();
        for (final char key : game.crossword.board[word]) {
            if (key != '@') {
                kept.append(key);
            }
        }
        final char[] sortedKept = kept.toString().toCharArray();
        final char[] sortedMissing = missing(game).toCharArray();
        java.util.Arrays.sort(sortedKept);
        java.util.Arrays.sort(sortedMissing);
        // After removing, the board keys other than '@' are exactly the letters still missing,
        // compared as sorted strings.
        assertEquals(new String(sortedMissing), new String(sortedKept));
        assertTrue((game.removedMask & (1 << word)) != 0);
        for (int i = 0; i < answer.length; ++i) {
            final boolean isKnown = (known & (1 << i)) != 0;
            // Known letters sit in their slots as answer letters; the other slots are empty
            // ('\0').
            assertEquals(isKnown, game.inputView.slotButtons[i].visible);
            assertEquals(isKnown ? answer[i] : '\0', game.inputView.selectionState.chars[i]);
        }

        // A known letter cannot be tapped out of its slot.
        final int first = Integer.numberOfTrailingZeros(known);
        final android.graphics.RectF slot = game.inputView.slotRects[first];
        tap(game.inputView, slot.centerX(), slot.centerY());
        // The tap changes nothing: the two known letters stay and the same slots stay free.
        assertEquals(answer.length - 2, game.inputView.selectionState.length);
        type(game, missing(game));
        assertTrue((game.doneMask & (1 << word)) != 0);
    }

    /**
     * Checks each cell of word for other in either of its two cellWords entries.
     */
    static boolean crosses(final CrosswordGame game, final int word, final int other) {
        final Crossword.Word cells = game.crossword.words[word];
        for (int r = cells.startRow; r <= cells.endRow; ++r) {
            for (int c = cells.startCol; c <= cells.endCol; ++c) {
                if (game.cellWords[r][c][0] == other || game.cellWords[r][c][1] == other) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showingTheAnswerSolvesTheWordAndLowersTheScore() {
        final CrosswordPage page = open(6);
        final CrosswordGame game = page.game;
        final int word = game.currentIndex;
        page.OnUseHint(null);
        page.OnRequestShowAnswer(null);
        assertEquals(1, game.mode);
        assertTrue((game.doneMask & (1 << word)) != 0);
        // A word solved by showing its answer brings the score below 1.
        assertTrue(game.score() < 1f);
    }

    @Test
    public void theQuestionListShowsEveryClueAndSelectsTheTappedOne() {
        final CrosswordPage page = open(7);
        final CrosswordGame game = page.game;
        page.OpenQuestionList(null);
        idle(100);
        // Mode 3 is the question list, and its open button is hidden while the list shows.
        assertEquals(3, game.mode);
        assertEquals(View.INVISIBLE, game.openListButton.getVisibility());
        final RecyclerView list = page.findViewById(R.id.cp_question_list);
        assertEquals(game.crossword.questions.length, list.getAdapter().getItemCount());
        // Measuring and laying out at 1080 by 1920 makes the list create the view holders that
        // findViewHolderForAdapterPosition returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Targets a word other than the current one, so the click has a visible effect.
        final int target = game.currentIndex == 0 ? 1 : 0;
        final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(target);
        holder.itemView.performClick();
        idle(100);
        assertEquals(target, game.currentIndex);
        assertEquals(1, game.mode);
        assertEquals(View.VISIBLE, game.openListButton.getVisibility());
        // The list view is removed once a clue is picked.
        assertNull(page.findViewById(R.id.cp_question_list));

        // Back closes the list too.
        page.OpenQuestionList(null);
        idle(100);
        page.GoBack(null);
        idle(100);
        assertEquals(1, game.mode);
        assertNull(page.findViewById(R.id.cp_question_list));
        assertFalse(page.isFinishing());
    }
}
