// Stand-in for Firebase Remote Config's ConfigFetchHandler (firebase-config is not served).
// There is no server: values holds what a fetch yields (empty unless set).
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ConfigFetchHandler {
    /** The default minimum fetch interval: 12 hours, in seconds. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L;
    public static final String LAST_FETCH_TIME = "last_fetch_time_in_millis";
    public final ConfigMetadataClient frcMetadata;
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    public final Executor executor;
    public final Map<String, String> values = new HashMap<>();

    public ConfigFetchHandler(Context context, Executor executor) {
        frcMetadata = new ConfigMetadataClient(context);
        this.executor = executor;
    }
}
