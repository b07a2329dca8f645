/*
 * Shows question text in white with the app's regular typeface, scrollable, and auto-sizes it
 * between the layout's text and subtext sizes.
 */
package com.solmevel.crossword_ro_integrame.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import crossword.game.AppTypefaces;

import layout.PageLayout;

public class QuestionView extends AppCompatTextView {
    /**
     * -1 makes the first measure set the sizes; later passes reset them only when the width
     * changes.
     */
    public int lastWidth = -1;

    public QuestionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setTypeface(AppTypefaces.getInstance(context).regularTypeface);
        setTextColor(Color.WHITE);
        setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public final void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        final int measuredWidth = MeasureSpec.getSize(w);
        if (lastWidth != measuredWidth) {
            lastWidth = measuredWidth;

            final PageLayout dimens = PageLayout.getInstance(getContext());
            int textSize = (int) dimens.textSize;
            int subtextSize = (int) dimens.subtextSize;
            // Both sizes are PageLayout values truncated to whole pixels.
            setAutoSizeTextTypeUniformWithPresetSizes(new int[]{textSize, subtextSize}, TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
