/*
 * Declares how a library version string is read from an app Context.
 */
package versions;

import android.content.Context;

/** A library version read from the app's context. */
public final class VersionComponent {

    public interface Extractor {
        String getMinSdkVersion(Context context);
    }
}
