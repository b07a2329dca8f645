/*
 * Static helpers that share no state except the instant-app cache: XOR over buffers and arrays
 * with bounds checked up front, array concatenation guarded against overflow, null checks, a
 * compare-and-set retry loop, a short identity string for lifecycle owners, and choice of a zs1
 * helper. createForRequest calls createHelper, which returns at1 or nt1 from ft1.a() and a
 * per-type qr flag, and only an at1 is then set up from the request. isInstantApp keeps its answer
 * in static fields keyed by the application context, and PackageChecker reads it for same-process
 * callers.
 */
package ads.support;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.internal.ads.at1;
import com.google.android.gms.internal.ads.ft1;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.ads.nt1;
import com.google.android.gms.internal.ads.qr;
import com.google.android.gms.internal.ads.zs1;

import platform.SdkChecks;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.regex.Pattern;

public class AdsUtils
{
	/**
	 * All bounds are checked before any write, so a rejected call leaves every buffer untouched;
	 * relative get and put then move the positions of output, x and y forward by length.
	 */
	public static final void xorBuffers(final ByteBuffer output, final ByteBuffer x, final ByteBuffer y,
		final int length) {
		if (length < 0 || x.remaining() < length || y.remaining() < length || output.remaining() < length) {
			throw new IllegalArgumentException("That combination of buffers, offsets and length to xor "
					+ "result in out-of-bond accesses.");
		}
		for (int i = 0; i < length; i++) {
			output.put((byte) (x.get() ^ y.get()));
		}
	}
	
