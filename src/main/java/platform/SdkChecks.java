/*
 * Tells callers whether the running Android API level is 26 or higher.
 */
package platform;

import android.os.Build;

public final class SdkChecks {

    /** PackageManager.isInstantApp() exists from API 26. */
    public static boolean hasInstantAppApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
