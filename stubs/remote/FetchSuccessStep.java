// Stand-in for Firebase Remote Config's activate step of fetchAndActivate (firebase-config is
// not served): makes the fetched values the activated ones; answers whether they changed.
package remote;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class FetchSuccessStep implements SuccessContinuation<Void, Boolean> {
    public final ConfigClient client;

    public FetchSuccessStep(ConfigClient client) {
        this.client = client;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        Map<String, String> fetched = client.fetchHandler.fetchedConfigsCache.values;
        // Compares by value; the real activate compares fetch times instead.
        if (fetched == null || fetched.equals(client.activated))
            return Tasks.forResult(false);
        client.activated.clear();
        client.activated.putAll(fetched);
        return Tasks.forResult(true);
    }
}
