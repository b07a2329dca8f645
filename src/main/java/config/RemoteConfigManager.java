/*
 * Holds the single remote config client, built from the application context so that the client
 * never receives the caller's activity.
 */
package config;

import android.content.Context;

import remote.ConfigClient;

/**
 * Holds the app's remote config client; StartPage creates it on the first fetch.
 */
public final class RemoteConfigManager {
    /**
     * Nothing here assigns this field; it stays null until code elsewhere sets it.
     */
    public static RemoteConfigManager instance;
    public final ConfigClient remoteConfig;

    public RemoteConfigManager(final Context context) {
        remoteConfig = new ConfigClient(context.getApplicationContext());
    }
}
