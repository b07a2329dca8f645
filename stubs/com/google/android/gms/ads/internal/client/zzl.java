// Stands in for the ad SDK's ad request parcel: zzp is its request agent.
package com.google.android.gms.ads.internal.client;

public final class zzl {

    public String zzp;
}