	/**
	 * E is inferred as RuntimeException at the call site and the cast is unchecked by erasure, so
	 * even a checked exception reaches the caller unwrapped and undeclared.
	 */
	private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
	    throw (E) throwable;
	}
	
	/**
	 * String.valueOf keeps a null canonical name, as for anonymous classes, from breaking the
	 * message.
	 */
	public static void requireSet(Object value, Class cls) {
		if (value == null) {
		    throw new IllegalStateException(String.valueOf(cls.getCanonicalName()).concat(" must be set"));
		  }
	}
	
	public static void checkNonNull(Object value) {
		if (value == null) {
		    throw new NullPointerException(
		        "Cannot return null from a non-@Nullable @Provides method");
		  }
	}
	
	/**
	 * After zzh and b(i2), request.zzp reaches a only when it is non-empty and the whole string
	 * matches the pattern read through zzba.zzc().a(lq.k7).
	 */
	public static zs1 createForRequest(Context context, int type, int i2, zzl request) {
	    zs1 createHelper = createHelper(context, type);
	    if (!(createHelper instanceof at1)) {
	        return createHelper;
	    }
	    createHelper.zzh();
	    createHelper.b(i2);
	    String str = request.zzp;
	    if (!TextUtils.isEmpty(str)) {
	        boolean matches = Pattern.matches((String) zzba.zzc().a(lq.k7), str);
	        if (matches) createHelper.a(request.zzp);
	    }
	    return createHelper;
	}
	
	/**
	 * The first pass sizes the result and the second copies in argument order. No arrays gives an
	 * empty result, and a null element throws NullPointerException.
	 */
	public static byte[] concatBytes(byte[]... arr) {
		try {
			int total = 0;
			for (byte[] bytes : arr) {
				int newTotal = total + bytes.length;
				// Testing before adding keeps the sum from wrapping: with total at
				// Integer.MAX_VALUE - 1 and a 2-byte array, the call throws instead of allocating
				// a negative size.
				if (total > Integer.MAX_VALUE - bytes.length) {
				  throw new GeneralSecurityException("exceeded size limit");
				}
				total = newTotal;
			}
			byte[] result = new byte[total];
			int offset = 0;
			for (byte[] bytes : arr) {
				int length = bytes.length;
				System.arraycopy(bytes, 0, result, offset, length);
				offset += length;
			}
			return result;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	public static zs1 createHelper(Context context, int type) {
		boolean canCreateForType;
		if (ft1.a()) {
			// the flag checked depends on the type, counted from 2
			switch (type - 2) {
				// For example, type 10 lands in case 8.
				case 8:
				case 7:
				case 6:
				case 3:
				case 2:
					// Types 4, 5, 8, 9 and 10 read qr.c.
					canCreateForType = ((Boolean) qr.c.d()).booleanValue();
					break;
				// Types 11 to 15 read qr.d, as does type 6 below; type 7 reads qr.b and types 22
				// and 23 read qr.e.
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					canCreateForType = ((Boolean) qr.d.d()).booleanValue();
					break;
				case 4:
					canCreateForType = ((Boolean) qr.d.d()).booleanValue();
					break;
				case 5:
					canCreateForType = ((Boolean) qr.b.d()).booleanValue();
					break;
				case 20:
				case 21:
					canCreateForType = ((Boolean) qr.e.d()).booleanValue();
					break;
				// Types below 4, 16 to 21 and above 23 always get an nt1.
				default:
					canCreateForType = false;
					break;
			}
		} else {
			canCreateForType = false;
		}
		if (!canCreateForType) {
			return new nt1();
		}
		return new at1(context, type);
	}
	
	/**
	 * Returns true once n is stored and false as soon as the field holds any reference other than
	 * old, which is then left in place.
	 */
	public static boolean casLoop(final AtomicReferenceFieldUpdater atomicRef, final Object curr, final Object old, final Object n) {
		// retries while the field still holds the expected value
		while (true) {
            if (atomicRef.compareAndSet(curr, old, n)) return true;
            if (atomicRef.get(curr) != old) return false;
        }
	}
	
	public static final byte[] xorBytes(byte[] x, byte[] y) {
	    if (x.length != y.length) {
			throw new IllegalArgumentException("The lengths of x and y should match.");
		}
	    byte[] buffer = xorBytesRange(x, 0, y, 0, x.length);
	    return buffer;
	}
	
	public static final byte[] xorBytesRange(byte[] x, int offsetX, byte[] y, int offsetY, int length) {
		// Requires offset plus length within each array: with x.length 8 and length 4, offsetX 4
		// ends at index 7, while offsetX 5 throws.
		if (x.length - length < offsetX || y.length - length < offsetY) {
			throw new IllegalArgumentException("That combination of buffers, offsets and length to xor "
					+ "result in out-of-bond accesses.");
		}
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++) {
			out[i] = (byte) (x[offsetX + i] ^ y[offsetY + i]);
		}
		return out;
	}
	
	/**
	 * A non-null owner gives its simple class name, a brace and its hex identity hash, e.g.
	 * "MainActivity{1a2b3c".
	 */
	public static void appendObjectInfo(final LifecycleOwner owner, StringBuilder sb) {
		if (owner == null) {
			sb.append("null");
		} else {
			String className = owner.getClass().getSimpleName();
			// Anonymous classes have an empty simple name, so "app.ui.Main$1" is cut after its
			// last dot to "Main$1".
			if (className.length() <= 0) {
				className = owner.getClass().getName();
				int a = className.lastIndexOf('.');
				if (a > 0) {
					className = className.substring(a + 1);
				}
			}
			sb.append(className);
			sb.append('{');
			sb.append(Integer.toHexString(System.identityHashCode(owner)));
		}
	}
	
	public static final AdsUtils instance = new AdsUtils();
	public static Boolean instantAppCache = null;
	/**
	 * The cache in instantAppCache is reused only while ctx's application context is this same
	 * object.
	 */
	public static Context appContext = null;
	
	public static synchronized boolean isInstantApp(final Context ctx)
	{
		final Context tmpApp = ctx.getApplicationContext();
		if (appContext != null && instantAppCache != null && appContext == tmpApp) {
			return instantAppCache;
		}
		// Cleared first so that, if the lookup throws, the null cache forces a fresh lookup on the
		// next call.
		instantAppCache = null;
		if (SdkChecks.hasInstantAppApi()) {
			instantAppCache = tmpApp.getPackageManager().isInstantApp();
		} else {
			// Without SdkChecks.hasInstantAppApi(), the answer is whether ctx's class loader can
			// load the instant-app runtime class.
			try {
				ctx.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
				instantAppCache = Boolean.TRUE;
			}
			catch (final ClassNotFoundException cnf) {
				instantAppCache = Boolean.FALSE;
			}
		}
		appContext = tmpApp;
		return instantAppCache;
	}
	
}
