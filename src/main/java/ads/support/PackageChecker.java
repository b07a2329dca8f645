/*
 * Wraps a Context to fetch application and package info and to tell whether the current binder
 * caller is an instant app. Callers from another uid are checked through the package manager by
 * their package name, and callers with this process's uid use the cached AdsUtils.isInstantApp.
 */
package ads.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import platform.SdkChecks;

public final class PackageChecker {

    public final Context context;

    public PackageChecker(Context context2) {
        this.context = context2;
    }

    public final ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }
    
    public final PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
    	return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public final boolean isCallerInstantApp() {
        // Outside a binder transaction, getCallingUid returns this process's own uid, so local
        // calls take the cached path.
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            Context context2 = this.context;
            if (SdkChecks.hasInstantAppApi()) {
                String nameForUid = context2.getPackageManager().getNameForUid(Binder.getCallingUid());
                if (nameForUid != null) {
                    return context2.getPackageManager().isInstantApp(nameForUid);
                }
                // An unknown uid or a missing instant-app API both give false.
                return false;
            }
            return false;
        }
        return AdsUtils.isInstantApp(this.context);
    }
}
