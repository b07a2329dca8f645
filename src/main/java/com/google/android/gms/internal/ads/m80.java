package com.google.android.gms.internal.ads;

/**
 * Levels opened since the last StartPage.onResume, so that their tiles are redrawn.
 */
public final class m80 {
    public static int n;
    public static final int[] o = new int[10];
}
