/*
 * Static level settings read by the game: asset names, start page flags and the shared loader.
 */
package crossword.game;

import loader.WordListLoader;

/**
 * The level data of the app and the flags of its start page.
 */
public final class LevelSource {
    /** Asset names of the levels and of the random crossword's levels. */
    public static String levelsAsset, generatorAsset;
    /** The random crossword's tile is enabled. */
    public static boolean randomTileEnabled;
    /** Every level is open. */
    public static boolean allLevelsOpen;
    /**
     * CrosswordGame reads this loader in its constructor, so it must be set before any level
     * opens.
     */
    public static WordListLoader loader;
}
