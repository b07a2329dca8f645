/*
 * Helpers for install timing: whether the package was first installed within five seconds of its
 * last update, and the wall clock in whole seconds.
 */
package crossword.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class InstallUtils {
    
    public static boolean isNewInstall(final Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Math.abs(info.firstInstallTime - info.lastUpdateTime) < 5000L;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be resolved counts as not new.
            return false;
        }
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
