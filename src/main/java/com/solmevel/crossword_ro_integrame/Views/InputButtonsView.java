/*
 * Shows a letter keyboard of two rows of seven keys above which sit up to eight answer slots, and
 * moves keys into and out of slots on touch. selectionState tracks the slots: chars holds the
 * letter at each slot index ('\0' when free) and length counts free slots. onMeasure computes
 * every key and slot position whenever the view size changes, then calls setSlotCount and moves
 * slotted keys onto their slots. setKeyLetters, setSlotLetter and markKeyUsed change what onDraw
 * paints, slot buttons first and keys over them. Glyphs assigned before the first measure stay
 * null until onMeasure loads them.
 */
package com.solmevel.crossword_ro_integrame.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import crossword.game.AppTypefaces;
import crossword.game.CellBitmaps;
import crossword.game.CharBuffer;
import crossword.game.LetterBitmapCache;
import crossword.game.LetterBitmaps;

import game.CrosswordGame;

import layout.PageLayout;

import widgets.LetterButton;

public class InputButtonsView extends View implements View.OnTouchListener {
    public AppTypefaces typefaces;
    public CellBitmaps bitmapCache;

    public int lastWidth = -1;
    public int lastHeight = -1;

    public int strokeWidth;
    public float margin;
    public float buttonWidth;
    public float buttonSpacing;
    public float rowOffset;
    public Paint strokePaint;

    public PageLayout dimens;

