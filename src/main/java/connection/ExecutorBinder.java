/*
 * Wraps the executor overload of bindService, which takes its arguments in a different order from
 * this method.
 */
package connection;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/** Binds a service with callbacks run on an executor (API 29 and up). */
public final class ExecutorBinder {

    public static boolean bind(int flags, Context context, Intent intent,
            ServiceConnection connection, Executor executor) {
        // Returns bindService's result, which is false when the system could not bind to the
        // service.
        return context.bindService(intent, flags, executor, connection);
    }
}
