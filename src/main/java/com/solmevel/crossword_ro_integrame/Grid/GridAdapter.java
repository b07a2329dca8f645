/*
 * Feeds a RecyclerView with one tile per level, padding tiles that fill the last row, a full-width
 * special tile and trailing positions after it, choosing between two item layouts by
 * AppSettings.newDesign. The constructor resolves theme colors into static fields that CellPaints
 * copies when it is built. updateLayout builds one shared CellPaints and the layout params for the
 * current column width and design, then calls applyTextSizes to finish sizes and rectangles.
 * onBindViewHolder gives each view its position, a cell type from getCellType and that shared
 * CellPaints, and one click listener maps positions back to level numbers.
 */
package com.solmevel.crossword_ro_integrame.Grid;

import holders.LevelViewHolder;
import holders.NeoLevelViewHolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_ro_integrame.R;
import com.solmevel.crossword_ro_integrame.StartPage;

import crossword.game.AppSettings;
import crossword.game.AppTypefaces;
import crossword.game.LevelSource;
import crossword.game.PuzzleBitmaps;

import gamestate.cache.GameStateStore;

import layout.PageLayout;

import loader.WordListLoader;

public final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Theme colors resolved by the GridAdapter constructor; each new adapter overwrites them, and
     * CellPaints copies them only at construction, so paints built earlier keep the old colors.
     */
    public static int openCellColor;
    public static int greenCellColor;
    public static int yellowCellColor;
    public static int closedCellColor;
    public static int cellWhiteTextColor;
    public static int cellGrayTextColor;
    public static int startContainerColor;
    public static int startContainerClosedColor;
    public static int startContainerFontColor;
    public static int startContainerShadowColor;
    public static int startContainerClosedShadowColor;
    public static int startContainerFontClosedColor;

    /**
     * One bundle of paints and precomputed geometry shared by every bound cell view; updateLayout
     * creates it and fills the rects and coordinates, and applyTextSizes sets text sizes, all in
     * pixels for the column width it was built for.
     */
    public static final class CellPaints {
        public final Paint openPaint = new Paint();
        public Paint greenPaint, yellowPaint, closedPaint;
        public final Paint strokePaint;

        public TextPaint cellTextPaint, cellGrayTextPaint, numberPaint, hintPaint;
        public final TextPaint whiteTextPaint;

        public Paint startFillPaint, startClosedPaint, startShadowPaint, startClosedShadowPaint;
        public TextPaint startFontPaint, startFontClosedPaint, startTextPaint, startClosedTextPaint;

        public PuzzleBitmaps iconCache = null;

        public RectF footerRect, selectedRect, shadowRect,
              iconRect, backgroundRect, cellRect;

        public float shadowOffset, bodyX, labelY, numberX,
              textX, bottomTextY, topTextY;
        public int centerX, centerY;

        public CellPaints(final Context context) {
            openPaint.setColor(openCellColor);
            openPaint.setStyle(Paint.Style.FILL);
            openPaint.setAntiAlias(true);

            strokePaint = new Paint();
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);

            whiteTextPaint = new TextPaint();
            whiteTextPaint.setAntiAlias(true);
            whiteTextPaint.setTextAlign(Paint.Align.CENTER);
            whiteTextPaint.setColor(cellWhiteTextColor);

            // Only the paints for the current design are created; the other design's fields stay
            // null. This is why applyTextSizes stops early when AppSettings.newDesign is set.
            if (AppSettings.newDesign) {
                // The bitmap cache is created lazily once, so every CellPaints rebuilt by
                // updateLayout points at the same PuzzleBitmaps object.
                if (PuzzleBitmaps.instance == null) {
                    PuzzleBitmaps.instance = new PuzzleBitmaps(context);
                }
                iconCache = PuzzleBitmaps.instance;

                startFillPaint = new Paint();
                startFillPaint.setStyle(Paint.Style.FILL);
                startFillPaint.setAntiAlias(true);
                startFillPaint.setColor(startContainerColor);

                startClosedPaint = new Paint();
                startClosedPaint.setStyle(Paint.Style.FILL);
                startClosedPaint.setAntiAlias(true);
                startClosedPaint.setColor(startContainerClosedColor);

                startShadowPaint = new Paint();
                startShadowPaint.setStyle(Paint.Style.FILL);
                startShadowPaint.setAntiAlias(true);
                startShadowPaint.setColor(startContainerShadowColor);

                startClosedShadowPaint = new Paint();
                startClosedShadowPaint.setStyle(Paint.Style.FILL);
                startClosedShadowPaint.setAntiAlias(true);
                startClosedShadowPaint.setColor(startContainerClosedShadowColor);

                startFontPaint = new TextPaint();
                startFontPaint.setAntiAlias(true);
                startFontPaint.setTextAlign(Paint.Align.CENTER);
                startFontPaint.setColor(startContainerFontColor);

                startFontClosedPaint = new TextPaint();
                startFontClosedPaint.setAntiAlias(true);
                startFontClosedPaint.setTextAlign(Paint.Align.CENTER);
                startFontClosedPaint.setColor(startContainerFontClosedColor);

                // TextPaint's copy constructor takes the color, alignment and anti-alias flag of
                // the font paints; updateLayout later gives these copies their own, possibly
                // smaller, text size.
                startTextPaint = new TextPaint(startFontPaint);
                startClosedTextPaint = new TextPaint(startFontClosedPaint);
            } else {
                greenPaint = new Paint();
                greenPaint.setColor(greenCellColor);
                greenPaint.setStyle(Paint.Style.FILL);
                greenPaint.setAntiAlias(true);

                yellowPaint = new Paint();
                yellowPaint.setColor(yellowCellColor);
                yellowPaint.setStyle(Paint.Style.FILL);
                yellowPaint.setAntiAlias(true);

                closedPaint = new Paint();
                closedPaint.setColor(closedCellColor);
                closedPaint.setStyle(Paint.Style.FILL);
                closedPaint.setAntiAlias(true);

                cellTextPaint = new TextPaint();
                cellTextPaint.setAntiAlias(true);
                cellTextPaint.setTextAlign(Paint.Align.CENTER);
                cellTextPaint.setColor(cellWhiteTextColor);

                // Gets cellWhiteTextColor like cellTextPaint; the two differ only in the text size
                // applyTextSizes assigns (0.45 against 0.6 of the square size).
                cellGrayTextPaint = new TextPaint();
                cellGrayTextPaint.setAntiAlias(true);
                cellGrayTextPaint.setTextAlign(Paint.Align.CENTER);
                cellGrayTextPaint.setColor(cellWhiteTextColor);

                numberPaint = new TextPaint();
                numberPaint.setAntiAlias(true);
                numberPaint.setTextAlign(Paint.Align.CENTER);
                numberPaint.setColor(cellGrayTextColor);

                hintPaint = new TextPaint();
                hintPaint.setAntiAlias(true);
                hintPaint.setTextAlign(Paint.Align.CENTER);
                hintPaint.setColor(cellGrayTextColor);
            }
        }// End Constructor
    }// End CellPaints class

    /**
     * These three counts are fixed at construction from the level data and
     * AppSettings.startPageColumns; a later change of the column count is not reflected until a
     * new adapter is built.
     */
    public final int itemCount;
    public final int levelCount;
    public final int specialIndex;
    public final StartPage activity;
    public final GameStateStore cellData;
    public final LayoutInflater inflater;

    /**
     * Both layout params stay null until updateLayout runs, and onBindViewHolder leaves a view's
     * own params in place while they are null.
     */
    public ViewGroup.LayoutParams itemLayoutParams     = null;
    public ViewGroup.LayoutParams specialLayoutParams;

    /** Column width and design flag that the current layout and paints were built for. */
    public int cachedSize = -1;
    public boolean cachedNewDesign = false;

    /**
     * Loads the level data before reading its offsets, then resolves every theme color; a
     * CellPaints built before any adapter exists would read colors of 0 from the static fields.
     */
    public GridAdapter(final StartPage activity) {
        super();
        this.activity = activity;
        this.cellData = GameStateStore.getInstance(activity);
        WordListLoader loader = LevelSource.loader;
        loader.ensureLoaded();
        // The level count is one less than the number of offsets.
        this.levelCount = loader.levelData.offsets.length - 1;

        // Levels are padded up to a full row; the special item follows them
        this.specialIndex = ((levelCount + AppSettings.startPageColumns - 1) / AppSettings.startPageColumns) *AppSettings.startPageColumns;
        // With 4 columns, specialIndex = 12 and the random tile enabled, the total is 4 + 12 + 2 = 18. Positions
        // from levelCount up to but not including specialIndex, and those after it, get cell type
        // 5.
        this.itemCount = AppSettings.startPageColumns + specialIndex + (LevelSource.randomTileEnabled ? 2 : 0);
        inflater = LayoutInflater.from(activity);
        Resources.Theme theme = activity.getTheme();
        // One TypedValue is reused, so each tv.data is read right after its resolveAttribute call,
        // before the next call overwrites it; resolveRefs true follows references to the final
        // color.
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(R.attr.cwOpenCellColor, tv, true);
        openCellColor = tv.data;
        theme.resolveAttribute(R.attr.cwGreenCellColor, tv, true);
        greenCellColor = tv.data;
        theme.resolveAttribute(R.attr.cwYellowCellColor, tv, true);
        yellowCellColor = tv.data;
        theme.resolveAttribute(R.attr.cwClosedCellColor, tv, true);
        closedCellColor = tv.data;
        theme.resolveAttribute(R.attr.cwCellWhiteText, tv, true);
        cellWhiteTextColor = tv.data;
        theme.resolveAttribute(R.attr.cwCellGrayText, tv, true);
        cellGrayTextColor = tv.data;
        theme.resolveAttribute(R.attr.cwStartContainerColor, tv, true);
        startContainerColor = tv.data;
        theme.resolveAttribute(R.attr.cwStartContainerClosedColor, tv, true);
        startContainerClosedColor = tv.data;
        theme.resolveAttribute(R.attr.cwStartContainerFontColor, tv, true);
        startContainerFontColor = tv.data;
        theme.resolveAttribute(R.attr.cwStartContainerShadow, tv, true);
        startContainerShadowColor = tv.data;
        theme.resolveAttribute(R.attr.cwStartContainerClosedShadow, tv, true);
        startContainerClosedShadowColor = tv.data;
        theme.resolveAttribute(R.attr.cwStartContainerFontClosedColor, tv, true);
        startContainerFontClosedColor = tv.data;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * The special position always gets view type 1, the old-design holder, even when the new
     * design is active; every other position gets 2 or 1 by AppSettings.newDesign.
     */
    @Override
    public int getItemViewType(final int position) {
        if (position == specialIndex) {
            return 1;
        }
        if (AppSettings.newDesign) {
            return 2;// New design
        }
        return 1;// Old design
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type with getItemViewType, the same rule that chose the holder class in
        // onCreateViewHolder; both branches then do the same work on different view classes.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            LevelListItem listItem = ((LevelViewHolder) holder).item;
            if (position == specialIndex) {
                if (specialLayoutParams != null) {
                    listItem.setLayoutParams(specialLayoutParams);
                }
            } else {
                if (itemLayoutParams != null) {
                    listItem.setLayoutParams(itemLayoutParams);
                }
            }
            listItem.position = position;
            listItem.cellType = getCellType(position);
            // Hands over the current shared CellPaints; after updateLayout replaces it, views
            // already bound keep the old instance until they are bound again.
            listItem.paints = paints;
        } else {
            NeoLevelListItem listItem = ((NeoLevelViewHolder) holder).item;
            if (position == specialIndex) {
                if (specialLayoutParams != null) {
                    listItem.setLayoutParams(specialLayoutParams);
                }
            } else {
                if (itemLayoutParams != null) {
                    listItem.setLayoutParams(itemLayoutParams);
                }
            }
            listItem.position = position;
            listItem.cellType = getCellType(position);
            listItem.paints = paints;
        }
    }

    /**
     * One listener serves every item; the cast requires the root of both inflated item layouts to
     * be a CellView.
     */
    public final View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on padding positions do nothing. The special position opens level -1, but
            // only when LevelSource.randomTileEnabled is set.
            int position = ((CellView) v).position;
            if (position < levelCount) {
                activity.onLevelClick(position);
            } else if (position == specialIndex && LevelSource.randomTileEnabled) {
                activity.onLevelClick(-1);
            }
        }
    };

    /**
     * View type 1 inflates level_list_item and any other type inflates neo_level_list_item, each
     * wired to the shared click listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View item = inflater.inflate(R.layout.level_list_item, parent, false);
            item.setOnClickListener(cellClickListener);
            return new LevelViewHolder(item);
        } else {
            View item = inflater.inflate(R.layout.neo_level_list_item, parent, false);
            item.setOnClickListener(cellClickListener);
            return new NeoLevelViewHolder(item);
        }
    }

    /**
     * Null until the first updateLayout call; later rebuilds assign a new object rather than
     * changing this one.
     */
    public CellPaints paints = null;

    /**
     * Rebuilds the shared CellPaints and both layout params for the current column width and
     * design, then calls applyTextSizes, which reads itemLayoutParams and specialLayoutParams and
     * so must come after they are set.
     */
    public void updateLayout(final Context context) {
        PageLayout layout = PageLayout.getInstance(context);
        final AppTypefaces typefaces = AppTypefaces.getInstance(context);

        final int size = layout.columnWidth;
        // The cache key is only the column width and the design flag. A change in density or font dimension
        // at the same width will not rebuild the paints. The initial -1 forces the first build.
        if (cachedSize == size && cachedNewDesign == AppSettings.newDesign) {
            return;
        }// Size unchanged - skip recreating Paints + recomputing rects

        cachedSize = size;
        cachedNewDesign = AppSettings.newDesign;

        paints = new CellPaints(context);

        if (AppSettings.newDesign) {// New design
            // Worked example with columnWidth 100, density 2 and a 30 px font: space 4, width 80,
            // iconSize min(56, 48) = 48, dif 10, runIndicatorY 16, bodyHeight (int)(48 + 41.6 +
            // 30) = 119, height 119 + 20 + 4 = 143.
            final int space = (int) (2 * layout.density);
            final int fontSize = (int) context.getResources().getDimension(R.dimen.level_list_font_size);
            final int width = (int) (size * 0.8f);
            // The icon is 70 percent of the body width but keeps at least 8 dp of margin on each
            // side, whichever is smaller.
            final int iconSize = (int) Math.min(width * 0.7f, width - 16 * layout.density);

            final int dif = (size - width) / 2;
            final int runIndicatorY = (width - iconSize) / 2;
            final int bodyHeight = (int) (iconSize + runIndicatorY * 2.6f + fontSize);
            final int height = bodyHeight + 2 * dif + space;

            itemLayoutParams = new ViewGroup.LayoutParams(size, height);

            paints.startFontPaint.setTypeface(typefaces.regularTypeface);
            paints.startFontPaint.setTextSize(fontSize);

            paints.startFontClosedPaint.setTypeface(typefaces.regularTypeface);
            paints.startFontClosedPaint.setTextSize(fontSize);

            paints.startTextPaint.setTypeface(typefaces.regularTypeface);
            // The start text is capped at the font dimension and shrinks on narrow columns: width
            // 80 gives 73.6 / 3.5185 ≈ 20.9, below the 30 px font.
            paints.startTextPaint.setTextSize(Math.min(width * 0.92f / 3.5185f, fontSize));

            paints.startClosedTextPaint.setTypeface(typefaces.regularTypeface);
            paints.startClosedTextPaint.setTextSize(Math.min(width * 0.92f / 3.5185f, fontSize));

            // In the example the footer spans x 10 to 90 and y 95 to 143 (12 spaces tall), and the
            // selected body spans y 20 to 139, ending one space above the bottom.
            paints.footerRect = new RectF((size - width) / 2f, height - 12 * space, (size + width) / 2f, height);
            paints.selectedRect = new RectF((size - width) / 2f, height - bodyHeight - space, (size + width) / 2f, height - space);

            // The shadow is a square of width / 3.5 (≈22.9 for width 80), shifted up and left of
            // the body's corner by shadowSize / 5.5 (≈4.2).
            final float shadowSize = width / 3.5f;
            final float offset = shadowSize / 5.5f;
            final float shadowLeft = paints.selectedRect.left - offset;
            final float shadowTop = paints.selectedRect.top - offset;
            paints.shadowRect = new RectF(shadowLeft, shadowTop, shadowLeft + shadowSize, shadowSize + shadowTop);

            // Centered horizontally; in the example it covers x 26 to 74 and y 36 to 84, starting
            // runIndicatorY below twice the side margin.
            paints.iconRect = new RectF((size - iconSize) / 2f, runIndicatorY + 2 * dif, (size + iconSize) / 2f, runIndicatorY + 2 * dif + iconSize);

            paints.centerX = size / 2;
            // centerY sits runIndicatorY above the body's bottom edge: 143 - 4 - 16 = 123 in the
            // example.
            paints.centerY = height - space - runIndicatorY;

            // The special tile spans the screen less a fifth of a column and is one column tall.
            specialLayoutParams = new ViewGroup.LayoutParams((int) (layout.screenWidth - size * 0.2), layout.columnWidth);

            applyTextSizes(layout, typefaces);
        } else {
            // Old design: square cells one column wide, and a special row as wide as the screen
            // minus twice the left margin, one column tall.
            itemLayoutParams = new ViewGroup.LayoutParams(layout.columnWidth, layout.columnWidth);
            specialLayoutParams = new ViewGroup.LayoutParams(layout.screenWidth - 2* layout.marginLeft, layout.columnWidth);

            applyTextSizes(layout, typefaces);
        }
    }

    /**
     * Padding positions return 5, and the special position returns 4 or 5. Otherwise the low two
     * state bits are tested before bits 2–3. For example, state 13 gives 3, and state 12 gives 2.
     * State 0 from index AppSettings.startPageColumns on gives 0 or 1 by LevelSource.allLevelsOpen;
     * the levels of the first row fall through to 1.
     */
    public int getCellType(int globalIndex) {
        if (globalIndex == specialIndex) {
            return LevelSource.randomTileEnabled? 4 : 5;
        }
        if (globalIndex >= levelCount) {
            return 5;
        }

        // The stored state holds two 2-bit fields; bits 0–1 are tested first, so a low field of 1
        // wins over anything in bits 2–3.
        int status = cellData.memoryCache.getInt(globalIndex);
        if ((status & 0x03) == 1) {
            return 3;
        }
        // >>> binds tighter than &, so this tests bits 2–3; state 8 has low field 0 and upper
        // field 2, so it passes on to the next check.
        if ((status>>>2 & 0x03) == 3) {
            return 2;
        }
        // A low field of 2 skips this test; for example, state 6 has low field 2 and upper field 1
        // and returns 1 at any index.
        if ((status & 0x03) != 2 && globalIndex >= AppSettings.startPageColumns) {
            return LevelSource.allLevelsOpen ? 1 : 0;
        }
        return 1;
    }

    /**
     * Needs paints, itemLayoutParams and, in the new design, specialLayoutParams to be set, as
     * updateLayout does first. Worked example with width 100 and density 2: circleX 10, circleY
     * 20, squareSize 80, stroke min(12, max(4, 2.67)) / 2 = 2, so the stroke paint is 4 wide and
     * shadowOffset is 7.2.
     */
    public void applyTextSizes(final PageLayout layout, final AppTypefaces typefaces) {
        final int size = itemLayoutParams.width;
        final float circleX = size * 0.1f;
        final float circleY = circleX * 2;
        final float squareSize = size - circleY;

        // stroke is half the drawn line width, clamped so the full line stays between 2 and 6 dp.
        final float stroke = Math.min((6f * layout.density), Math.max((2f * layout.density), squareSize / 30f)) / 2f;
        final float circle = circleX * 0.2f;

        paints.shadowOffset = squareSize * 0.09f;
        paints.strokePaint.setStrokeWidth(stroke * 2);

        if (AppSettings.newDesign) {
            // New design: the background runs from circleX to the special tile's width less the
            // stroke; in both designs it spans y 22 to 98 in the example.
            paints.backgroundRect = new RectF(circleX, circleY + stroke, specialLayoutParams.width - stroke, size - stroke);
        } else {
            // In the old design the background spans a full row of AppSettings.startPageColumns columns.
            paints.backgroundRect = new RectF(circleX, circleY + stroke, AppSettings.startPageColumns * size - circleX, size - stroke);
        }

        paints.whiteTextPaint.setTextSize(0.36f * squareSize);
        paints.whiteTextPaint.setTypeface(typefaces.regularTypeface);

        if (AppSettings.newDesign) {
            // Horizontal middle of the new-design background rect; the old design uses the middle
            // of a full row, 200 for four 100 px columns.
            paints.bodyX = (specialLayoutParams.width + circleX - stroke) / 2;
        } else {
            paints.bodyX = AppSettings.startPageColumns * size / 2f;
        }

        // labelY = 20 + (80 + 19.296) / 2 ≈ 69.6 in the example.
        paints.labelY = circleY + (squareSize + 0.24120001f * squareSize) / 2;

        if (AppSettings.newDesign) {
            return;
        }

        // The cell square is inset by the stroke on each side: (12, 4, 88, 80) in the example.
        paints.cellRect = new RectF(circleX + stroke, circle + stroke, circleX + squareSize - stroke, circle + squareSize - stroke);

        paints.cellTextPaint.setTextSize(0.6f * squareSize);
        paints.cellTextPaint.setTypeface(typefaces.regularTypeface);

        paints.numberPaint.setTextSize(0.6f * squareSize);
        paints.numberPaint.setTypeface(typefaces.regularTypeface);

        // numberX = 50 - 2 = 48 in the example, and textX reuses it below.
        paints.numberX = size / 2f - stroke;

        // topTextY = 2 + (80 + 32.16) / 2 = 58.08 in the example.
        paints.topTextY = circle + (squareSize + 0.40200004f * squareSize) / 2;

        paints.cellGrayTextPaint.setTextSize(0.45000002f * squareSize);
        paints.cellGrayTextPaint.setTypeface(typefaces.regularTypeface);

        paints.hintPaint.setTextSize(0.45000002f * squareSize);
        paints.hintPaint.setTypeface(typefaces.regularTypeface);

        paints.textX = paints.numberX;
        // bottomTextY uses three quarters of the same offset: 2 + (80 + 24.12) / 2 = 54.06.
        paints.bottomTextY = circle + (squareSize + 0.40200004f * squareSize * 0.75f) / 2;
    }

}// End GridAdapter
