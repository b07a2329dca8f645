// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served).
// There is no server: a fetch yields the values the fetch handler holds.
package remote;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConfigClient {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ConfigFetchHandler fetchHandler;
    /** The activated values. */
    public final Map<String, String> activated = new HashMap<>();

    public ConfigClient(Context context) {
        fetchHandler = new ConfigFetchHandler(context, executor);
    }
}
