/*
 * Decodes four cell-state images from app resources in its constructor and holds them in public
 * fields, so grid cells can be drawn as correct, wrong, regular or filled.
 */
package crossword.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmevel.crossword_ro_integrame.R;

public final class CellBitmaps {
    
    public static CellBitmaps instance;
    
    public Bitmap correctCellBitmap = null;
    public Bitmap wrongCellBitmap = null;
    public Bitmap regularCellBitmap = null;
    public Bitmap filledCellBitmap = null;

    /**
     * All four decodes run eagerly on the calling thread, so constructing this object costs four
     * resource decodes.
     */
    public CellBitmaps(final Context context) {
        correctCellBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.correct_cell);
        wrongCellBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.wrong_cell);
        regularCellBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.regular_cell);
        filledCellBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.filled_cell);
    }
}
