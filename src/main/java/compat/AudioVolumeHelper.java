/*
 * Reads the lowest volume allowed on the music stream from the given AudioManager.
 */
package compat;

import android.media.AudioManager;

public final class AudioVolumeHelper {

    public static int getMinVolume(AudioManager manager) {
        return manager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }
}
