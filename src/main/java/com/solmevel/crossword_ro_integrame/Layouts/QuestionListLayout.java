/*
 * Fills the page with one list view placed below a toolbar band whose height comes from the shared
 * PageLayout sizes. onMeasure refreshes those sizes for the current view size before sizing the
 * list, and onLayout places it using the same toolbarHeight.
 */
package com.solmevel.crossword_ro_integrame.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import layout.PageLayout;

import com.solmevel.crossword_ro_integrame.R;

public class QuestionListLayout extends ViewGroup {
    public QuestionListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        sizes = PageLayout.getInstance(getContext());
    }

    public PageLayout sizes = null;
    public View questionList = null;

    @Override
    public final void onLayout(boolean b, int left, int top, int right, int bottom) {
        // The list is looked up on whichever of measure or layout runs first and kept afterwards.
        if (questionList == null) {
            questionList = findViewById(R.id.cp_question_list);
        }

        questionList.layout(0, sizes.toolbarHeight, right, bottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (questionList == null) {
            questionList = findViewById(R.id.cp_question_list);
        }

        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Refreshed before toolbarHeight is read below, so the list height matches the current
        // view size.
        sizes.updateLayout(getContext(), viewWidth, viewHeight);

        questionList.measure(
                MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight - sizes.toolbarHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
