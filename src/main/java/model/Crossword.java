/*
 * Parses a level's word lines into positioned words, answers and clues, and builds for each word a
 * shuffled 14-key board from one seeded Random, so the same seed and lines always give the same
 * boards. Word reads the shared grid that the player's input fills, and order starts as 0 to n-1.
 */
package model;

import common.Constants;

import java.util.Random;

/**
 * One level: its words with their cells, answers, clues and the 14 keys offered for each word.
 */
public final class Crossword {
    /** Scratch letter counts, one per entry of Constants.letters. */
    public static final int[] counts = new int[31];

    public final int rows;
    public final int columns;
    public final Word[] words;
    public final char[][] answers;
    public final String[] questions;
    /** The order in which words are offered for selection. */
    public final int[] order;
    /** 14 keys a word; '@' marks a removed key. */
    public final char[][] board;
    /** The player's letters, '\0' for an empty cell. */
    public final char[][] grid;
    public final Random random;
    /** Some answer has 8 letters, the most the input slots hold. */
    public boolean hasLongWords;

    public final class Word {
        public final int startRow;
        public final int startCol;
        public final int endRow;
        public final int endCol;

        public Word(final int startRow, final int startCol, final int endRow, final int endCol) {
            this.startRow = startRow;
            this.startCol = startCol;
            this.endRow = endRow;
            this.endCol = endCol;
        }

        /** 0 across, 1 down. */
        public int direction() {
            // A one-cell word, whose start and end are the same, counts as down (1).
            return startRow == endRow && startCol != endCol ? 0 : 1;
        }

        /** Cells of the word still empty in the player's grid. */
        public int remaining() {
            // Walks the inclusive rectangle from start to end, which for a straight word is
            // exactly its cells.
            int empty = 0;
            for (int r = startRow; r <= endRow; ++r) {
                for (int c = startCol; c <= endCol; ++c) {
                    if (grid[r][c] == '\0') {
                        ++empty;
                    }
                }
            }
            return empty;
        }
    }

    /**
     * Builds the level from its word lines "row col A|D ANSWER clue".
     */
    public Crossword(final int rows, final int columns, final String[] wordLines, final long seed) {
        this.rows = rows;
        this.columns = columns;
        final int count = wordLines.length;
        words = new Word[count];
        answers = new char[count][];
        questions = new String[count];
        order = new int[count];
        board = new char[count][];
        grid = new char[rows][columns];
        random = new Random(seed);
        for (int i = 0; i < count; ++i) {
            // The limit of 5 keeps a clue with spaces whole in parts[4]; outer whitespace is
            // trimmed first.
            final String[] parts = wordLines[i].trim().split("\\s+", 5);
            final int row = Integer.parseInt(parts[0]);
            final int col = Integer.parseInt(parts[1]);
            answers[i] = parts[3].toCharArray();
            final int last = answers[i].length - 1;
            // Any direction token other than "A" gives a down word; the end is the start plus
            // length minus one, so "2 3 A MĂR fruct" spans columns 3 to 5 of row 2.
            words[i] = parts[2].equals("A")
                    ? new Word(row, col, row, col + last)
                    : new Word(row, col, row + last, col);
            questions[i] = parts.length > 4 ? parts[4] : "";
            order[i] = i;
            // Only an answer of exactly 8 letters sets the flag, and once set it stays set for the
            // level.
            hasLongWords |= answers[i].length == 8;
            // Boards are built in word order from the one Random, so reordering the lines changes
            // every later board.
            board[i] = makeBoard(answers[i]);
        }
    }

    /** The answer's letters and random others, shuffled. */
    private char[] makeBoard(final char[] answer) {
        // The first answer.length keys are the answer's letters; the rest take the first character
        // of a random Constants.letters entry.
        final char[] keys = new char[14];
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = i < answer.length
                    ? answer[i]
                    : Constants.letters[random.nextInt(Constants.letters.length)].charAt(0);
        }
        // Fisher–Yates shuffle: each position from the end swaps with a random one at or before
        // it, so every arrangement is equally likely.
        for (int i = keys.length - 1; i > 0; --i) {
            final int j = random.nextInt(i + 1);
            final char swap = keys[i];
            keys[i] = keys[j];
            keys[j] = swap;
        }
        return keys;
    }
}
