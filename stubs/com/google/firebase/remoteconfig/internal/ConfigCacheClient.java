// Stand-in for Firebase Remote Config's ConfigCacheClient of fetched values (firebase-config is
// not served): kept in memory; get() answers them (null before the first fetch).
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class ConfigCacheClient {
    public volatile Map<String, String> values;

    public Task<Map<String, String>> get() {
        // Answers the in-memory map; the real cache reads its file.
        return Tasks.forResult(values);
    }
}
