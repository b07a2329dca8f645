// Stands in for the ad SDK's active request-logging helper: it logs nothing and keeps what it
// is given.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class at1 implements zs1 {

    public final int type;
    public boolean started;
    public int value;
    public String requestAgent;

    public at1(Context context, int type) {
        this.type = type;
    }

    @Override
    public void zzh() {
        started = true;
    }

    @Override
    public void b(int value) {
        this.value = value;
    }

    @Override
    public void a(String requestAgent) {
        this.requestAgent = requestAgent;
    }
}
