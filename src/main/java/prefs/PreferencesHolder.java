/*
 * getInstance builds a new holder on every call; what holders share is the store that
 * GameStateStore.getInstance returns for the context.
 */
package prefs;

import android.content.Context;

import gamestate.cache.GameStateStore;

/**
 * Gives the game state store to the ad and rating code; store is the GameStateStore singleton,
 * so every holder reads and writes the same values.
 */
public final class PreferencesHolder {
    public final GameStateStore store;

    public PreferencesHolder(final Context context) {
        store = GameStateStore.getInstance(context);
    }

    public static PreferencesHolder getInstance(final Context context) {
        return new PreferencesHolder(context);
    }
}
