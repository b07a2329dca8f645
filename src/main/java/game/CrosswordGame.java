/*
 * Runs one level. The constructor loads its Crossword, maps each cell to its across and down
 * words, and restores solved answers from the stored progress. selectWord loads a word into the
 * attached views, checkWord compares the filled slots, and solveWord updates the masks, saves
 * progress and either ends the game or queues a HintTask. The views and buttons must be assigned
 * before selectWord, checkWord or closeHint runs. Bit i of doneMask, shownMask and tries[i] all
 * refer to word i.
 */
package game;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.solmevel.crossword_ro_integrame.CrosswordPage;
import com.solmevel.crossword_ro_integrame.Layouts.HelpWindowLayout;
import com.solmevel.crossword_ro_integrame.R;
import com.solmevel.crossword_ro_integrame.Views.CrosswordView;
import com.solmevel.crossword_ro_integrame.Views.InputButtonsView;
import com.solmevel.crossword_ro_integrame.Views.QuestionView;

import app.ui.GameEndFragment;
import crossword.game.CellBitmaps;
import crossword.game.CharBuffer;
import crossword.game.HintTask;
import crossword.game.LevelSource;
import gamestate.cache.GameStateStore;
import loader.WordListLoader;
import model.Crossword;
import widgets.LetterButton;

import java.util.Arrays;

/**
 * The play of one level: the player's grid, the selected word, solved words and their progress in
 * the store. The progress int of a level (key = level, -1 for the random crossword) keeps in its
 * low two bits 1 solved or 2 opened, in bits 2–3 the value 3 once a word is solved, and from bit 4
 * up the solved words.
 */
public final class CrosswordGame {
    /** Scratch for HintTask's random pick, one entry a word. */
    public static final int[] candidateBuffer = new int[32];

    /**
     * The view and button fields below stay null until the page assigns them.
     */
    public final CrosswordPage page;
    public final int level;
    public final GameStateStore store;
    public final Handler handler;
    public final Crossword crossword;
    /**
     * This is the same array as crossword.grid, not a copy, so every write changes the Crossword's
     * grid.
     */
    public final char[][] userGrid;
    /** [row][col][0] the across word of a cell, [1] the down word, -1 none. */
    public final int[][][] cellWords;
    /**
     * Counts the wrong checks of each word; score() reads them.
     */
    public final int[] tries;
    /** Words solved, and words whose answer was shown. */
    public int doneMask = 0;
    public int shownMask = 0;
    public int removedMask = 0;
    public int currentIndex = 0;
    /**
     * Holds the direction() of the current word, the same value that indexes the last dimension of
     * cellWords.
     */
    public int direction = 0;
    /** Changes with each selection, so that a queued HintTask knows it is stale. */
    public int version = 0;
    /** 1 play, 2 hint panel, 3 question list. */
    public int mode = 1;
    public final boolean regenEnabled;

    public CrosswordView crosswordView;
    public InputButtonsView inputView;
    public QuestionView questionView;
    public HelpWindowLayout hintLayout;
    public View useHintBackground;
    public View useHintButton;
    public View openListButton;
    public View regenButton;

