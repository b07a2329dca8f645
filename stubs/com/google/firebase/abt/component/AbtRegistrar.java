// Stands in for Firebase A/B Testing's registrar (firebase-abt is not served): it builds the
// AbtListenerRegistry from the container's Context and AnalyticsConnector provider.
package com.google.firebase.abt.component;

import android.content.Context;

import app.abt.AbtListenerRegistry;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.ComponentContainer;

/**
 * Unlike Firebase's AbtRegistrar, this implements no ComponentRegistrar.
 */
public final class AbtRegistrar {

    public static AbtListenerRegistry a(ComponentContainer container) {
        return new AbtListenerRegistry(container.get(Context.class),
                container.getProvider(AnalyticsConnector.class));
    }
}
