// Stands in for the ad SDK's flag reader: zzc() gives the one reader, a(flag) the flag's value.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.eq;

public final class zzba {

    private static final zzba INSTANCE = new zzba();

    public static zzba zzc() {
        return INSTANCE;
    }

    public Object a(eq flag) {
        return flag.d();
    }
}
