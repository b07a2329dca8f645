/*
 * Reports the app's minimum SDK version as a string, for use as a version component extractor.
 */
package compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import versions.VersionComponent;

public final class MinSdkVersionProvider implements VersionComponent.Extractor {

    public static void throwNull(Object target, int first, int second, int third) {
        throw null;
    }

    @Override
    public String getMinSdkVersion(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        // ApplicationInfo.minSdkVersion exists from API N, so older devices, or a null info, yield
        // an empty string.
        return applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? String.valueOf(applicationInfo.minSdkVersion)
                : "";
    }
}
