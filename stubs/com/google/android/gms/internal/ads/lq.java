// Stands in for the ad SDK's flag list: k7, the request-agent pattern, holds ".*" (every agent).
package com.google.android.gms.internal.ads;

public final class lq {

    public static final eq k7 = new eq(".*");
}
