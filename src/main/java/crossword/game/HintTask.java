/*
 * Chooses which word to select when a hint runs, unless the puzzle's version has changed since the
 * task was built. It first looks for an unsolved word crossing the current slot. Next it scans the
 * crossword's order for unsolved words whose remaining() is 0 or 1. Failing those, it falls back
 * to a random unsolved word or to the current one. The choice is passed to selectWord.
 */
package crossword.game;

import model.Crossword;
import game.CrosswordGame;

public final class HintTask implements Runnable {

    public final CrosswordGame puzzle;
    public final int expectedVersion;

    public HintTask(final int expectedVersion, final CrosswordGame puzzle) {
        this.puzzle = puzzle;
        this.expectedVersion = expectedVersion;
    }

    @Override
    public void run() {
        final CrosswordGame p = puzzle;
        // A task whose expectedVersion no longer matches the puzzle's version does nothing.
        if (p.version != expectedVersion) {
            return;
        }
        final Crossword crossword = p.crossword;
        final Crossword.Word slot = crossword.words[p.currentIndex];
        // First try a crossing word of the current slot that is still open.
        if (p.direction == 0) {
            // In direction 0 the slot is walked along its columns on startRow, reading index 1 of
            // each cell's entry; a negative index means no word there.
            for (int col = slot.startCol; col <= slot.endCol; ++col) {
                int wordIndex = p.cellWords[slot.startRow][col][1];
                if (wordIndex >= 0) {
                    // Bit k of doneMask marks word k as solved, so this test covers word indices
                    // below 32 only.
                    if ((p.doneMask & (1 << wordIndex)) == 0) {
                        p.selectWord(wordIndex, false);
                        return;
                    }
                }
            }
        } else {
            for (int row = slot.startRow; row <= slot.endRow; ++row) {
                int wordIndex = p.cellWords[row][slot.startCol][0];
                if (wordIndex >= 0) {
                    if ((p.doneMask & (1 << wordIndex)) == 0) {
                        p.selectWord(wordIndex, false);
                        return;
                    }
                }
            }
        }

        // selectedWord becomes the first unsolved word in order with remaining() 0, and bestWord
        // the first with remaining() 1.
        int selectedWord = -1;
        int bestWord = -1;
        int[] slotOrder = crossword.order;
        for (int k : slotOrder) {
            if ((p.doneMask & (1 << k)) == 0) {
                int candidateCount = crossword.words[k].remaining();
                if (selectedWord == -1 && candidateCount == 0) {
                    selectedWord = k;
                }
                if (bestWord == -1 && candidateCount == 1) {
                    bestWord = k;
                }
            }
        }
        // Direction 0 prefers selectedWord and direction 1 prefers bestWord; otherwise
        // selectedWord is used, then bestWord, then a random pick.
        int direction = p.direction;
        if (direction != 0 || selectedWord == -1) {
            if (direction != 1 || bestWord == -1) {
                if (selectedWord == -1) {
                    if (bestWord == -1) {
                        // Pick a random segment to hint upon.
                        int count = 0;
                        // The random pool takes every word not yet solved. It falls back to the
                        // current slot when all are solved.
                        for (int k = 0; k < crossword.answers.length; ++k) {
                            if ((p.doneMask & (1 << k)) != 0)
                                continue;
                            // The shared candidateBuffer must hold at least
                            // crossword.answers.length entries.
                            CrosswordGame.candidateBuffer[count] = k;
                            count += 1;
                        }
                        if (count > 0) {
                            // nextInt(count) yields an index from 0 to count-1; for example, with
                            // count 3 one of the first three buffer entries is chosen.
                            selectedWord = CrosswordGame.candidateBuffer[crossword.random.nextInt(count)];
                        } else {
                            selectedWord = p.currentIndex;
                        }
                    } else {
                        selectedWord = bestWord;
                    }
                }
            } else {
                selectedWord = bestWord;
            }
        }
        p.selectWord(selectedWord, false);
    }
}
