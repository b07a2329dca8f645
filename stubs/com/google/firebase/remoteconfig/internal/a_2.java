// Stand-in for Firebase Remote Config's ConfigFetchHandler (firebase-config is not served).
// There is no server: values holds what a fetch yields (empty unless set).
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class a_2 {
    /** The default minimum fetch interval: 12 hours, in seconds. */
    public static final long i = 43200L;
    public static final String LAST_FETCH_TIME = "last_fetch_time_in_millis";
    public final b_2 g;
    public final ConfigCacheClient e = new ConfigCacheClient();
    public final Executor c;
    public final Map<String, String> values = new HashMap<>();

    public a_2(Context context, Executor executor) {
        g = new b_2(context);
        c = executor;
    }
}
