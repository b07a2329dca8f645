/*
 * The first count entries of levels are valid, at most ten.
 */
package crossword.game;

/**
 * Levels opened since the last StartPage.onResume, so that their tiles are redrawn.
 */
public final class OpenedLevels {
    public static int count;
    public static final int[] levels = new int[10];
}
