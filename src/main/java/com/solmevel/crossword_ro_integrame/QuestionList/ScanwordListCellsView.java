/*
 * Draws one puzzle word as a single row of square cells: a background, a grid and the letters the
 * user has entered for that word. The row, puzzle, game and paints are assigned from outside
 * through public fields. onDraw reads the word's cell range from puzzle.words[row], the entered
 * letters from game.userGrid and letter images from the game's crossword view, using the cell size
 * that onMeasure picks.
 */
package com.solmevel.crossword_ro_integrame.QuestionList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import crossword.game.LetterBitmaps;

import layout.PageLayout;

import model.Crossword;

import game.CrosswordGame;

public class ScanwordListCellsView extends View {
    public ScanwordListCellsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int cellSize;
    public int viewWidth = -1;

    public Paint selectedPaint = null;
    public Paint backgroundPaint = null;
    public Paint gridPaint = null;
    public final RectF cellRect = new RectF();

    public CrosswordGame game;
    public int row;
    public Crossword puzzle;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the paints are assigned; only backgroundPaint is checked, so the
        // other two paints must be set along with it.
        if (backgroundPaint == null)
            return;

        final char[][] answers = puzzle.answers;
        final int columns = answers[row].length;
        final int innerRoundness = cellSize / 10;
        final Crossword.Word wordPos = puzzle.words[row];

        final LetterBitmaps letterGlyphs = game.crosswordView.letterBitmaps;
        final char[][] userLetters = game.userGrid;

        if (row != game.currentIndex)
            canvas.drawRect(0, 0, columns * cellSize, cellSize, backgroundPaint);
        else
            canvas.drawRect(0, 0, columns * cellSize, cellSize, selectedPaint);

        //Draw grid
        float halfLineWidth = gridPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the whole border line inside the view's bounds.
        canvas.drawRect(
                halfLineWidth, halfLineWidth,
                columns * cellSize - halfLineWidth,
                cellSize - halfLineWidth, gridPaint);
        for (int col = 1; col < columns; col++){
            canvas.drawLine(col * cellSize, 0,
                    col * cellSize, cellSize, gridPaint);
        }

        //Draw letters
        if (userLetters != null && letterGlyphs != null) {
            int index = 0;
            for (int r = wordPos.startRow; r <= wordPos.endRow; r++) {
                // index advances in the loop header, so empty cells skipped by continue still push
                // later letters one cell to the right.
                for (int c = wordPos.startCol; c <= wordPos.endCol; c++, index++) {
                    char currentLetter = userLetters[r][c];
                    if (currentLetter == '\0')
                        continue;

                    // Each glyph is drawn into its cell shrunk by a tenth of the cell on every
                    // side: cellSize 40 gives an inset of 4, so index 2 spans 84 to 116.
                    cellRect.top = innerRoundness;
                    cellRect.bottom = cellSize - innerRoundness;
                    cellRect.left = index * cellSize + innerRoundness;
                    cellRect.right = (index + 1) * cellSize - innerRoundness;

                    Bitmap glyph = letterGlyphs.glyphFor(currentLetter);
                    canvas.drawBitmap(glyph, null, cellRect, null);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The cell size is the smaller of 40 dp and 95% of the width split into 8: a 320 px width
        // at density 2 gives min(80, 38) = 38, and the view is one cell tall.
        int maxAvailableWidth = (int) (viewWidth * 0.95f / 8);
        int maxCellSize = (int) (40 * PageLayout.getInstance(getContext()).density);
        cellSize = Math.min(maxCellSize, maxAvailableWidth);
        setMeasuredDimension(viewWidth, cellSize);
    }
}
