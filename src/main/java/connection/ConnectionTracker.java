/*
 * Wraps Context.bindService and unbindService with a process-wide record of bound
 * ServiceConnection objects. bind refuses components whose package is marked STOPPED. For
 * connections other than UntrackedConnection, it records the connection in a concurrent map, binds
 * directly or through ExecutorBinder, and drops the record again if binding returns false or
 * throws. unbind unbinds a recorded connection and removes its record whether or not unbinding
 * succeeded. UntrackedConnection instances and unrecorded connections are unbound directly, and
 * unbind errors are ignored in both cases.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import ads.support.PackageChecker;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import services.UntrackedConnection;

/** Tracks the service connections bound through it. */
public final class ConnectionTracker {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * tracker to other threads.
     */
    @Nullable public static volatile ConnectionTracker instance;

    public static final Object lock = new Object();
    /**
     * Keyed by the connection passed to bind; bind always stores the key as its own value, and
     * unbind passes the mapped value to unbindService.
     */
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> connections =
            new ConcurrentHashMap<>();



    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a tracker.
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }

        // Reads the volatile field once, so the check and the return use the same reference.
        ConnectionTracker tracker = instance;
        Preconditions.checkNotNull(tracker);
        return tracker;
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof UntrackedConnection)
                && connections.containsKey(serviceConnection)) {
            try {
                // Unbinds the mapped value, which bind stored as the key itself.
                ServiceConnection unwrappedConn = connections.get(serviceConnection);
                context.unbindService(unwrappedConn);
            } catch( IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
            } finally {
                // Remove this service connection regardless for the success/fail of unbinding the
                // original unwrapped service connection.
                connections.remove(serviceConnection);
            }
        } else {
            try {
                // Unrecorded and untracked connections are still unbound, and the listed
                // exceptions are swallowed.
                context.unbindService(serviceConnection);
            } catch( IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
            }

        }
    }

    /**
     * str is used only in the duplicate-binding warning text.
     */
    public final boolean bind(
            Context context,
            String str,
            Intent intent,
            ServiceConnection serviceConnection,
            int flags,
            @Nullable Executor executor) {
        boolean bindService;

        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            // Checks if the package is STOPPED.
            try {
                ApplicationInfo applicationInfo = new PackageChecker(context)
                        .getApplicationInfo(packageName, 0);
                // A package flagged FLAG_STOPPED is refused without attempting a bind, and false
                // is returned.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker",
                            "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown package: go on with the binding.
            }
        }

        if (!(serviceConnection instanceof UntrackedConnection)) {
            ServiceConnection putIfAbsent = connections.putIfAbsent(serviceConnection,
                    serviceConnection);
            // putIfAbsent returns the value already present for an equal key; the warning fires
            // only when that value is a different object, so binding the same instance twice is
            // silent.
            if (putIfAbsent != null && serviceConnection != putIfAbsent) {
                Log.w("ConnectionTracker",
                        String.format(
                                "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                                serviceConnection, str, intent.getAction()));
            }
            try {
                // The executor path is taken only on Android Q (API 29) or later with a non-null
                // executor; otherwise plain bindService is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || executor == null) {
                    bindService = context.bindService(intent, serviceConnection, flags);
                } else {
                    bindService = ExecutorBinder.bind(flags,
                            context, intent, serviceConnection, executor);
                }
                if (!bindService) {
                    // A failed bind leaves no record, so a later unbind of this connection takes
                    // the direct path.
                    connections.remove(serviceConnection, serviceConnection);
                    return false;
                }
            } catch (Throwable th) {
                connections.remove(serviceConnection, serviceConnection);
                // The record is removed before the throwable is rethrown unchanged to the caller.
                throw th;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || executor == null) {
            bindService = context.bindService(intent,serviceConnection, flags);
        } else {
            bindService = ExecutorBinder.bind(flags, context,
                    intent, serviceConnection, executor);
        }
        return bindService;
    }
}
