/*
 * Robolectric checks of small compat helpers: the likely script comes from the language unless the
 * locale already names one; the minimum SDK version is read from ApplicationInfo as a string;
 * throwNull throws NullPointerException when given null; and a stream's minimum volume is read
 * from an AudioManager.
 */
package compat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {

    @Test
    public void likelyScriptIsFilledInFromTheLanguage() {
        assertEquals("Latn", ICUCompat.getLikelyScript(new Locale("ro")));
        assertEquals("Cyrl", ICUCompat.getLikelyScript(new Locale("sr")));
        // A script given in the tag wins over the language default, so sr-Latn gives Latn, while
        // sr alone gives Cyrl.
        assertEquals("Latn", ICUCompat.getLikelyScript(Locale.forLanguageTag("sr-Latn")));
    }

    @Test
    public void minSdkVersionIsReadFromTheApplicationInfo() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().minSdkVersion = 21;

        // The int from the application info comes back as a String.
        assertEquals("21", new MinSdkVersionProvider().getMinSdkVersion(app));
    }

    @Test(expected = NullPointerException.class)
    public void throwNullThrows() {
        MinSdkVersionProvider.throwNull(null, 1, 2, 3);
    }

    @Test
    public void minVolumeOfTheMusicStream() {
        AudioManager manager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // The shadow's minimum volume is what getMinVolume is expected to return.
        shadowOf(manager).setStreamMinVolume(2);

        assertEquals(2, AudioVolumeHelper.getMinVolume(manager));
    }
}