    public CrosswordGame puzzle;
    public LetterBitmaps letterBitmaps;
    /**
     * Home positions of the keys, rebuilt on every layout; each key's bounds move between its
     * keyRect and a slot rectangle.
     */
    public final RectF[][] keyRects = new RectF[2][7];
    public final LetterButton[][] keyButtons = new LetterButton[2][7];
    /**
     * Only the first slotCount entries are laid out and underlined; slotButtons show letters
     * placed by setSlotLetter, not keys.
     */
    public final RectF[] slotRects = new RectF[8];
    public final LetterButton[] slotButtons = new LetterButton[8];
    public int slotCount = 0;
    /**
     * Four floats per slot line, so 32 covers all eight slots.
     */
    public final float[] lineVertices = new float[32];
    /**
     * Shared by onTouch and resetSelection; length may be above zero only while some chars entry
     * is '\0', because the slot search in onTouch stops only on a free entry.
     */
    public final CharBuffer selectionState = new CharBuffer();

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Only ACTION_DOWN is acted on; returning true for every event keeps the rest of the
        // gesture coming to this listener.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            final float x = e.getX();
            final float y = e.getY();

            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 7; col++) {
                    // A key counts only when enabled, under the finger and not mid-animation, so a
                    // moving key cannot be taken again.
                    if (keyButtons[row][col].enabled && keyButtons[row][col].bounds.contains(x, y) && !keyButtons[row][col].animating) {
                        final CharBuffer buf = selectionState;
                        final LetterButton key = keyButtons[row][col];

                        // slotIndex != -1 means the key currently sits in that slot, so this tap
                        // sends it back home.
                        if (key.slotIndex != -1) {
                            // already selected key
                            if (buf.length == 0) {
                                // first letter to be unselected
                                applyKeyColors();
                            }
                            // The slot's char is cleared and one free slot is added back to length
                            // before the key animates from the slot to its keyRect.
                            buf.chars[key.slotIndex] = '\0';
                            buf.length++;
                            final int slot = key.slotIndex;
                            key.slotIndex = -1;
                            key.animateMove(slotRects[slot], keyRects[row][col], false);
                        } else {
                            // This guard keeps length from going below zero.
                            if (buf.length == 0) {
                                // no free slot left
                                return true;
                            }
                            // The lowest free slot is chosen, so slots fill left to right and a
                            // slot freed in the middle is reused first. Example: chars
                            // {'A','\0','B','\0'} puts the key in slot 1.
                            for (int sel = 0; ; sel++) {
                                if (buf.chars[sel] == '\0') {
                                    // select first available slot
                                    buf.chars[sel] = (key.visible) ? key.letter : '\0';
                                    buf.length--;
                                    key.slotIndex = sel;
                                    key.animateMove(keyRects[row][col], slotRects[sel], true);
                                    return true;
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return true;
    }

    public InputButtonsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        typefaces = AppTypefaces.getInstance(context);

        // CellBitmaps is created once and kept in its static instance, so later constructions
        // reuse it.
        if (CellBitmaps.instance == null) {
            CellBitmaps.instance = new CellBitmaps(context);
        }
        bitmapCache = CellBitmaps.instance;
        dimens = PageLayout.getInstance(context);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);

        // Key buttons are only created here; onMeasure attaches them to this view and gives them
        // bounds and backgrounds.
        for (int i = 0; i < keyButtons.length; i++) {
            for (int j = 0; j < keyButtons[i].length; j++) {
                keyButtons[i][j] = new LetterButton();
            }
        }

        // Slot buttons start hidden and disabled, and onTouch tests only keyButtons, so slots
        // never react to touches; setSlotLetter makes one visible.
        for (int slot = 0; slot < 8; slot++) {
            slotRects[slot] = new RectF();

            slotButtons[slot] = new LetterButton();
            slotButtons[slot].attachTo(this);
            slotButtons[slot].enabled = false;
            slotButtons[slot].visible = false;
            slotButtons[slot].background = bitmapCache.filledCellBitmap;
        }

        setOnTouchListener(this);
    }

    public final void resetSelection() {
        // Default backgrounds are restored first, then every key is returned home.
        applyKeyColors();
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 7; j++) {
                // A running animation is cut short by snapping to its target and cancelling the
                // animator, so the slot check below sees a settled key.
                if (keyButtons[i][j].animating) {
                    keyButtons[i][j].animating = false;
                    keyButtons[i][j].setBounds(keyButtons[i][j].targetBounds);
                    keyButtons[i][j].animator.cancel();
                    keyButtons[i][j].parent.invalidate();
                }

                // Any key still in a slot goes back to its keyRect and its slot is freed, so
                // length gains one free slot per returned key.
                if (keyButtons[i][j].slotIndex != -1) {
                    keyButtons[i][j].setBounds(keyRects[i][j]);
                    selectionState.chars[keyButtons[i][j].slotIndex] = '\0';
                    selectionState.length++;
                    keyButtons[i][j].slotIndex = -1;
                }
            }
        }
    }

    /**
     * Shows a letter that is already in the grid in its slot, where no key can take it back, and
     * uses up one free key with that letter. A slot that shows it already takes no other key.
     */
    public final void markKeyUsed(final char letter, final int slot) {
        if (slotButtons[slot].visible && slotButtons[slot].letter == letter) {
            return;
        }
        // The slot is filled first; a key is hidden only if one with that letter is visible and
        // not sitting in a slot.
        setSlotLetter(letter, slot);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 7; j++) {
                final LetterButton key = keyButtons[i][j];
                // The return stops at the first match in row-major order, so duplicate letters are
                // used up one per call.
                if (key.slotIndex == -1 && key.visible && key.letter == letter) {
                    key.visible = false;
                    key.enabled = false;
                    return;
                }
            }
        }
    }

    public final void applyKeyColors() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 7; j++) {
                // Keys get the regular cell bitmap and slots the filled one, replacing whatever
                // background each had.
                keyButtons[i][j].background = bitmapCache.regularCellBitmap;
            }
        }
        for (int k = 0; k < 8; k++) {
            slotButtons[k].background = bitmapCache.filledCellBitmap;
        }
    }

    public final void setSlotLetter(char letter, int index) {
        // Without letterBitmaps, before the first onMeasure, the glyph stays null and onMeasure
        // loads it later for visible slots.
        if (letterBitmaps != null) {
            slotButtons[index].letter = letter;
            slotButtons[index].glyph = letterBitmaps.glyphFor(letter);
        } else {
            slotButtons[index].letter = letter;
            slotButtons[index].glyph = null;
        }
        // The slot snaps to its current slotRect, so setSlotCount must already have placed that
        // index.
        slotButtons[index].setBounds(slotRects[index]);
        slotButtons[index].visible = true;
    }

    public final void setKeyLetters(final char[] letters) {
        if (letterBitmaps != null) {
            for (int i = 0; i < keyButtons.length; i++) {
                for (int j = 0; j < keyButtons[i].length; j++) {
                    // letters is read row-major, key (i, j) at i*7+j, so it needs at least 14
                    // entries.
                    final char letter = letters[i * 7 + j];
                    keyButtons[i][j].letter = letter;
                    keyButtons[i][j].glyph = letterBitmaps.glyphFor(letter);
                    // '@' hides and disables a key; '\0' leaves visibility and enabled state as
                    // they were, changing only letter and glyph.
                    if (keyButtons[i][j].letter != '\0') {
                        if (keyButtons[i][j].letter == '@') {
                            keyButtons[i][j].visible = false;
                            keyButtons[i][j].enabled = false;
                        } else {
                            keyButtons[i][j].visible = true;
                            keyButtons[i][j].enabled = true;
                        }
                    }
                }
            }
        } else {
            // Same rules as above, but with no glyph, which onMeasure fills in later.
            for (int i = 0; i < keyButtons.length; i++) {
                for (int j = 0; j < keyButtons[i].length; j++) {
                    char ch = letters[i * 7 + j];
                    keyButtons[i][j].letter = ch;
                    keyButtons[i][j].glyph = null;
                    if (keyButtons[i][j].letter != '\0') {
                        if (keyButtons[i][j].letter == '@') {
                            keyButtons[i][j].visible = false;
                            keyButtons[i][j].enabled = false;
                        } else {
                            keyButtons[i][j].visible = true;
                            keyButtons[i][j].enabled = true;
                        }
                    }
                }
            }
        }
    }

    public final void setSlotCount(int slots) {
        // slots must be at most 8, the size of slotRects and lineVertices. For 0 or less, the old
        // slot rectangles are kept and no line is drawn.
        slotCount = slots;

        if (slotCount > 0) {
            // Centers the slot row. Example: width 1080 with 5 slots of 120 and spacing 30 gives a
            // row 720 wide that starts at 180.
            final float offsetX = (lastWidth - (slotCount * buttonWidth + (slotCount - 1) * buttonSpacing)) / 2;
            // Each slot gets a line under it, at rowOffset plus buttonWidth plus half the stroke
            // width, spanning the slot's width.
            final float upperMarginY = rowOffset + buttonWidth + (strokeWidth / 2f);
            for (int s = 0; s < slotCount; s++) {
                final int offset = 4 * s;
                lineVertices[offset + 0] = offsetX + s * (buttonWidth + buttonSpacing);
                lineVertices[offset + 1] = upperMarginY;
                lineVertices[offset + 2] = lineVertices[offset + 0] + buttonWidth;
                lineVertices[offset + 3] = upperMarginY;
            }

            // Slot rectangles use buttonWidth, which onMeasure may shrink for long words, so slots
            // can be narrower than keys.
            for (int i = 0; i < slotCount; i++) {
                slotRects[i].top = rowOffset + margin;
                slotRects[i].bottom = rowOffset + buttonWidth + margin;
                slotRects[i].left = offsetX + i * (buttonWidth + buttonSpacing);
                slotRects[i].right = slotRects[i].left + buttonWidth;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Separation line
        if (slotCount > 0) {
            // drawLines takes a float count, four per line.
            canvas.drawLines(lineVertices, 0, 4 * slotCount, strokePaint);
        }

        // Slot buttons
        for (int i = 0; i < slotButtons.length; i++) {
            final LetterButton button = slotButtons[i];
            if (!button.visible) {
                continue;
            }
            if (button.visible && button.background != null) {
                canvas.drawBitmap(button.background, null, button.bounds, null);
            }
            if (button.glyph != null) {
                canvas.drawBitmap(button.glyph, null, button.bounds, null);
            }
        }

        // Letter buttons
        for (int i = 0; i < keyButtons.length; ++i) {
            for (int j = 0; j < keyButtons[i].length; ++j) {
                final LetterButton button = keyButtons[i][j];
                if (!button.visible) {
                    continue;
                }
                if (button.background != null) {
                    canvas.drawBitmap(button.background, null, button.bounds, null);
                }
                if (button.glyph != null) {
                    canvas.drawBitmap(button.glyph, null, button.bounds, null);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int desiredWidth, int desiredHeight) {
        final int measuredWidth = MeasureSpec.getSize(desiredWidth);
        final int measuredHeight = MeasureSpec.getSize(desiredHeight);

        // Everything below depends only on the size and runs again only when it changes.
        if (lastWidth != measuredWidth || lastHeight != measuredHeight) {
            lastWidth = measuredWidth;
            lastHeight = measuredHeight;

            // Fetched for the new width in white.
            letterBitmaps = LetterBitmapCache.get(1, measuredWidth, typefaces, Color.WHITE);

            // Margin between buttons layout and other View parts
            strokeWidth = (int) (4.5f * dimens.density);
            margin = dimens.density * 0.6f;

            strokePaint.setStrokeWidth(strokeWidth);

            // Height left for the button layout after the stroke and the layout's extra spacing.
            float maxHeight = lastHeight - strokeWidth - dimens.extraSpacing;
            // Works out to max(0, extraSpacing − 2·density).
            float buttonMarginY = dimens.extraSpacing - Math.min(
                    dimens.extraSpacing,
                    dimens.density * 2.0f
            );

            final float availableHeight = maxHeight + buttonMarginY;
            // One unit sets all sizes: keys are 3 units and vertical gaps 0.65 units. Seven keys,
            // six gaps and one more key width make 27.9 units, the width divisor. Example: width
            // 1080 with 400 px available gives min(38.71, 28.78) = 28.78.
            final float unit = Math.min(lastWidth / 27.9f, availableHeight / 13.9f);

            // Since unit ≤ availableHeight/13.9, this is always 13.9 units. If that exceeds
            // maxHeight, the excess is taken from buttonMarginY and maxHeight grows to match.
            final float totalHeight = Math.min(
                    availableHeight,
                    13.9f * unit
            );
            if (totalHeight > maxHeight) {
                buttonMarginY -= totalHeight - maxHeight;
                maxHeight = totalHeight;
            }

            final float buttonSize = unit * 3.0f;
            final float buttonSpacingY = 0.65f * unit;
            final float rowWidth = 7.0f * buttonSize;

            final float keyAreaWidth = buttonSpacingY * 6.0f + rowWidth + buttonSize;
            float buttonSpacingX;
            // Spare width widens horizontal gaps by up to half a vertical gap. Example: keys 86.33
            // and vertical gap 18.71 give keyAreaWidth 802.9; spare per gap is 46.2, capped at
            // 9.35, so the horizontal gap is 28.06.
            if (lastWidth > keyAreaWidth) {
                buttonSpacingX = Math.min(buttonSpacingY / 2.0f, (lastWidth - keyAreaWidth) / 6.0f) + buttonSpacingY;
            } else {
                buttonSpacingX = buttonSpacingY;
            }

            // Vertical spacing
            final float freeHeight = maxHeight - 3.0f * buttonSize - unit - buttonSpacingY;

            // Compress vertical spacing
            final float topSpace = (freeHeight * 0.6f > buttonSize) ? freeHeight / 2.0f : freeHeight - freeHeight * 0.6f;

            // topSpace above is half the free height when 60% of it exceeds a key, else 40% of it.
            // The key block is centered horizontally, and its top sits below one unit, one key
            // height, topSpace, the stroke and buttonMarginY.
            final float offsetX = (lastWidth - rowWidth - 6.0f * buttonSpacingX) / 2.0f;
            final float offsetY = unit + buttonSize + topSpace + strokeWidth + buttonMarginY;

            // Initialize keys' bitmaps and rect bounds
            for (int i = 0; i < keyButtons.length; i++) {
                for (int j = 0; j < keyButtons[i].length; j++) {
                    // Keys are attached and get their default background on every rebuild, and
                    // keyRects are allocated anew.
                    keyButtons[i][j].attachTo(this);
                    keyButtons[i][j].background = bitmapCache.regularCellBitmap;
                    float x1 = (buttonSize + buttonSpacingX) * j + offsetX;
                    float y1 = (buttonSize + buttonSpacingY) * i + offsetY;
                    keyRects[i][j] = new RectF(
                            x1,
                            y1,
                            x1 + buttonSize,
                            y1 + buttonSize
                    );
                    // A key sitting in a slot keeps its bounds here and is moved onto its slot's
                    // new rectangle after setSlotCount below.
                    if (keyButtons[i][j].slotIndex == -1) {
                        keyButtons[i][j].setBounds(keyRects[i][j]);
                    }
                }
            }

            // Slot geometry is stored for setSlotCount, which must therefore run after these
            // assignments.
            buttonWidth = buttonSize;
            buttonSpacing = buttonSpacingX;
            rowOffset = (buttonMarginY * 0.6f) + unit;

            // Shrink the slots when eight of them would not fit
            if (puzzle != null && puzzle.crossword.hasLongWords) {
                final float defaultWidth = lastWidth - buttonSpacingX * 7.85f;
                final float clueExtraWidth = 8.0f * buttonSize;
                if (clueExtraWidth > defaultWidth) {
                    buttonWidth = (defaultWidth / clueExtraWidth) * buttonSize;
                }
            }
            for (int i = 0; i < keyButtons.length; i++) {
                for (int j = 0; j < keyButtons[i].length; j++) {
                    // Hidden keys are skipped; visible ones set before letterBitmaps existed get
                    // their glyph now.
                    final char ch = (keyButtons[i][j].visible) ? keyButtons[i][j].letter : '\0';
                    if (ch != '\0' && keyButtons[i][j].glyph == null) {
                        // Load the missing glyph
                        keyButtons[i][j].letter = ch;
                        keyButtons[i][j].glyph = letterBitmaps.glyphFor(ch);
                    }
                }
            }

            // Re-lays the slots with the new sizes and the current slotCount.
            setSlotCount(slotCount);
            for (int i = 0; i < keyButtons.length; i++) {
                for (int j = 0; j < keyButtons[i].length; j++) {
                    if (keyButtons[i][j].slotIndex != -1) {
                        keyButtons[i][j].setBounds(slotRects[keyButtons[i][j].slotIndex]);
                    }
                }
            }

            // Visible slots get any missing glyph and snap to their new rectangles.
            for (int i = 0; i < slotButtons.length; i++) {
                final char ch = (slotButtons[i].visible) ? slotButtons[i].letter : '\0';
                if (ch != '\0') {
                    if (slotButtons[i].glyph == null) {
                        // Load the missing glyph
                        slotButtons[i].letter = ch;
                        slotButtons[i].glyph = letterBitmaps.glyphFor(ch);
                    }
                    slotButtons[i].setBounds(slotRects[i]);
                }
            }
            // Redraws because positions changed even though content did not.
            invalidate();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
