/*
 * Logs the outcome of a remote config fetch-and-activate, including the client's activated values
 * read through the manager it holds.
 */
package config;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs on the main thread when a fetch-and-activate is done, and logs its outcome.
 */
public final class FetchCompleteListener implements OnCompleteListener<Boolean> {
    public final RemoteConfigManager manager;

    public FetchCompleteListener(final RemoteConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(@NonNull final Task<Boolean> task) {
        if (task.isSuccessful())
            Log.d("RemoteConfig", "Fetch done, new values activated: " + task.getResult()
                    + ", values: " + manager.remoteConfig.activated);
        else
            Log.w("RemoteConfig", "Fetch failed", task.getException());
    }
}
