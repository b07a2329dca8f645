/*
 * Lays out a start page: a header bar across the top holding a logo, a logo text image and a menu
 * button at its right, with a crossword list filling the rest. onMeasure refreshes the shared
 * PageLayout sizes for the view size and measures the children from them. onLayout positions the
 * children from the same sizes fields, so it relies on that measure pass. The header's children
 * keep their measurements until the view size changes.
 */
package com.solmevel.crossword_ro_integrame.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import layout.PageLayout;

import com.solmevel.crossword_ro_integrame.R;

public class StartPageLayout extends ViewGroup {
    public StartPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        sizes = PageLayout.getInstance(getContext());
    }

    public PageLayout sizes;

    public View header = null;
    public ImageView logo = null;
    public ImageView logoText = null;
    public ImageView menu = null;
    public RecyclerView crosswordList = null;
    public int lastWidth = -1;
    public int lastHeight = -1;

    public final void initViews() {
        header = findViewById(R.id.sp_header);
        logo = findViewById(R.id.sp_logo);
        logoText = findViewById(R.id.sp_logo_text);
        menu = findViewById(R.id.sp_menu);
        crosswordList = findViewById(R.id.sp_crossword_list);
    }

    @Override
    public final void onLayout(boolean b, int left, int top, int right, int bottom) {
        if (header == null)
            initViews();

        final int viewWidth = right - left;
        final int headerHeight = sizes.toolbarHeight;
        final int logoSize = sizes.contentHeight; //width == height

        header.layout(0, 0, viewWidth, headerHeight);
        // The same offset is used for x and y, so the square logo has equal space on its left, top
        // and bottom: toolbarHeight 112 and contentHeight 80 give 16, placing it at 16 to 96.
        int offsetLeft = (headerHeight - logoSize) / 2;
        logo.layout(offsetLeft, offsetLeft, offsetLeft + logoSize, offsetLeft + logoSize);

        // The logo text starts right at the logo's right edge and is centred vertically in the
        // header.
        int textTop = (headerHeight - sizes.logoTextHeight) / 2;
        logoText.layout(
                logo.getRight(), textTop,
                logo.getRight() + sizes.logoTextWidth, textTop + sizes.logoTextHeight
        );

        int menuWidth = menu.getMeasuredWidth();
        // The menu takes the full header height at the right edge, using the width chosen in
        // onMeasure.
        menu.layout(viewWidth - menuWidth, 0, viewWidth, headerHeight);

        // The list is inset by marginLeft on both sides and starts columnGap below the header,
        // matching the size it was measured with.
        crosswordList.layout(sizes.marginLeft,
                headerHeight + sizes.columnGap,
                viewWidth - sizes.marginLeft, bottom - top
        );
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header == null)
            initViews();

        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // sizes is refreshed on every pass, even when the cached size check below skips
        // re-measuring the header's children.
        sizes.updateLayout(getContext(), viewWidth, viewHeight);
        if (viewWidth != lastWidth || viewHeight != lastHeight) {
            lastWidth = viewWidth;
            lastHeight = viewHeight;

            header.measure(
                    MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(sizes.toolbarHeight, MeasureSpec.EXACTLY)
            );

            logo.measure(
                    MeasureSpec.makeMeasureSpec(sizes.contentHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(sizes.contentHeight, MeasureSpec.EXACTLY)
            );

            logoText.measure(
                    MeasureSpec.makeMeasureSpec(sizes.logoTextWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(sizes.logoTextHeight, MeasureSpec.EXACTLY)
            );

            // The menu is 9/16 as wide as the header is tall: a 112 px toolbar gives 63 px.
            final int menuWidth = (int) (sizes.toolbarHeight * 9f / 16f);
            menu.measure(
                    MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(sizes.toolbarHeight, MeasureSpec.EXACTLY)
            );
        }
        // The list is measured on every pass: a skipped measure would skip its layout too, and
        // scrolling to a position (restore, fast scroller) waits for one.
        crosswordList.measure(
                MeasureSpec.makeMeasureSpec(viewWidth - sizes.marginLeft * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight - sizes.toolbarHeight - sizes.columnGap, MeasureSpec.EXACTLY)
        );

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
