/*
 * Draws a level cell in the alternative style on top of CellView's drawing: a shadow round rect, a
 * fill, a status icon, a lock on closed cells and a centered "№ n" label. Nothing more is drawn
 * when paints is null or the type is 4 or 5. Type 0 takes the closed set of four paints, and every
 * other drawn type takes the regular set. onMeasure uses the spec sizes as given.
 */
package com.solmevel.crossword_ro_integrame.Grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Locale;

public class NeoLevelListItem extends CellView {
    public NeoLevelListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paints == null)
            return;
        Paint shadowPaint, fillPaint, mediumPaint, textPaint;
        // Types 5 and 4 return here, after the base drawing but before any cell shape, icon or
        // label.
        if (cellType == 5 || cellType == 4)
            return;
        if (cellType == 0) {
            shadowPaint = paints.startClosedShadowPaint;
            fillPaint = paints.startClosedPaint;
            mediumPaint = paints.startFontClosedPaint;
            textPaint = paints.startClosedTextPaint;
        } else {
            shadowPaint = paints.startShadowPaint;
            fillPaint = paints.startFillPaint;
            mediumPaint = paints.startFontPaint;
            textPaint = paints.startTextPaint;
        }

        // The shadow on footerRect is drawn before the fill on selectedRect, so the fill covers it
        // where the two overlap.
        canvas.drawRoundRect(paints.footerRect, paints.shadowOffset, paints.shadowOffset, shadowPaint);
        canvas.drawRoundRect(paints.selectedRect, paints.shadowOffset, paints.shadowOffset, fillPaint);

        // Icon by type: 0 closed, 2 some words solved, 3 solved, any other value empty.
        canvas.drawBitmap(cellType != 0 ?
                cellType != 2 ?
                cellType != 3 ? paints.iconCache.emptyBitmap :
                paints.iconCache.fullBitmap :
                paints.iconCache.halfFilledBitmap :
                paints.iconCache.closedBitmap, null, paints.iconRect, null);
        // The lock goes on shadowRect after the icon, so on closed cells it lies above the closed
        // icon.
        if (cellType == 0)
            canvas.drawBitmap(paints.iconCache.lockBitmap, null, paints.shadowRect, null);

        // The label shows position + 1 with English digits, so position 0 reads "№ 1".
        String currentText = String.format(Locale.ENGLISH, "№ %d", position + 1);
        // Positions below 999, shown as 1 to 999, use the medium paint; from position 999, shown
        // as 1000, the text paint is used instead.
        if (position < 999) {
            canvas.drawText(currentText, paints.centerX, paints.centerY, mediumPaint);
        } else
            canvas.drawText(currentText, paints.centerX, paints.centerY, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