    public CrosswordGame(final CrosswordPage page, final int level, final GameStateStore store, final Handler handler) {
        this.page = page;
        this.level = level;
        this.store = store;
        this.handler = handler;
        final WordListLoader loader = LevelSource.loader;
        // Loading must finish before crossword() reads levelData or generatorData.
        loader.ensureLoaded();
        crossword = level == -1
                ? loader.crossword(loader.generatorData, store.getGeneratorLevel())
                : loader.crossword(loader.levelData, level);
        regenEnabled = level == -1;
        userGrid = crossword.grid;
        tries = new int[crossword.words.length];
        cellWords = new int[crossword.rows][crossword.columns][2];
        // Cells covered by no word keep -1 in both slots.
        for (int[][] row : cellWords) {
            for (int[] cell : row) {
                Arrays.fill(cell, -1);
            }
        }
        for (int i = 0; i < crossword.words.length; ++i) {
            final Crossword.Word word = crossword.words[i];
            for (int r = word.startRow; r <= word.endRow; ++r) {
                for (int c = word.startCol; c <= word.endCol; ++c) {
                    // A crossing cell gets both slots, one from its across word and one from its
                    // down word.
                    cellWords[r][c][word.direction()] = i;
                }
            }
        }

        final int progress = store.memoryCache.getInt(level);
        // The shift is unsigned so that only word bits remain. Example: progress 94 = (5 << 4) |
        // 12 | 2 gives 5, meaning words 0 and 2 are solved.
        doneMask = progress >>> 4;
        for (int i = 0; i < crossword.words.length; ++i) {
            if ((doneMask & (1 << i)) != 0) {
                writeAnswer(i);
            }
        }
        // A level with no state yet, such as progress 0, is marked opened as 2, keeping any other
        // bits.
        if ((progress & 3) == 0) {
            saveProgress(progress | 2);
        }
    }

    public void saveProgress(final int progress) {
        // The memory cache is updated at once for readers in this session; storage follows
        // asynchronously.
        store.memoryCache.setInt(level, progress);
        store.saveIntAsync(level, progress);
    }

    public void writeAnswer(final int index) {
        final Crossword.Word word = crossword.words[index];
        int letter = 0;
        for (int r = word.startRow; r <= word.endRow; ++r) {
            for (int c = word.startCol; c <= word.endCol; ++c) {
                // A word spans one row or one column, so the letter index simply runs along it;
                // the answer must have one char per cell.
                userGrid[r][c] = crossword.answers[index][letter++];
            }
        }
    }

    /** Bit i: letter i of the current word is in the grid. */
    public int getLetterMask() {
        final Crossword.Word word = crossword.words[currentIndex];
        int mask = 0;
        int letter = 0;
        for (int r = word.startRow; r <= word.endRow; ++r) {
            for (int c = word.startCol; c <= word.endCol; ++c, ++letter) {
                // '\0' marks an empty cell. Example: a three-letter word whose middle cell was
                // filled by a crossing word gives 0b010.
                if (userGrid[r][c] != '\0') {
                    mask |= 1 << letter;
                }
            }
        }
        return mask;
    }

    public void setLetter(final int row, final int col, final char ch) {
        userGrid[row][col] = ch;
    }

    /**
     * Shows the word's clue, slots and keys; letters already in the grid sit in their slots. A word
     * whose cells are all filled is checked at once.
     */
    public void selectWord(final int index, final boolean fromList) {
        // A new version makes any HintTask queued for the previous selection stale.
        ++version;
        currentIndex = index;
        direction = crossword.words[index].direction();
        questionView.setText(crossword.questions[index]);
        final char[] answer = crossword.answers[index];
        inputView.resetSelection();
        inputView.setSlotCount(answer.length);
        for (final LetterButton slot : inputView.slotButtons) {
            slot.visible = false;
        }
        final CharBuffer selection = inputView.selectionState;
        Arrays.fill(selection.chars, '\0');
        if ((doneMask & (1 << index)) != 0) {
            // A solved word shows its answer in the slots and no keys.
            final char[] noKeys = new char[14];
            Arrays.fill(noKeys, '@');
            inputView.setKeyLetters(noKeys);
            for (int i = 0; i < answer.length; ++i) {
                inputView.setSlotLetter(answer[i], i);
            }
            selection.length = 0;
        } else {
            inputView.setKeyLetters(crossword.board[index]);
            final int known = getLetterMask();
            selection.length = answer.length;
            for (int i = 0; i < answer.length; ++i) {
                if ((known & (1 << i)) != 0) {
                    inputView.markKeyUsed(answer[i], i);
                    selection.chars[i] = answer[i];
                    selection.length--;
                }
            }
        }
        crosswordView.invalidate();
        inputView.invalidate();
        // When crossing words already filled every cell, the word is checked now instead of
        // waiting for input; solved words are skipped.
        if (selection.length == 0 && (doneMask & (1 << index)) == 0) {
            checkWord();
        }
    }

