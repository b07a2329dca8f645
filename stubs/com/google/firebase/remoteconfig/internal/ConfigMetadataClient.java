// Stand-in for Firebase Remote Config's ConfigMetadataClient (firebase-config is not served):
// the settings and fetch times, kept in a SharedPreferences.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigMetadataClient {
    public final SharedPreferences frcMetadata;

    public ConfigMetadataClient(Context context) {
        frcMetadata = context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
    }
}
