/*
 * Decodes five puzzle-list images from resources at construction: empty, closed, half-filled and
 * full puzzle states, plus a lock icon. They are kept in public fields for drawing.
 */
package crossword.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmevel.crossword_ro_integrame.R;

public final class PuzzleBitmaps {
    
    public static PuzzleBitmaps instance;
    
    public Bitmap emptyBitmap = null;
    public Bitmap closedBitmap = null;
    public Bitmap halfFilledBitmap = null;
    public Bitmap fullBitmap = null;
    public Bitmap lockBitmap = null;
    
    /**
     * All five decodes run on the calling thread when the object is constructed, and the fields
     * are filled in this order.
     */
    public PuzzleBitmaps(final Context context) {
        emptyBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.empty_crossword);
        closedBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.empty_crossword_closed);
        halfFilledBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.half_filled_crossword);
        fullBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.full_crossword);
        lockBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.lock_icon);
    }
}
