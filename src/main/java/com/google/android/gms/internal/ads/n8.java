package com.google.android.gms.internal.ads;

/**
 * App-wide settings read at start-up.
 */
public final class n8 {
    /** Non-personalized ads (cNPA). */
    public static boolean q;
    /** Columns of the start page. */
    public static int r;
    /** The new start page design; true on a fresh install. */
    public static boolean s;
    /** First-run time in seconds (cIT). */
    public static long p_3;
}
