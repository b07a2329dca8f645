/*
 * Holds an untyped map that starts empty, alongside a provider for the analytics connector, both
 * fixed at construction and exposed as public final fields.
 */
package app.abt;

import android.content.Context;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

import java.util.HashMap;

public final class AbtListenerRegistry {
    /**
     * Raw HashMap, so its keys and values are untyped and readers must cast what they take out.
     */
    public final HashMap entries;
    public final Provider<AnalyticsConnector> analyticsProvider;

    public AbtListenerRegistry(Context context, Provider<AnalyticsConnector> analyticsProvider) {
        this.entries = new HashMap();
        this.analyticsProvider = analyticsProvider;
    }
}
