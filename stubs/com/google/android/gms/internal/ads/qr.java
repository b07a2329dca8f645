// Stands in for the ad SDK's request-logging flags per ad type: all hold true.
package com.google.android.gms.internal.ads;

public final class qr {

    public static final eq b = new eq(Boolean.TRUE);
    public static final eq c = new eq(Boolean.TRUE);
    public static final eq d = new eq(Boolean.TRUE);
    public static final eq e = new eq(Boolean.TRUE);
}
