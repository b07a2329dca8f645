/*
 * Renders the start page off-screen into a PNG. After setup and the app's load, the main looper is
 * idled so pending layout and data work is done. The decor view is then measured and laid out at a
 * fixed pixel size and drawn into a bitmap.
 */
package com.solmevel.crossword_ro_integrame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app as its manifest gives it, the launcher activity
 * StartPage, lets the saved state load and writes what the screen shows to target/start-page.png.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class, qualifiers = "w360dp-h740dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowApp {
    @Test
    public void show() throws Exception {
        final StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
        TestGlobalApp.awaitReady((GlobalApp) RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        final View root = page.getWindow().getDecorView();
        // 1080 x 2220 pixels matches the 360 x 740 dp qualifier at xxhdpi, which scales by 3.
        final int width = 1080;
        final int height = 2220;
        // EXACTLY specs plus a layout at the same bounds give the view tree this size whatever
        // size the test window has.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // The class's NATIVE graphics mode is what makes draw put real pixels into this bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The show.out system property overrides the output path. The absolute path is resolved so
        // the printed location can be used from anywhere.
        final File out = new File(System.getProperty("show.out", "target/start-page.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of the start page: " + out);
    }
}
