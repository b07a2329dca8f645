// Stand-in for Firebase Remote Config's ConfigFetchHandler fetch step (firebase-config is not
// served): within the minimum interval since the last fetch it answers the cached values; else
// it "fetches" the values the handler holds, caches them and records the fetch time.
package remotefetch;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.HashMap;
import java.util.Map;

public class FetchIntervalContinuation implements Continuation<Map<String, String>, Task<Map<String, String>>> {
    public final ConfigFetchHandler handler;
    public final long interval;

    public FetchIntervalContinuation(ConfigFetchHandler handler, long interval) {
        this.handler = handler;
        this.interval = interval;
    }

    @Override
    public Task<Map<String, String>> then(Task<Map<String, String>> cached) {
        long now = System.currentTimeMillis();
        long last = handler.frcMetadata.frcMetadata.getLong(ConfigFetchHandler.LAST_FETCH_TIME, -1L);
        if (cached.isSuccessful() && last >= 0 && now - last < interval * 1000L)
            return cached;
        // Always succeeds; the real fetch can fail or be throttled.
        Map<String, String> fetched = new HashMap<>(handler.values);
        handler.fetchedConfigsCache.values = fetched;
        handler.frcMetadata.frcMetadata.edit().putLong(ConfigFetchHandler.LAST_FETCH_TIME, now).apply();
        return Tasks.forResult(fetched);
    }
}
