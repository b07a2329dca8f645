/*
 * Draws one level-list cell on top of what CellView draws. It picks the shape, fill and label from
 * the inherited cellType, position and paints fields, and stops after the base drawing when paints
 * is null. onMeasure takes both sizes straight from the measure specs and ignores their modes.
 */
package com.solmevel.crossword_ro_integrame.Grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Locale;

public class LevelListItem extends CellView {
    public LevelListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paints == null)
            return;
        Paint paint;
        // Type 5 adds nothing. Type 4 draws a button filling backgroundRect with a fixed label
        // instead of a level number.
        switch (cellType) {
            case 5:
                break;
            case 4:
                canvas.drawRoundRect(paints.backgroundRect, paints.shadowOffset, paints.shadowOffset, paints.greenPaint);
                canvas.drawRoundRect(paints.backgroundRect, paints.shadowOffset, paints.shadowOffset, paints.strokePaint);
                canvas.drawText("Создать кроссворд",paints.bodyX, paints.labelY, paints.whiteTextPaint);
                break;
            default:
                // Fill by type is 1 green, 3 yellow, 2 open, and 0 or any other value closed; the
                // stroke is drawn after the fill so the outline stays on top.
                if (cellType == 1)
                    paint = paints.greenPaint;
                else if (cellType == 3)
                    paint = paints.yellowPaint;
                else if (cellType == 2)
                    paint = paints.openPaint;
                else
                    paint = paints.closedPaint;
                canvas.drawRoundRect(paints.cellRect, paints.shadowOffset, paints.shadowOffset, paint);
                canvas.drawRoundRect(paints.cellRect, paints.shadowOffset, paints.shadowOffset, paints.strokePaint);
                // The shown number is position + 1, so positions 0 to 98 print 1 to 99 at numberX
                // and topTextY. From position 99 on, which prints 100, the text moves to textX and
                // bottomTextY. Type 0 uses the number or hint paint, and other types use the cell
                // text paints.
                if (position < 99) {
                    canvas.drawText(String.format(Locale.US, "%d", position + 1), paints.numberX, paints.topTextY,
                            cellType == 0 ? paints.numberPaint : paints.cellTextPaint);
                } else
                    canvas.drawText(String.format(Locale.US, "%d", position + 1), paints.textX, paints.bottomTextY,
                            cellType == 0 ? paints.hintPaint : paints.cellGrayTextPaint);
                break;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
