/*
 * Shared constants: the game's letter set with its one-letter strings, the schedule of rating
 * requests, and the other apps shown in the menu.
 */
package common;

import com.solmevel.crossword_ro_integrame.R;

public final class Constants {
    /** The 31 letters of the Romanian alphabet, with comma-below Ș and Ț. */
    public static final String ALPHABET = "AĂÂBCDEFGHIÎJKLMNOPQRSȘTȚUVWXYZ";
    public static final String[] letters = new String[ALPHABET.length()];

    static {
        // Every letter of ALPHABET is a single char, so substring(i, i + 1) gives exactly one
        // letter per index.
        for (int i = 0; i < letters.length; i++)
            letters[i] = ALPHABET.substring(i, i + 1);
    }

    /** 0..30 for a letter of the alphabet, -1 for any other char. */
    public static int letterIndex(final char c) {
        return ALPHABET.indexOf(c);
    }

    /** Completed games between two rating requests, by the number of requests made. */
    public static final int[] RATE_INTERVALS = new int[] {3, 5, 10, 20, 40};

    /**
     * requestCount must not be negative. Counts past the table reuse its last entry: for example,
     * 7 becomes min(7, 4) = 4, which gives 40.
     */
    public static int rateInterval(final int requestCount) {
        return RATE_INTERVALS[Math.min(requestCount, RATE_INTERVALS.length - 1)];
    }

    /** The developer's other apps, aligned by index. */
    public static final String[] appPackages = new String[] {
        "com.solmevel.cuvinte_incrucisate_ro",
        "com.solmevel.anagrame_ro"
    };
    /**
     * Entry i here and in appIcons belongs to appPackages[i], so the three arrays must keep the
     * same length and order.
     */
    public static final String[] appTitles = new String[] {
        "Cuvinte încrucișate",
        "Anagrame"
    };
    public static final int[] appIcons = new int[] {
        R.drawable.other_app_cuvinte,
        R.drawable.other_app_anagrame
    };
}
