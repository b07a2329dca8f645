// Stands in for the ad SDK's no-op request-logging helper: every call does nothing.
package com.google.android.gms.internal.ads;

public final class nt1 implements zs1 {

    @Override
    public void zzh() {
    }

    @Override
    public void b(int value) {
    }

    @Override
    public void a(String requestAgent) {
    }
}
