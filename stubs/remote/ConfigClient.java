// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served).
// There is no server: a fetch yields the values the fetch handler holds.
package remote;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConfigClient {
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final a_2 fetchHandler;
    /** The activated values. */
    public final Map<String, String> activated = new HashMap<>();

    public ConfigClient(Context context) {
        fetchHandler = new a_2(context, executor);
    }
}
