/*
 * Draws a crossword grid and turns taps into word selections on the CrosswordGame held in puzzle.
 * onMeasure does all the geometry work. It sizes cells to fit 85% of the view, places one
 * rectangle per word in cellRects, and fills lineVertices with the grid's edges. onDraw then only
 * paints those precomputed rectangles, lines and the letters of puzzle.userGrid. puzzle,
 * cellRects, rows and columns must be assigned before the first measure and draw, since neither
 * method checks them. TapListener maps a touch to a cell through the same gridLeft, gridTop and
 * cell sizes, then calls selectWord.
 */
package com.solmevel.crossword_ro_integrame.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.solmevel.crossword_ro_integrame.R;

import model.Crossword;

import crossword.game.AppTypefaces;
import crossword.game.LetterBitmapCache;
import crossword.game.LetterBitmaps;

import game.CrosswordGame;

public class CrosswordView extends View {
    public static final int DEFAULT_INDEX = 0;

    public CrosswordGame puzzle = null;

    public int selectedColor;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint highlightPaint;
    public GestureDetectorCompat gestureDetector = null;

    /**
     * -1 never matches a measured size, so the first onMeasure always builds the layout; later
     * passes rebuild only when width or height changes.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;
    public int columns;
    public int rows;
    /**
     * Reused for every letter in onDraw instead of allocating a rectangle per cell.
     */
    public final RectF cellRect = new RectF();

    public float cellWidth;
    public float cellHeight;
    public float tileSize;
    public float cellInsetX;
    public float gridLeft;
    public float gridTop;

    /**
     * Outer edges of the grid in view coordinates, kept for the hit test in TapListener.
     */
    public float gridMinX;
    public float gridMaxX;
    public float gridMinY;
    public float gridMaxY;

    public LetterBitmaps letterBitmaps = null;
    public RectF[] cellRects = null;
    /**
     * Segments of four floats each, sized by onMeasure. Each word adds three segments (12 floats),
     * and each cell that belongs to only one word adds one more (4 floats).
     */
    public float[] lineVertices = new float[0];
    /**
     * Counts floats written, not lines, which is the count Canvas.drawLines expects.
     */
    public int lineCount;

    @SuppressWarnings({"WeakerAccess", "ConstantConditions"})
    public CrosswordView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The selected-word color is resolved from the theme attribute cwSelectedWordBlue, so
        // highlightPaint follows the active theme.
        Resources.Theme theme = context.getTheme();
        TypedValue selectedWordColor = new TypedValue();
        theme.resolveAttribute(R.attr.cwSelectedWordBlue, selectedWordColor, true);
        selectedColor = selectedWordColor.data;

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setAntiAlias(true);

        highlightPaint = new Paint();
        highlightPaint.setColor(selectedColor);
        highlightPaint.setStyle(Paint.Style.FILL);

        // Touches reach TapListener only through onTouchEvent below.
        gestureDetector = new GestureDetectorCompat(context, new TapListener());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background
        for (RectF r : cellRects) {
            // Every word rectangle is filled white first, and crossing words overlap, so shared
            // cells are painted twice. The highlight for puzzle.currentIndex follows, and the grid
            // lines come after both so they stay visible over the fills.
            canvas.drawRect(r, fillPaint);
        }

        // Highlight selected word
        canvas.drawRect(cellRects[puzzle.currentIndex], highlightPaint);

        // Grid
        canvas.drawLines(lineVertices, 0, lineCount, strokePaint);

