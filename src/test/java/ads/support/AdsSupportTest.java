/*
 * Pins down the ads helpers of AdsUtils and PackageChecker under Robolectric. It covers byte and
 * buffer XOR with their bounds checks, array joining, a compare-and-set helper, the null-check
 * messages and the object description text. It also checks which helper createForRequest and
 * createHelper return, and the instant-app answers for the app and for a calling uid. Packages are
 * faked through the shadow PackageManager.
 */
package ads.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.internal.ads.at1;
import com.google.android.gms.internal.ads.ft1;
import com.google.android.gms.internal.ads.nt1;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class AdsSupportTest {

    /**
     * AtomicReferenceFieldUpdater needs a volatile field, which value is, starting at "a".
     */
    static class Holder {
        volatile Object value = "a";
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a package in the shadow PackageManager; the instant flag goes into privateFlags,
     * which ApplicationInfo.isInstantApp reads.
     */
    private PackageInfo install(String name, boolean instant) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        if (instant) info.applicationInfo.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void xorsArraysRangesAndBuffers() {
        // Element by element: 1^3=2, 2^2=0, 3^1=2.
        assertArrayEquals(new byte[] {2, 0, 2}, AdsUtils.xorBytes(new byte[] {1, 2, 3}, new byte[] {3, 2, 1}));
        // Starts at offset 2 of the first array and 0 of the second for 2 bytes, giving 3^5 and
        // 4^6.
        assertArrayEquals(new byte[] {3 ^ 5, 4 ^ 6},
                AdsUtils.xorBytesRange(new byte[] {1, 2, 3, 4}, 2, new byte[] {5, 6}, 0, 2));

        ByteBuffer out = ByteBuffer.allocate(3);
        ByteBuffer x = ByteBuffer.wrap(new byte[] {1, 2, 3});
        ByteBuffer y = ByteBuffer.wrap(new byte[] {1, 1, 1});
        // Only 2 bytes are combined: out gets 1^1=0 and 2^1=3, its third byte stays 0, and out and
        // x both advance to position 2.
        AdsUtils.xorBuffers(out, x, y, 2);
        assertArrayEquals(new byte[] {0, 3, 0}, out.array());
        assertEquals(2, out.position());
        assertEquals(2, x.position());
    }

    @Test
    public void xorOutOfBoundsThrowsAndWritesNothing() {
        ByteBuffer out = ByteBuffer.allocate(1);
        try {
            // Two bytes do not fit the one-byte output, and the throw comes before anything is
            // written, so the position stays 0.
            AdsUtils.xorBuffers(out, ByteBuffer.allocate(2), ByteBuffer.allocate(2), 2);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(0, out.position());
        }
        try {
            // Offset 9 plus length 8 reaches 17, past the 16-byte array.
            AdsUtils.xorBytesRange(new byte[16], 9, new byte[16], 0, 8);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Arrays of unequal length are refused.
            AdsUtils.xorBytes(new byte[2], new byte[3]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void concatJoinsInOrder() {
        assertArrayEquals(new byte[] {1, 2, 3}, AdsUtils.concatBytes(new byte[] {1}, new byte[0], new byte[] {2, 3}));
        // With no arguments the result is an empty array, and an empty part adds nothing.
        assertArrayEquals(new byte[0], AdsUtils.concatBytes());
    }

    @Test
    public void casLoopSwapsOnlyTheExpectedValue() {
        AtomicReferenceFieldUpdater<Holder, Object> updater =
                AtomicReferenceFieldUpdater.newUpdater(Holder.class, Object.class, "value");
        Holder holder = new Holder();

        // The swap happens only when the field holds the expected value, so the second call with
        // "a" fails and "b" stays.
        assertTrue(AdsUtils.casLoop(updater, holder, "a", "b"));
        assertFalse(AdsUtils.casLoop(updater, holder, "a", "c"));
        assertEquals("b", holder.value);
    }

    @Test
    public void checksNameTheMissingValue() {
        AdsUtils.requireSet("x", String.class);
        try {
            AdsUtils.requireSet(null, String.class);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("java.lang.String must be set", e.getMessage());
        }
        try {
            // An anonymous class has no canonical name, so the message starts with "null".
            AdsUtils.requireSet(null, new Object() {}.getClass());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("null must be set", e.getMessage());
        }
        try {
            AdsUtils.checkNonNull(null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
    }

    @Test
    public void objectInfoIsShortClassNameAndIdentityHash() {
        LifecycleOwner owner = new LifecycleOwner() {
            @Override public Lifecycle getLifecycle() { return null; }
        };
        StringBuilder sb = new StringBuilder();
        AdsUtils.appendObjectInfo(null, sb);
        AdsUtils.appendObjectInfo(owner, sb);
        // The expected text is "null" for the null argument, then the class name without its
        // package prefix, "{" and the identity hash in hex.
        String anonymousName = owner.getClass().getName().substring("ads.support.".length());
        assertEquals("null" + anonymousName + "{" + Integer.toHexString(System.identityHashCode(owner)),
                sb.toString());
    }

    @Test
    public void requestHelperFollowsTheFlags() {
        zzl request = new zzl();
        request.zzp = "agent-1";
        // Type 10 yields an at1 that is started and carries the value 7 and the request's zzp as
        // requestAgent.
        at1 helper = (at1) AdsUtils.createForRequest(app, 10, 7, request);
        assertEquals(10, helper.type);
        assertTrue(helper.started);
        assertEquals(7, helper.value);
        assertEquals("agent-1", helper.requestAgent);

        request.zzp = "";
        // An empty zzp leaves requestAgent null, and type 1 yields an nt1 instead.
        assertEquals(null, ((at1) AdsUtils.createForRequest(app, 4, 1, request)).requestAgent);
        assertTrue(AdsUtils.createForRequest(app, 1, 1, request) instanceof nt1);
        // ft1.enabled is static, so it is restored in finally to keep later tests unaffected.
        ft1.enabled = false;
        try {
            assertTrue(AdsUtils.createHelper(app, 10) instanceof nt1);
        } finally {
            ft1.enabled = true;
        }
    }

    @Test
    public void instantAppAnswerIsCachedPerApplicationContext() throws PackageManager.NameNotFoundException {
        // The first answer, false, is kept after the app's own package is marked instant, and a
        // caller with the app's own uid is not reported as instant.
        assertFalse(AdsUtils.isInstantApp(app));
        PackageInfo own = install(app.getPackageName(), true);
        assertFalse(AdsUtils.isInstantApp(app));
        assertFalse(new PackageChecker(app).isCallerInstantApp());
        assertEquals(own.packageName, new PackageChecker(app).getPackageInfo(own.packageName, 0).packageName);
    }

    @Test
    public void remoteCallerIsCheckedByItsPackage() throws PackageManager.NameNotFoundException {
        install("org.example.instant", true);
        // The calling uid is mapped to the instant package, so isCallerInstantApp finds that
        // package; a uid with no name gives false.
        shadowOf(app.getPackageManager()).setNameForUid(Process.myUid() + 1, "org.example.instant");
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        assertTrue(new PackageChecker(app).isCallerInstantApp());

        ShadowBinder.setCallingUid(Process.myUid() + 2);
        assertFalse(new PackageChecker(app).isCallerInstantApp());
        assertTrue(new PackageChecker(app).getApplicationInfo("org.example.instant", 0).isInstantApp());
    }
}
