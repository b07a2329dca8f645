package crossword.game;

/**
 * App-wide settings read at start-up.
 */
public final class AppSettings {
    /** Non-personalized ads (cNPA). */
    public static boolean nonPersonalizedAds;
    /** Columns of the start page. */
    public static int startPageColumns;
    /** The new start page design; true on a fresh install. */
    public static boolean newDesign;
    /** First-run time in seconds (cIT). */
    public static long installTime;
}
