/*
 * Renders one square bitmap per letter of Constants.letters, each a seventh of the given size.
 * Callers fetch a glyph by character, or repaint all glyphs in place in a new color.
 */
package crossword.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;

import common.Constants;

public final class LetterBitmaps {
    
    public final Bitmap[] glyphs;
    public int color;

    public LetterBitmaps(
            final int size,
            final AppTypefaces typefaces,
            final int color) {
        this.color = color;
        // For size 700, each glyph is 100 px square, with text 80 px high, centered at x 50 and
        // baselined at y 78.
        int glyphSize = size / 7;
        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setTypeface(typefaces.regularTypeface);
        paint.setTextSize(0.8f * glyphSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float letterBaseLine = 0.78f * glyphSize;
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        // The 31 slots require Constants.letters to hold at least 31 entries and letterIndex to
        // map each of them to a distinct slot below 31.
        glyphs = new Bitmap[31];
        String[] letters = Constants.letters;
        for (int i = 0; i < 31; ++i) {
            Bitmap glyph = Bitmap.createBitmap(glyphSize, glyphSize, bitmapConfig);
            Canvas glyphCanvas = new Canvas(glyph);
            glyphCanvas.drawText(letters[i], 0.5f * glyphSize, letterBaseLine, paint);
            int letterIndex = Constants.letterIndex(letters[i].charAt(0));
            // Glyphs are stored by letterIndex rather than by loop position, so glyphFor can index
            // them directly by character.
            glyphs[letterIndex] = glyph;
        }
    }

    public Bitmap glyphFor(final char c) {
        // '@' has no glyph and yields null; any other character goes through letterIndex.
        if (c == '@') {
            return null;
        }
        int letterIndex = Constants.letterIndex(c);
        return glyphs[letterIndex];
    }
    
    public void redraw(
            final int size,
            final AppTypefaces typefaces,
            final int color) {
        // The same color returns early, ignoring the size and typeface arguments even if they
        // changed.
        if (this.color == color) {
            return;
        }
        this.color = color;
        // size should match the constructor's, because the existing bitmaps are redrawn rather
        // than recreated.
        int glyphSize = size / 7;
        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setTypeface(typefaces.regularTypeface);
        paint.setTextSize(0.8f * glyphSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float letterBaseLine = 0.78f * glyphSize;
        String[] letters = Constants.letters;
        for (int i = 0; i < 31; ++i) {
            int letterIndex = Constants.letterIndex(letters[i].charAt(0));
            Bitmap glyph = glyphs[letterIndex];
            Canvas glyphCanvas = new Canvas(glyph);
            // Old pixels are cleared to transparent first, so the previous color does not show
            // through the antialiased edges.
            glyphCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            glyphCanvas.drawText(letters[i], 0.5f * glyphSize, letterBaseLine, paint);
        }
    }
}
