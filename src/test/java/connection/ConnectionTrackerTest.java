/*
 * Tests ConnectionTracker's bookkeeping around bindService and unbindService, using
 * ShadowApplication's lists of bound and unbound connections. A tracked connection is kept in the
 * map, keyed to itself, from a successful bind until unbind. One that implements
 * UntrackedConnection is bound and unbound but never kept. A stopped target package, a refused
 * bind or a throwing bind all leave the map empty, and an unbind that throws still removes the
 * entry. setUp clears the map because the tracker comes from getInstance and may still hold
 * entries from an earlier test.
 */
package connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import services.UntrackedConnection;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {

    /**
     * Callbacks that do nothing, since only the object's identity matters for the map and the
     * shadow lists.
     */
    static class Conn implements ServiceConnection {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {}
        @Override public void onServiceDisconnected(ComponentName name) {}
    }

    /**
     * The UntrackedConnection marker alone decides whether the tracker keeps the connection.
     */
    static class Untracked extends Conn implements UntrackedConnection {}

    private final ComponentName service = new ComponentName("org.example.svc", "org.example.svc.Service");
    private Application app;
    private ShadowApplication shadowApp;
    private ConnectionTracker tracker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        tracker = ConnectionTracker.getInstance();
        tracker.connections.clear();
    }

    private Intent intent() {
        // The component is explicit, so the tracker and the shadow can look up the target package.
        return new Intent("org.example.BIND").setComponent(service);
    }

    @Test
    public void trackedConnectionIsKeptWhileBoundAndDroppedOnUnbind() {
        Conn conn = new Conn();

        // The executor is null here, and a successful bind returns true.
        assertTrue(tracker.bind(app, "test", intent(), conn, Context.BIND_AUTO_CREATE, null));
        assertEquals(Collections.singletonMap(conn, conn), tracker.connections);
        assertEquals(Collections.singletonList(conn), shadowApp.getBoundServiceConnections());

        tracker.unbind(app, conn);
        assertTrue(tracker.connections.isEmpty());
        assertEquals(Collections.singletonList(conn), shadowApp.getUnboundServiceConnections());
    }

    @Test
    public void untrackedConnectionIsBoundThroughExecutorAndNotKept() {
        Conn conn = new Untracked();

        // Runnable::run runs any handed work at once on this thread, so the bind is visible to the
        // shadow before the assertions.
        assertTrue(tracker.bind(app, "test", intent(), conn, Context.BIND_AUTO_CREATE, Runnable::run));
        assertTrue(tracker.connections.isEmpty());
        assertEquals(Collections.singletonList(conn), shadowApp.getBoundServiceConnections());

        tracker.unbind(app, conn);
        // unbind still reaches unbindService even though the map never held this connection.
        assertEquals(Collections.singletonList(conn), shadowApp.getUnboundServiceConnections());
    }

    @Test
    public void stoppedPackageIsRefused() {
        PackageInfo info = new PackageInfo();
        info.packageName = service.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // FLAG_STOPPED on the installed target package is what makes the tracker refuse to bind.
        info.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(info);

        // bindService is never called, so the shadow records nothing.
        assertFalse(tracker.bind(app, "test", intent(), new Conn(), Context.BIND_AUTO_CREATE, null));
        assertTrue(tracker.connections.isEmpty());
        assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void failedOrThrowingBindLeavesNoEntry() {
        // The shadow's bindService then returns false for this component, and bind passes the
        // false on with no entry added.
        shadowApp.declareComponentUnbindable(service);
        assertFalse(tracker.bind(app, "test", intent(), new Conn(), Context.BIND_AUTO_CREATE, null));
        assertTrue(tracker.connections.isEmpty());

        shadowApp.setThrowInBindService(new SecurityException("denied"));
        try {
            // A different component is used so that the earlier unbindable declaration does not
            // answer first and the configured exception is actually thrown.
            tracker.bind(app, "test", new Intent().setComponent(new ComponentName("a.b", "a.b.S")),
                    new Conn(), Context.BIND_AUTO_CREATE, null);
            fail();
        } catch (SecurityException expected) {
            // The SecurityException leaves bind uncaught, and the map must still be empty
            // afterwards.
            assertTrue(tracker.connections.isEmpty());
        }
    }

    @Test
    public void failedUnbindStillDropsTheEntry() {
        Conn conn = new Conn();
        tracker.bind(app, "test", intent(), conn, Context.BIND_AUTO_CREATE, null);
        // The shadow's unbindService now throws IllegalArgumentException; tracker.unbind must not
        // let it out, or this test would fail, and must still drop the entry.
        shadowApp.setUnbindServiceShouldThrowIllegalArgument(true);

        tracker.unbind(app, conn);

        assertTrue(tracker.connections.isEmpty());
    }
}
