/*
 * Int array addressed by code plus one, so code -1 lands at index zero, grown by a factor of 1.5
 * until the index fits.
 */
package gamestate.cache;

import java.util.Arrays;

public final class GrowableIntArray {
    public int[] values = new int[800];
    public int maxIndex = -1;

    public final void set(final int code, final int value) {
        final int index = code + 1;
        if (index >= values.length) {
            int newSize = values.length;
            do {
                newSize = (int) (newSize * 1.5);
            } while (index >= newSize);
            values = Arrays.copyOf(values, newSize);
        }
        // Tracks the highest index ever written.
        maxIndex = Math.max(maxIndex, index);
        values[index] = value;
    }
}
