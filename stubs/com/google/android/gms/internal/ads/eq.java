// Stands in for the ad SDK's flag type: d() answers the value held (there is no flag server).
package com.google.android.gms.internal.ads;

public final class eq {

    public Object value;

    public eq(Object value) {
        this.value = value;
    }

    public Object d() {
        return value;
    }
}
