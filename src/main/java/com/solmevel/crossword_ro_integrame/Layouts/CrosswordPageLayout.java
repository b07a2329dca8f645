/*
 * Measures and places the crossword page's children by hand, taking every band size from the
 * shared PageLayout. onMeasure looks the children up on first use and refreshes PageLayout for the
 * current size. It then measures every child exactly and stores buttonGap, crosswordHeight and
 * questionHeight. onLayout reads those fields back, so it depends on a measure pass having run
 * first. The toolbar row is filled from the right, the play area is stacked from the top with the
 * keys pinned to the bottom, and the two overlay children cover the play area and the whole page.
 */
package com.solmevel.crossword_ro_integrame.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import layout.PageLayout;

import com.solmevel.crossword_ro_integrame.R;

/**
 * The crossword page: a toolbar band (back arrow, hint, list and regen buttons), below it the
 * grid, the clue and the letter keys, all sized from the shared PageLayout. The hint panel covers
 * the play area below the toolbar, and cp_full_page covers the whole page for the fragments.
 */
public class CrosswordPageLayout extends ViewGroup {
    public CrosswordPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The same PageLayout instance is read here and updated in onMeasure before any of its
        // sizes are used.
        sizes = PageLayout.getInstance(getContext());
    }

    public PageLayout sizes;

    /**
     * Set by CrosswordPage for the random crossword, the only one whose regen button is shown, so
     * only then the toolbar keeps room for it.
     */
    public boolean randomStart = false;

    public View toolbar = null;
    public View backArrow = null;
    public View hintBackground = null;
    public View hintButton = null;
    public View listButton = null;
    public View regenButton = null;
    public View crossword = null;
    public View question = null;
    public View inputButtons = null;
    public View hintWindow = null;
    public View fullPage = null;

    public int buttonGap;
    public int crosswordHeight;
    public int questionHeight;

    /**
     * Called lazily from onMeasure or onLayout, after the children have been inflated. Every id
     * must exist below this view, because a child left null makes the later measure or layout call
     * throw.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.cp_toolbar);
        backArrow = findViewById(R.id.cp_back);
        hintBackground = findViewById(R.id.cp_use_hint_background);
        hintButton = findViewById(R.id.cp_use_hint);
        listButton = findViewById(R.id.cp_open_list);
        regenButton = findViewById(R.id.cp_regen_button);
        crossword = findViewById(R.id.cp_crossword);
        question = findViewById(R.id.cp_question);
        inputButtons = findViewById(R.id.cp_input_buttons);
        hintWindow = findViewById(R.id.cp_get_hint);
        fullPage = findViewById(R.id.cp_full_page);
    }

    public static void measureExactly(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (toolbar == null)
            initViews();

        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // This must run before the sizes below are read, so that toolbarHeight, contentHeight,
        // pageSpacing, bottomPadding and density match this width and height.
        sizes.updateLayout(getContext(), viewWidth, viewHeight);

        // Children are measured on every pass: fragments added to cp_full_page need it, and the
        // custom views skip their own work while their size stays the same.
        final int toolbarHeight = sizes.toolbarHeight;
        final int iconSize = sizes.contentHeight;
        measureExactly(toolbar, viewWidth, toolbarHeight);
        measureExactly(backArrow, iconSize, iconSize);

        // Right of the arrow the hint button takes 1.4 parts, list and regen one part each, with
        // gaps as wide as the arrow's margin; a part is at most 100 dp.
        buttonGap = (toolbarHeight - iconSize) / 2;
        final int buttonHeight = (int) (iconSize * 0.8f);
        // The free width leaves four gaps, or five with regen. Example: width 720, icon 80 and
        // toolbar 112 give a gap of 16 and a free width of 720 − 80 − 64 = 576. Then 576 / 2.4 =
        // 240, which is capped at 200 when density is 2, so hint is 280 px and list is 200 px.
        final int freeWidth = viewWidth - iconSize - buttonGap * (randomStart ? 5 : 4);
        final int part = (int) Math.min(freeWidth / (randomStart ? 3.4f : 2.4f), 100 * sizes.density);
        measureExactly(hintBackground, (int) (part * 1.4f), buttonHeight);
        measureExactly(hintButton, (int) (part * 1.4f), buttonHeight);
        measureExactly(listButton, part, buttonHeight);
        // Without the random start, regen is measured zero wide, so onLayout can still place it at
        // the right edge without it taking any room.
        measureExactly(regenButton, randomStart ? part : 0, buttonHeight);

        // Below the toolbar: the grid gets what the clue (bottomPadding) and the keys
        // (pageSpacing) leave.
        final int playHeight = viewHeight - toolbarHeight;
        final int keysHeight = Math.min(sizes.pageSpacing, playHeight);
        // The keys are served first, then the clue, and the grid takes what is left, so no band
        // goes negative while playHeight is not. Example: play 1168, keys 400 and clue 150 leave a
        // grid of 618.
        questionHeight = Math.min(sizes.bottomPadding, playHeight - keysHeight);
        crosswordHeight = playHeight - keysHeight - questionHeight;
        measureExactly(crossword, viewWidth, crosswordHeight);
        measureExactly(question, viewWidth, questionHeight);
        measureExactly(inputButtons, viewWidth, keysHeight);

        // The hint panel spans only the play area and leaves the toolbar band uncovered;
        // cp_full_page spans the whole page.
        measureExactly(hintWindow, viewWidth, playHeight);
        measureExactly(fullPage, viewWidth, viewHeight);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public final void onLayout(boolean b, int left, int top, int right, int bottom) {
        if (toolbar == null)
            initViews();

        // Children are placed in this view's own coordinates, so only the size is taken from left,
        // top, right and bottom.
        final int viewWidth = right - left;
        final int viewHeight = bottom - top;
        final int toolbarHeight = sizes.toolbarHeight;

        toolbar.layout(0, 0, viewWidth, toolbarHeight);
        // The arrow has the same gap on its top and left, as on the other pages.
        backArrow.layout(buttonGap, buttonGap,
                buttonGap + backArrow.getMeasuredWidth(), buttonGap + backArrow.getMeasuredHeight());

        // The buttons are right-aligned in the order hint, list, regen; the hint background lies
        // under the hint button.
        final int buttonTop = (toolbarHeight - hintButton.getMeasuredHeight()) / 2;
        final int buttonBottom = buttonTop + hintButton.getMeasuredHeight();
        // With a zero-wide regen this x is the right margin's edge, and the list button ends
        // there; with regen, one more gap is left before the list.
        int x = viewWidth - buttonGap - regenButton.getMeasuredWidth();
        regenButton.layout(x, buttonTop, x + regenButton.getMeasuredWidth(), buttonBottom);
        if (randomStart)
            x -= buttonGap;
        x -= listButton.getMeasuredWidth();
        listButton.layout(x, buttonTop, x + listButton.getMeasuredWidth(), buttonBottom);
        x -= buttonGap + hintButton.getMeasuredWidth();
        hintBackground.layout(x, buttonTop, x + hintButton.getMeasuredWidth(), buttonBottom);
        hintButton.layout(x, buttonTop, x + hintButton.getMeasuredWidth(), buttonBottom);

        // The keys are pinned to the bottom by their measured height, not stacked after the clue;
        // both give the same result when the three heights add up to playHeight, as onMeasure
        // makes them.
        int y = toolbarHeight;
        crossword.layout(0, y, viewWidth, y + crosswordHeight);
        y += crosswordHeight;
        question.layout(0, y, viewWidth, y + questionHeight);
        inputButtons.layout(0, viewHeight - inputButtons.getMeasuredHeight(), viewWidth, viewHeight);

        hintWindow.layout(0, toolbarHeight, viewWidth, viewHeight);
        fullPage.layout(0, 0, viewWidth, viewHeight);
    }
}
