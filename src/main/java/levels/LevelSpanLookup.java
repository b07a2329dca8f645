/*
 * Spans a single full-width tile after the levels and gives every other position one column.
 */
package levels;

import androidx.recyclerview.widget.GridLayoutManager;

import crossword.game.AppSettings;

/**
 * Every tile takes one column, except the special tile after the levels (GridAdapter's
 * specialIndex: the level count rounded up to a full row), which spans the row.
 */
public final class LevelSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int specialIndex;

    public LevelSpanLookup(final int levelCount) {
        // startPageColumns must be set and non-zero before construction. Example: 10 levels in 3
        // columns gives (10 + 2) / 3 * 3 = 12.
        specialIndex = (levelCount + AppSettings.startPageColumns - 1) / AppSettings.startPageColumns * AppSettings.startPageColumns;
    }

    @Override
    public int getSpanSize(final int position) {
        // The column count is read on every call, while specialIndex is fixed when the lookup is
        // built.
        return position == specialIndex ? AppSettings.startPageColumns : 1;
    }
}
