// Stands in for the ad SDK's "request logging on" switch: a() answers the value held here,
// true unless changed.
package com.google.android.gms.internal.ads;

public final class ft1 {

    public static boolean enabled = true;

    public static boolean a() {
        return enabled;
    }
}
