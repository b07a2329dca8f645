/*
 * Loads two typefaces from bundled font assets and shares them through a lazily created static
 * instance, so glyph rendering reuses one pair of Typeface objects.
 */
package crossword.game;

import android.content.Context;
import android.graphics.Typeface;

public final class AppTypefaces {

    public static AppTypefaces instance;
    
    public final Typeface mediumTypeface;
    public final Typeface regularTypeface;
    
    public AppTypefaces(final Context context) {
        mediumTypeface = Typeface.createFromAsset(
                context.getAssets(),
                "Roboto-Medium.ttf");
        regularTypeface = Typeface.createFromAsset(
                context.getAssets(),
                "Roboto-Regular.ttf");
    }
    
    /**
     * Creates the instance on the first call only; later calls ignore the context and return the
     * same object.
     */
    public static AppTypefaces getInstance(final Context context) {
        if (instance == null) {
            instance = new AppTypefaces(context);
        }
        return instance;
    }
}
