package com.solmevel.crossword_ro_integrame.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import layout.PageLayout;

import com.solmevel.crossword_ro_integrame.R;

/**
 * Layout with a toolbar at the top.
 * Contains a header with back button and logo text, and a content area that fills the rest.
 */
public class HeaderAndContentLayout extends ViewGroup
{
    /**
     * Starts at -1 so the first measure always measures the children. Later passes remeasure them
     * when the size changes or a view inside asked for a new layout.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    public View headerView = null;
    public ImageView backArrow = null;
    public ImageView logoText = null;
    public View contentView = null;

    public PageLayout dimens = null;

    public HeaderAndContentLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dimens = PageLayout.getInstance(getContext());
    }

    /**
     * Runs lazily from measure or layout, because children are not attached in the constructor.
     */
    public final void findViews()
    {
        headerView = findViewById(R.id.hac_header);
        backArrow = findViewById(R.id.hac_back_arrow);
        logoText = findViewById(R.id.hac_logo_text);
        contentView = findViewById(R.id.hac_content);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (headerView == null)
            findViews();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Runs on every pass, before the size check, so the dimens fields read below reflect the
        // current size.
        dimens.updateLayout(getContext(), width, height);

        if ((width != lastWidth) || (height != lastHeight) || isLayoutRequested())
        {
            lastWidth = width;
            lastHeight = height;

            // Header takes full width, fixed height
            headerView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dimens.toolbarHeight, MeasureSpec.EXACTLY));

            // Back arrow button
            backArrow.measure(
                    MeasureSpec.makeMeasureSpec(dimens.contentHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dimens.contentHeight, MeasureSpec.EXACTLY));

            // Logo text
            logoText.measure(
                    MeasureSpec.makeMeasureSpec(dimens.logoTextWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dimens.logoTextHeight, MeasureSpec.EXACTLY));

            // Content area takes remaining space below header
            int contentHeight = height - dimens.toolbarHeight;
            contentView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (headerView == null)
            findViews();

        int headerHeight = dimens.toolbarHeight;

        // Header at top
        headerView.layout(0, 0, right - left, headerHeight);

        // Back arrow at left of header, with the same margin on top and left
        int arrowSize = dimens.contentHeight;
        // Centres the arrow vertically and uses the same gap as the left margin. For example,
        // toolbar 168 and arrow 120 give 24.
        int arrowTop = (headerHeight - arrowSize) / 2;
        int arrowLeft = arrowTop;
        backArrow.layout(arrowLeft, arrowTop, arrowLeft + arrowSize, arrowTop + arrowSize);

        // Logo text next to arrow
        int logoHeight = dimens.logoTextHeight;
        int logoWidth = dimens.logoTextWidth;
        int logoTop = (headerHeight - logoHeight) / 2;
        // Depends on the arrow already being laid out.
        int logoLeft = backArrow.getRight();
        logoText.layout(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight);

        // Content aligned to the bottom
        contentView.layout(0, bottom - top - contentView.getMeasuredHeight(), right - left, bottom - top);
    }

}