    /** Checks the filled slots against the answer of the current word. */
    public void checkWord() {
        final char[] answer = crossword.answers[currentIndex];
        final CharBuffer selection = inputView.selectionState;
        // Only the first answer.length chars are compared, so stale chars past the word do not
        // matter.
        final boolean right = new String(selection.chars, 0, answer.length).equals(new String(answer));
        if (!right) {
            ++tries[currentIndex];
        }
        final Bitmap state = right ? CellBitmaps.instance.correctCellBitmap : CellBitmaps.instance.wrongCellBitmap;
        // Only keys placed into a slot (slotIndex not -1) and visible slots take the right or
        // wrong background.
        for (final LetterButton[] row : inputView.keyButtons) {
            for (final LetterButton key : row) {
                if (key.slotIndex != -1) {
                    key.background = state;
                }
            }
        }
        for (final LetterButton slot : inputView.slotButtons) {
            if (slot.visible) {
                slot.background = state;
            }
        }
        inputView.invalidate();
        if (right) {
            solveWord();
        }
    }

    public void solveWord() {
        doneMask |= 1 << currentIndex;
        writeAnswer(currentIndex);
        crosswordView.invalidate();
        // All n bits set means every word is solved. Example: 6 words needs doneMask == 63.
        final boolean allDone = doneMask == (1 << crossword.words.length) - 1;
        // Progress is stored as word bits from bit 4, the value 3 in bits 2–3, and 1 for solved or
        // 2 for opened. Example: words 0 and 2 of 6 solved gives 80 + 12 + 2 = 94.
        saveProgress((doneMask << 4) | (3 << 2) | (allDone ? 1 : 2));
        if (allDone) {
            showGameEnd();
        } else {
            // The task carries the current version, so a selection made within the 600 ms makes it
            // stale.
            handler.postDelayed(new HintTask(version, this), 600);
        }
    }

    /** 1 for a clean solve; each try and each shown answer takes from its word's share. */
    public float score() {
        // Each unshown word adds 1 / (1 + tries). Example: four words, one wrong try on word 0,
        // word 1 shown and the rest clean gives (0.5 + 0 + 1 + 1) / 4 = 0.625.
        float sum = 0;
        for (int i = 0; i < tries.length; ++i) {
            if ((shownMask & (1 << i)) == 0) {
                sum += 1f / (1 + tries[i]);
            }
        }
        return sum / tries.length;
    }

    public void showGameEnd() {
        // score and replay are set before the fragment is added; only the random crossword offers
        // replay.
        final GameEndFragment end = new GameEndFragment();
        end.score = score();
        end.replay = regenEnabled;
        page.gameEndWindow = end;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        page.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .add(R.id.cp_full_page, end)
                .commitAllowingStateLoss();
    }

    /** Solves the current word as if typed; the score counts it as shown. */
    public void revealAnswer() {
        closeHint();
        if ((doneMask & (1 << currentIndex)) != 0) {
            return;
        }
        // The shown bit is set before checkWord, so score() drops this word even though the check
        // succeeds without counting a try.
        shownMask |= 1 << currentIndex;
        final char[] answer = crossword.answers[currentIndex];
        inputView.resetSelection();
        final CharBuffer selection = inputView.selectionState;
        for (int i = 0; i < answer.length; ++i) {
            inputView.markKeyUsed(answer[i], i);
            selection.chars[i] = answer[i];
        }
        // With every slot filled, nothing is left empty, and the check that follows finds a right
        // answer and solves the word.
        selection.length = 0;
        checkWord();
    }

    public void closeHint() {
        // Only the hint panel mode (2) is closed; in play or list mode nothing changes.
        if (mode != 2) {
            return;
        }
        mode = 1;
        hintLayout.setVisibility(View.GONE);
        useHintBackground.setVisibility(View.VISIBLE);
        useHintButton.setVisibility(View.VISIBLE);
        openListButton.setVisibility(View.VISIBLE);
        if (regenEnabled) {
            regenButton.setVisibility(View.VISIBLE);
        }
    }
}
