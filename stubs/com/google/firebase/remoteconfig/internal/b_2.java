// Stand-in for Firebase Remote Config's ConfigMetadataClient (firebase-config is not served):
// the settings and fetch times, kept in a SharedPreferences.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class b_2 {
    public final SharedPreferences a;

    public b_2(Context context) {
        a = context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
    }
}
