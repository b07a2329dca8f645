/*
 * In-memory game state: integer values in a growable array keyed by code, and string values in a
 * sorted map.
 */
package gamestate.cache;

import java.util.TreeMap;

public final class StateMemoryCache {
    public final GrowableIntArray intArray = new GrowableIntArray();
    public final TreeMap<String, String>  stringMap  = new TreeMap<>();

    public final int getInt(final int code) {
        final int index = code + 1;
        // Codes beyond the array read as zero, the same as codes never set.
        return index >= intArray.values.length ? 0 : intArray.values[index];
    }

    public final String getString(final String key) {
        return stringMap.get(key);
    }

    public final void setInt(int code, int value) {
        intArray.set(code, value);
    }
}
