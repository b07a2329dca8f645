/*
 * Draws and moves one input key. attachTo must run before animateMove, because every animation
 * frame and the end handler invalidate parent. A move blends bounds toward targetBounds over 150
 * ms, and a move into a slot of an InputButtonsView ends by checking the word once no other key is
 * still animating.
 */
package widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.solmevel.crossword_ro_integrame.Views.InputButtonsView;

/**
 * A key or answer slot of the input view: its letter, glyph, background and where it is drawn.
 */
public final class LetterButton {
    /**
     * '\0' means the key carries no letter.
     */
    public char letter = '\0';
    public Bitmap glyph = null;
    public Bitmap background = null;
    /**
     * bounds is where the key is drawn now; targetBounds is where the running move ends.
     */
    public final RectF bounds = new RectF();
    public final RectF targetBounds = new RectF();
    public boolean enabled = true;
    public boolean visible = true;
    public boolean animating = false;
    /** The answer slot the key sits in, -1 while on the keyboard. */
    public int slotIndex = -1;
    public ValueAnimator animator = null;
    public View parent = null;

    public void attachTo(final View view) {
        parent = view;
    }

    public void setBounds(final RectF rect) {
        bounds.set(rect);
    }

    /**
     * Moves the key from one rect to another. A key that lands in a slot and leaves no slot free
     * has the selection checked.
     */
    public void animateMove(final RectF from, final RectF to, final boolean toSlot) {
        // Copying from keeps the path fixed even if the caller later changes that rect.
        final RectF start = new RectF(from);
        // Each frame reads targetBounds afresh, so changing it during a move redirects the key.
        targetBounds.set(to);
        animating = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Linear blend: with a start left of 0, a target left of 100 and t at 0.5, the
                // key's left edge is 50.
                final float t = (float) animation.getAnimatedValue();
                bounds.set(start.left + (targetBounds.left - start.left) * t,
                        start.top + (targetBounds.top - start.top) * t,
                        start.right + (targetBounds.right - start.right) * t,
                        start.bottom + (targetBounds.bottom - start.bottom) * t);
                parent.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // resetSelection clears animating before it cancels, and has placed the key.
                if (!animating) {
                    return;
                }
                // Cleared before the slot check below, so this key does not count itself as still
                // moving.
                animating = false;
                setBounds(targetBounds);
                parent.invalidate();
                // Only moves into a slot trigger the check, and only when the parent is the input
                // view that owns keyButtons.
                if (toSlot && parent instanceof InputButtonsView) {
                    final InputButtonsView input = (InputButtonsView) parent;
                    // Keys still moving check the selection when they land.
                    for (final LetterButton[] row : input.keyButtons) {
                        for (final LetterButton key : row) {
                            if (key.animating) {
                                return;
                            }
                        }
                    }
                    if (input.selectionState.length == 0) {
                        input.puzzle.checkWord();
                    }
                }
            }
        });
        animator.start();
    }
}
