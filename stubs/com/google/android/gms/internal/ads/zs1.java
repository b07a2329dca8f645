// Stands in for the ad SDK's request-logging helper type (play-services-ads internals, not
// rebuilt): the three calls AdsUtils makes on it.
package com.google.android.gms.internal.ads;

public interface zs1 {

    void zzh();

    void b(int value);

    void a(String requestAgent);
}
