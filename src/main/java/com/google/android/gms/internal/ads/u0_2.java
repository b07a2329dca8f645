package com.google.android.gms.internal.ads;

import loader.WordListLoader;

/**
 * The level data of the app and the flags of its start page.
 */
public final class u0_2 {
    /** Asset names of the levels and of the random crossword's levels. */
    public static String m, n;
    /** The random crossword's tile is enabled. */
    public static boolean o;
    /** Every level is open. */
    public static boolean p;
    public static WordListLoader q;
}
