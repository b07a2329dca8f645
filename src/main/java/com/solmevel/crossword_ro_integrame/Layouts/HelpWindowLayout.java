/*
 * Arranges a help panel: a question text near the top, an already-done text beneath it, three
 * stacked action buttons and a contact text pinned to the bottom edge. onMeasure derives the
 * widths, margins and question height into fields and measures each child. onLayout reads those
 * fields and the measured sizes to place the children, so it relies on a measure pass having run
 * first.
 */
package com.solmevel.crossword_ro_integrame.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import layout.PageLayout;

import com.solmevel.crossword_ro_integrame.R;

public class HelpWindowLayout extends ViewGroup {
    public HelpWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        sizes = PageLayout.getInstance(getContext());
    }

    public PageLayout sizes;

    public TextView questionText = null;
    public TextView alreadyDoneText = null;
    public TextView contactText = null;

    public Button openLettersButton = null;
    public Button removeLettersButton = null;
    public Button showAnswerButton = null;

    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * Derived in onMeasure and read back by onLayout; they only hold usable values after a measure
     * pass.
     */
    public int bottomMargin;
    public int buttonWidth;
    public int buttonMargin;
    public int minQuestionHeight;
    public int questionWidth;
    public int questionHeight;

    /**
     * Called lazily from onMeasure or onLayout instead of the constructor, because children
     * inflated from XML are added after the constructor runs; questionText doubles as the marker
     * that the lookups have been done.
     */
    public final void initViews() {
        questionText = findViewById(R.id.cp_help_question);
        alreadyDoneText = findViewById(R.id.cp_help_already_done);
        contactText = findViewById(R.id.cp_contact_us);
        openLettersButton = findViewById(R.id.cp_help_open_letters);
        removeLettersButton = findViewById(R.id.cp_help_rem_letters);
        showAnswerButton = findViewById(R.id.cp_help_show_answer);
    }

    @Override
    public final void onLayout(boolean b, int left, int top, int right, int bottom) {
        if (questionText == null)
            initViews();

        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        int textTop;
        int textHeight;

        textHeight = questionText.getMeasuredHeight();
        // The question is centred vertically in its questionHeight band; since it was measured
        // EXACTLY at questionHeight the gap is normally 0, and the max keeps it from going
        // negative.
        textTop = Math.max(0, questionHeight - textHeight) / 2;
        // Equal offsets on both sides centre the column: viewWidth 1080 and questionWidth 900 give
        // 90, so the text spans 90 to 990.
        final int offsetQuestion = (viewWidth - questionWidth) / 2;
        questionText.layout(offsetQuestion, textTop, viewWidth - offsetQuestion, textTop + textHeight);

        // Doubling the top gap adds the same space again below the question, so the next row
        // starts one gap past the question's bottom.
        textTop = textTop * 2 + textHeight;
        textHeight = alreadyDoneText.getMeasuredHeight();
        alreadyDoneText.layout(offsetQuestion, textTop, viewWidth - offsetQuestion, textTop + textHeight);

        // The buttons start at the same top as the already-done text
        final int offsetButton = (viewWidth - buttonWidth) / 2;
        textHeight = openLettersButton.getMeasuredHeight();
        openLettersButton.layout(offsetButton, textTop, viewWidth - offsetButton, textTop + textHeight);

        textTop += textHeight + buttonMargin;
        textHeight = removeLettersButton.getMeasuredHeight();
        removeLettersButton.layout(offsetButton, textTop, viewWidth - offsetButton, textTop + textHeight);

        textTop += textHeight + buttonMargin;
        textHeight = showAnswerButton.getMeasuredHeight();
        showAnswerButton.layout(offsetButton, textTop, viewWidth - offsetButton, textTop + textHeight);

        textHeight = contactText.getMeasuredHeight();
        // The contact text is centred on its own measured width and sits bottomMargin above the
        // bottom edge, independent of the stack above it.
        final int offsetContactText = (viewWidth - contactText.getMeasuredWidth()) / 2;
        contactText.layout(offsetContactText, viewHeight - bottomMargin - textHeight, viewWidth - offsetContactText, viewHeight - bottomMargin);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (questionText == null)
            initViews();

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children are re-measured when the size changes or a view inside asked for a new layout.
        // The -1 defaults force the first pass. Otherwise the earlier measurements and derived
        // fields are reused.
        if (width != lastWidth || height != lastHeight || isLayoutRequested()) {
            lastWidth = width;
            lastHeight = height;

            final int margin = (int) getResources().getDimension(R.dimen.HelpBtnSideMargin);
            buttonMargin = (int) getResources().getDimension(R.dimen.HelpBtnMarginBetween);

            //Question text width
            final int textWidth = width - 2*(int) getResources().getDimension(R.dimen.HelpBtnTextMargin);

            buttonWidth = width - margin * 2;
            bottomMargin = (int) (20 * sizes.density);

            // The question column is capped at 450 dp: at density 2, width 1080 and a 40 px text
            // margin, textWidth is 1000 and the 900 px cap wins.
            questionWidth = Math.min(textWidth, (int) (450 * sizes.density));
            minQuestionHeight = (int) (5 * getResources().getDimension(R.dimen.HelpPageQuestionTextSize));

            alreadyDoneText.measure(
                    MeasureSpec.makeMeasureSpec(questionWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            );

            openLettersButton.measure(
                    MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            );

            removeLettersButton.measure(
                    MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            );

            showAnswerButton.measure(
                    MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            );

            contactText.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            );

            // Sums every fixed-height part plus minQuestionHeight; whatever height remains is the
            // free space handed to the question.
            final int overallButtonsHeight = contactText.getMeasuredHeight() + bottomMargin +
                    showAnswerButton.getMeasuredHeight() + 2 * buttonMargin +
                    removeLettersButton.getMeasuredHeight() +
                    openLettersButton.getMeasuredHeight() + minQuestionHeight;

            // The question gets two thirds of the free space on top of its minimum: height 1000
            // and overallButtonsHeight 700 give minQuestionHeight + 201, and when the parts exceed
            // the height the extra clamps to 0.
            questionHeight = (int) (minQuestionHeight + Math.max(0, height - overallButtonsHeight) * 0.67f);

            questionText.measure(
                    MeasureSpec.makeMeasureSpec(questionWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(questionHeight, MeasureSpec.EXACTLY)
            );
        }
        setMeasuredDimension(width, height);
    }
}
