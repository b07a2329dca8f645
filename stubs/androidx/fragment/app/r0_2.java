// Stand-in for the Firebase Remote Config continuation (a shrunk class parked under this name)
// that turns a fetch response into a result of null, as FirebaseRemoteConfig.fetch() does.
package androidx.fragment.app;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class r0_2 implements SuccessContinuation<Object, Void> {
    @Override
    public Task<Void> then(Object fetchResponse) {
        return Tasks.forResult(null);
    }
}
