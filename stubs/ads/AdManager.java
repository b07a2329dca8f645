// Stands in for the ad network: no ad is loaded or shown. canShowAd answers true once the
// AdManager exists, as if an ad had loaded, so the app's own ad-timing code runs.
package ads;

import android.app.Activity;
import android.content.Context;

public final class AdManager {

    public static AdManager instance;

    public AdManager(Context context) {
    }

    /** Displays nothing. */
    public void showAd(Activity activity) {
    }

    public static boolean canShowAd(Activity activity) {
        return instance != null;
    }
}
