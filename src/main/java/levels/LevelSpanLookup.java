package levels;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.internal.ads.n8;

/**
 * Every tile takes one column, except the special tile after the levels (GridAdapter's
 * specialIndex: the level count rounded up to a full row), which spans the row.
 */
public final class LevelSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int specialIndex;

    public LevelSpanLookup(final int levelCount) {
        specialIndex = (levelCount + n8.r - 1) / n8.r * n8.r;
    }

    @Override
    public int getSpanSize(final int position) {
        return position == specialIndex ? n8.r : 1;
    }
}
