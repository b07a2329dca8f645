package app.abt;

import android.content.Context;

import java.util.HashMap;

public final class AbtListenerRegistry {
    /**
     * Starts empty; the context argument is not stored.
     */
    public final HashMap entries;
    public final a4.a_2<v3.a_2> analyticsProvider;

    public AbtListenerRegistry(Context context, a4.a_2<v3.a_2> analyticsProvider) {
        this.entries = new HashMap();
        this.analyticsProvider = analyticsProvider;
    }
}
