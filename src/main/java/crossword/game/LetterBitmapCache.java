/*
 * Keeps one LetterBitmaps per kind, reusing it while the requested width is unchanged.
 */
package crossword.game;

/**
 * The letter glyphs of each kind (1: input keys, 2: crossword grid), built anew only when the
 * width changes.
 */
public final class LetterBitmapCache {
    public static final LetterBitmaps[] bitmaps = new LetterBitmaps[3];
    public static final int[] widths = new int[3];

    public static LetterBitmaps get(final int kind, final int width, final AppTypefaces typefaces, final int color) {
        // A new width rebuilds the glyphs; an unchanged width still redraws them, so a new color
        // or typeface is applied.
        if (bitmaps[kind] == null || widths[kind] != width) {
            bitmaps[kind] = new LetterBitmaps(width, typefaces, color);
            widths[kind] = width;
        } else {
            bitmaps[kind].redraw(width, typefaces, color);
        }
        return bitmaps[kind];
    }
}
