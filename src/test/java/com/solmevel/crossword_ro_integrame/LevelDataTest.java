/*
 * Loads the shipped level data through WordListLoader and checks every level against the puzzle
 * rules: word count, answer length and alphabet, non-empty clues, matching crossings, no
 * same-direction overlap, and a 14-letter key set that holds each answer. check walks each word's
 * cells row by row and column by column. It fills three grids that are shared across the words of
 * a level, so each later word is checked against the earlier ones.
 */
package com.solmevel.crossword_ro_integrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

import common.Constants;
import loader.WordListLoader;
import model.Crossword;
import model.OffsetTable;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

    @Test
    public void everyShippedLevelLoadsAndKeepsTheRules() {
        // The same name is given for both data sets and for the set, and the assert below requires
        // levelData and generatorData to be equal.
        final WordListLoader loader = new WordListLoader(RuntimeEnvironment.getApplication().getAssets(),
                "L1_Q1", "L1_Q1", new TreeSet<>(Arrays.asList("L1_Q1")));
        loader.ensureLoaded();
        final OffsetTable table = loader.levelData;
        // A table of n + 1 offsets bounds n levels, so this requires at least 30 levels.
        assertTrue(table.offsets.length - 1 >= 30);
        assertEquals(table, loader.generatorData);
        for (int level = 0; level < table.offsets.length - 1; ++level) {
            check(level, loader.crossword(table, level));
        }
    }

    static void check(final int level, final Crossword crossword) {
        final String where = "level " + level;
        final int count = crossword.words.length;
        assertTrue(where + ": words", count > 0 && count <= 28);
        // letters holds the letter placed in each cell, with '\0' meaning empty. across and down
        // hold word index + 1 per cell, so 0 means the cell is free in that direction.
        final char[][] letters = new char[crossword.rows][crossword.columns];
        final int[][] across = new int[crossword.rows][crossword.columns];
        final int[][] down = new int[crossword.rows][crossword.columns];
        for (int i = 0; i < count; ++i) {
            final Crossword.Word word = crossword.words[i];
            final char[] answer = crossword.answers[i];
            final String at = where + " word " + new String(answer);
            assertTrue(at, answer.length >= 2 && answer.length <= 8);
            assertTrue(at + ": clue", !crossword.questions[i].isEmpty());
            int cell = 0;
            for (int r = word.startRow; r <= word.endRow; ++r) {
                // cell counts the cells visited and indexes the answer, which works only because a
                // word spans a single row or a single column.
                for (int c = word.startCol; c <= word.endCol; ++c, ++cell) {
                    final char letter = answer[cell];
                    assertTrue(at + ": letter " + letter, Arrays.asList(Constants.letters).contains(String.valueOf(letter)));
                    assertTrue(at + ": crossing at " + r + "," + c, letters[r][c] == '\0' || letters[r][c] == letter);
                    letters[r][c] = letter;
                    final int[][] same = word.direction() == 0 ? across : down;
                    assertEquals(at + ": overlaps a word of its direction", 0, same[r][c]);
                    same[r][c] = i + 1;
                }
            }
            // The cell range must match the answer exactly: a word from column 2 to 5 on one row
            // gives 4 cells, so its answer must have 4 letters.
            assertEquals(at + ": length", answer.length, cell);
            // The keys hold every letter of the answer.
            final StringBuilder keys = new StringBuilder(new String(crossword.board[i]));
            assertEquals(14, keys.length());
            for (final char letter : answer) {
                final int at2 = keys.indexOf(String.valueOf(letter));
                assertTrue(at + ": keys miss " + letter, at2 >= 0);
                // Each matched key is overwritten with '@' so it can't match twice. A repeated
                // letter therefore needs as many keys, e.g. "ANA" needs two A keys.
                keys.setCharAt(at2, '@');
            }
        }
    }
}
