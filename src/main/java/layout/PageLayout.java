/*
 * Holds the pixel sizes for the start page, derived from the screen size, display density, the
 * start_page_cols resource and AppSettings.newDesign. Callers get the shared instance from
 * getInstance, call updateLayout with the screen size, and then read the public fields. The sizes
 * chain together: toolbar height sets the content and title heights and the logo scale, text size
 * sets the bottom padding, and leftover height first enlarges the text and then the page spacing.
 * selectedRow and selectedColumn start at -1 and are not changed here.
 */
package layout;

import android.content.Context;

import com.solmevel.crossword_ro_integrame.R;
import crossword.game.AppSettings;

public final class PageLayout {

    /**
     * Shared instance, created on the first getInstance call and then reused.
     */
    public static PageLayout instance = null;

    /**
     * -1 marks that no size is known yet, so the first updateLayout call with real dimensions
     * always computes.
     */
    public int screenWidth = -1;
    public int screenHeight = -1;
    public float density;

    public int logoTextHeight;
    public int logoTextWidth;

    public int toolbarHeight;

    public int contentHeight;

    public int marginLeft;
    public int columnGap;
    public int columnCount = 4;
    public int columnWidth;

    public int titleHeight;

    public int pageSpacing;
    public int extraSpacing;
    public int remainingHeight;

    public int bottomPadding;

    public int endImageSize;
    public int messageTextSize;

    public float subtextSize;
    public float textSize;

    public int topButtonSize;
    public int topButtonGap;

    public int selectedRow = -1;
    public int selectedColumn = -1;

    public PageLayout(final Context context) {
        loadDensity(context);
    }

    public static PageLayout getInstance(final Context context) {
        if (instance == null) {
            instance = new PageLayout(context);
        }
        return instance;
    }

    public final void loadDensity(final Context context) {
        // densityDpi / 160 gives pixels per dp; for example, 480 dpi gives 3.0.
        density = context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public final void updateLayout(
            final Context context, final int screenWidth, final int screenHeight) {
        // Recomputes only when the width or height changes; a different context alone does not
        // trigger it.
        if (this.screenWidth == screenWidth && this.screenHeight == screenHeight) {
            return;
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        computeSizes(context);
    }

    /**
     * Computes every size from screenWidth and screenHeight.
     */
    public final void computeSizes(final Context context) {
        loadDensity(context);

        // The same resource value is also written to AppSettings.startPageColumns.
        columnCount = AppSettings.startPageColumns = context.getResources().getInteger(R.integer.start_page_cols);

        // The toolbar is 10% of the screen height, clamped between 45 and 70 dp. Example at
        // density 3 and height 2000: max(200, 135) = 200, and min(210, 200) = 200 px.
        toolbarHeight = (int) Math.min(70 * density, Math.max((int) (screenHeight * 0.1f), 45 * density));


        // 80% of the toolbar height, e.g. 200 -> 160 px.
        this.contentHeight = (int) (toolbarHeight * 0.8f);

        // The logo text's 88:594 ratio is kept, and the scale is limited by height or by 87% of the
        // width. For example, at width 1080: min(1.82, 1.31) = 1.31, so it is 115 x 779 px.
        float cellScale = Math.min(this.contentHeight / 88f, (0.87f * screenWidth - this.contentHeight)
                / 594f);
        logoTextHeight = (int) (88f * cellScale);
        logoTextWidth = (int) (594f * cellScale);


        if (AppSettings.newDesign) {
            // The new design uses equal columns with no gap and a margin of 5% of a column; at
            // width 1080 with 4 columns that gives 270 px columns and a 13 px margin.
            marginLeft = (int) (((float) screenWidth / (float) columnCount) * 0.05f);
            columnGap = 0;
            columnWidth = screenWidth / (columnCount);
        } else {
            // Old design example at width 1080 with 4 columns: margin 1620 / 43 = 37, gap 57,
            // column (1080 - 74) / 4 = 251.
            marginLeft = (int) (screenWidth * 1.5f / (columnCount * 10 + 3));
            columnGap = (int) (marginLeft * 1.55f);
            columnWidth = (screenWidth - 2 * marginLeft) / columnCount;
        }


        titleHeight = (int) (toolbarHeight * 0.45f);

        // Roughly half the width; for example, 1080 / 2.05 gives 526.
        this.pageSpacing = (int) (this.screenWidth / 2.05f);

        // On screens wider than 599 dp, the spacing is also capped at height / 3.2.
        if (this.screenWidth > 599 * density) {
            this.pageSpacing = Math.min(this.pageSpacing,
                    (int) (this.screenHeight / 3.2f));
        }

        extraSpacing = 0;


        // Sizes are in dp and converted to px through density below; at density 3, height 2000
        // exceeds 1800, so titleSize is 20 and textSize is 60 px.
        float titleSize = (this.screenHeight > 600 * density) ? 20 : 19;
        float pageSize = 23;
        if (this.screenWidth > 599 * density) {
            titleSize = 22;
            pageSize = 26;
        }
        textSize = titleSize * density;
        subtextSize = pageSize * density;

        // The bottom padding is five text heights, e.g. 60 px of text gives 300 px.
        bottomPadding = (int) (textSize * 5);

        // Example at 1080 x 2000, density 3: 2000 - 200 - 300 - 526 = 974, which is above
        // maxHeight 864.
        remainingHeight = this.screenHeight - toolbarHeight - bottomPadding - pageSpacing;

        // Leftover vertical space first enlarges the text, then the page spacing.
        int maxHeight = (int) (this.screenWidth * 8f / 10f);
        if (remainingHeight > maxHeight) {
            int extra = remainingHeight - maxHeight;
            if (extra >= 1) {
                // Text grows 1 dp per 5 dp of surplus, capped at 2 dp; 110 px of surplus gives 2
                // dp, so textSize becomes 66 and bottomPadding 330.
                float growth = Math.min(2, extra / (5f * density));
                textSize += growth * density;

                bottomPadding = (int) (textSize * 5);
                remainingHeight = this.screenHeight - toolbarHeight - bottomPadding - pageSpacing;

                if (remainingHeight > maxHeight) {
                    float dif = remainingHeight - maxHeight;
                    // Spacing grows by at most 20% of its current value; in the example, the
                    // remainder of 944 leaves 80 px, so pageSpacing becomes 606 and
                    // remainingHeight 864.
                    extraSpacing = (int) Math.min(dif, pageSpacing * 0.2f);
                    this.pageSpacing += extraSpacing;
                    remainingHeight = this.screenHeight - toolbarHeight - bottomPadding - pageSpacing;
                }
            }
        }
    }
}