        // Letters
        if (letterBitmaps != null) {
            char c;
            char[][] letterMap = puzzle.userGrid;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    // userGrid is indexed [row][column]; '\0' marks an empty cell, which draws
                    // nothing.
                    c = letterMap[y][x];
                    if (c != '\0') {
                        cellRect.top = cellHeight * y + gridTop;
                        // The glyph is a square of tileSize (the cell height) shifted right by
                        // cellInsetX, so it sits centered in a cell that may be wider than tall.
                        cellRect.left = cellWidth * x + gridLeft + cellInsetX;
                        cellRect.bottom = cellRect.top + tileSize;
                        cellRect.right = cellRect.left + tileSize;
                        canvas.drawBitmap(letterBitmaps.glyphFor(c), null, cellRect, null);
                    }
                }
            }
        }
    }

    @Override
    public final void onMeasure(int desiredWidth, int desiredHeight) {
        // Only the sizes are read; the measure mode is ignored and the view always takes the full
        // offered size.
        int measuredWidth = MeasureSpec.getSize(desiredWidth);
        int measuredHeight = MeasureSpec.getSize(desiredHeight);

        if (measuredWidth != lastWidth || measuredHeight != lastHeight) {
            lastWidth = measuredWidth;
            lastHeight = measuredHeight;

            // The grid may use at most 85% of each dimension, and gridLeft and gridTop split the
            // rest evenly.
            final float maxPuzzleWidth = measuredWidth * 0.85f;
            final float maxPuzzleHeight = measuredHeight * 0.85f;

            // The smaller per-cell limit gives a square cell that fits both ways. Example:
            // 1000x600 with 10 columns and 8 rows gives min(850/10, 510/8) = 63.75.
            cellWidth = Math.min(maxPuzzleWidth / columns, maxPuzzleHeight / rows);
            cellHeight = cellWidth;

            // Cells may be slightly wider than tall
            cellWidth = Math.min(cellWidth * 1.1f, maxPuzzleWidth / columns);
            // The cell was first widened by up to 10% but never past the width limit. In the
            // example that is min(70.125, 85) = 70.125, giving tileSize 63.75 and cellInsetX
            // 3.1875.
            tileSize = cellHeight;
            cellInsetX = (cellWidth - tileSize) / 2f;

            final float unitSize = Math.min(cellWidth, cellHeight);
            // Half the width is clamped to 2..3 px and then doubled, so the stroke is always 4 to
            // 6 px. A 63.75 px cell gives 1.75, which is clamped to 2, for a 4 px stroke.
            final float strokeWidth = Math.max(2, Math.min(3, unitSize * 0.055f / 2f));
            strokePaint.setStrokeWidth(strokeWidth * 2f);

            // Centers the grid in the view using the final cell sizes.
            gridTop = (measuredHeight - (rows * cellHeight)) / 2;
            gridLeft =(measuredWidth - (columns * cellWidth)) / 2;

            gridMinX = gridLeft;
            gridMaxX = gridLeft + (cellWidth * columns);
            gridMinY = gridTop;
            gridMaxY = gridTop + (cellHeight * rows);

            // lineVertices is refilled from the start on every rebuild, with room for every word and
            // cell.
            lineVertices = new float[(cellRects.length * 3 + rows * columns) * 4];
            lineCount = 0;
            // cellRects[i] and crossword.words[i] describe the same word, so cellRects must not be
            // longer than words and every entry must already exist.
            for (int i = 0; i < cellRects.length; i++) {
                Crossword.Word wordData = puzzle.crossword.words[i];
                cellRects[i].left = gridLeft + cellWidth * wordData.startCol;
                // endCol and endRow are inclusive, hence the +1 to reach the far edge.
                cellRects[i].right = gridLeft + cellWidth * (wordData.endCol+1);
                cellRects[i].top = gridTop + cellHeight * wordData.startRow;
                cellRects[i].bottom = gridTop + cellHeight * (wordData.endRow+1);

                // Direction 0 is treated as horizontal: the word draws its top, bottom and left
                // edges; otherwise it draws left, right and top. The far end of each word is left
                // to the per-cell pass below.
                if (wordData.direction() == 0) {
                    lineVertices[lineCount++] = cellRects[i].left;
                    lineVertices[lineCount++] = cellRects[i].top;
                    lineVertices[lineCount++] = cellRects[i].right;
                    lineVertices[lineCount++] = cellRects[i].top;

                    lineVertices[lineCount++] = cellRects[i].left;
                    lineVertices[lineCount++] = cellRects[i].bottom;
                    lineVertices[lineCount++] = cellRects[i].right;
                    lineVertices[lineCount++] = cellRects[i].bottom;

                    lineVertices[lineCount++] = cellRects[i].left;
                    lineVertices[lineCount++] = cellRects[i].top;
                    lineVertices[lineCount++] = cellRects[i].left;
                    lineVertices[lineCount++] = cellRects[i].bottom;
                } else {
                    lineVertices[lineCount++] = cellRects[i].left;
                    lineVertices[lineCount++] = cellRects[i].top;
                    lineVertices[lineCount++] = cellRects[i].left;
                    lineVertices[lineCount++] = cellRects[i].bottom;

                    lineVertices[lineCount++] = cellRects[i].right;
                    lineVertices[lineCount++] = cellRects[i].top;
                    lineVertices[lineCount++] = cellRects[i].right;
                    lineVertices[lineCount++] = cellRects[i].bottom;

                    lineVertices[lineCount++] = cellRects[i].left;
                    lineVertices[lineCount++] = cellRects[i].top;
                    lineVertices[lineCount++] = cellRects[i].right;
                    lineVertices[lineCount++] = cellRects[i].top;
                }
            }

            float lineX;
            float lineY;
            int[][][] wordIndices = puzzle.cellWords;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    // cellWords[row][col] holds the horizontal word index at [0] and the vertical
                    // one at [1], with -1 meaning none. A cell only in a vertical word gets its
                    // bottom edge, which separates it from the next cell and closes the last one.
                    // A cell only in a horizontal word gets its right edge. Cells in both words
                    // get no extra line, since the two crossing words already draw their edges.
                    if (wordIndices[row][col][0] == -1 && wordIndices[row][col][1] != -1) {
                        // Line below the cell
                        lineY = gridTop + cellHeight * (row+1);
                        lineX = gridLeft + cellWidth * col;

                        // Line start
                        lineVertices[lineCount++] = lineX;
                        lineVertices[lineCount++] = lineY;

                        // Line end
                        lineVertices[lineCount++] = lineX + cellWidth;
                        lineVertices[lineCount++] = lineY;
                    } else if (wordIndices[row][col][0] != -1 && wordIndices[row][col][1] == -1) {
                        // Line right of the cell
                        lineY = gridTop + cellHeight * row;
                        lineX = gridLeft + cellWidth * (col+1);

                        // Line start
                        lineVertices[lineCount++] = lineX;
                        lineVertices[lineCount++] = lineY;

                        // Line end
                        lineVertices[lineCount++] = lineX;
                        lineVertices[lineCount++] = lineY + cellHeight;
                    }
                }
            }
            // Letter bitmaps are fetched for the new width in black, so they exist only after the
            // first measure; onDraw skips letters until then.
            letterBitmaps = LetterBitmapCache.get(2, measuredWidth, AppTypefaces.getInstance(getContext()), Color.BLACK);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent e) {
        if (gestureDetector != null) {
            // The detector sees every event, but its result is ignored and super's result is
            // returned.
            gestureDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    /**
     * Inner class so it reads the enclosing view's grid geometry and puzzle directly.
     */
    public final class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(final MotionEvent e) {
            final float x = e.getX();
            final float y = e.getY();

            int cellCol, cellRow;
            // Both ends are inclusive, so a tap on the right or bottom border yields index columns
            // or rows; the bounds check against cellWords below drops those.
            if (gridMinX <= x && x <= gridMaxX && gridMinY <= y && y <= gridMaxY) {
                cellCol = (int) ((x - gridLeft) / cellWidth);
                cellRow = (int) ((y - gridTop) / cellHeight);

                final CrosswordGame logic = puzzle;
                // Row count comes from cellWords.length and column count from its first row's
                // length.
                if (logic != null && cellRow >= 0 && cellRow < logic.cellWords.length && cellCol >= 0 && cellCol < logic.cellWords[0].length) {
                    final int wordHorizontal = logic.cellWords[cellRow][cellCol][0];
                    final int wordVertical = logic.cellWords[cellRow][cellCol][1];
                    // Tapping a crossing cell toggles: if one of its words is already selected,
                    // the other is chosen. Otherwise the word whose doneMask bit is clear wins,
                    // and when both bits match, logic.direction decides, with 0 meaning
                    // horizontal.
                    if (wordHorizontal != -1 && wordVertical != -1) {
                        // one cell shares two words
                        if (wordHorizontal == logic.currentIndex) {
                            // select vertical word
                            logic.selectWord(wordVertical, false);
                        } else if (wordVertical == logic.currentIndex) {
                            // select horizontal word
                            logic.selectWord(wordHorizontal, false);
                        } else {
                            // Each word owns bit (1 << index) of doneMask. Java masks shift
                            // counts to five bits, so only word indices 0..31 get distinct bits.
                            final boolean isBoldHorizontal = (logic.doneMask & (1 << wordHorizontal)) != 0;
                            final boolean isBoldVertical = (logic.doneMask & (1 << wordVertical)) != 0;

                            if ((isBoldHorizontal && isBoldVertical) || (!isBoldHorizontal && !isBoldVertical)) {
                                if (logic.direction == 0) {
                                    // both words are marked alike, keep the current direction
                                    // select horizontal word
                                    logic.selectWord(wordHorizontal, false);
                                } else {
                                    // select vertical word
                                    logic.selectWord(wordVertical, false);
                                }
                            } else if (isBoldHorizontal) {
                                // select vertical word
                                logic.selectWord(wordVertical, false);
                            } else {
                                // select horizontal word
                                logic.selectWord(wordHorizontal, false);
                            }
                        }
                    } else if (wordHorizontal != -1) {
                        // select horizontal word
                        logic.selectWord(wordHorizontal, false);
                    } else if (wordVertical != -1) {
                        // select vertical word
                        logic.selectWord(wordVertical, false);
                    }
                }
            }
            // All selection happens on the down event; no other gesture callback is handled.
            return true;
        }
    }
}
