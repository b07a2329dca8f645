/*
 * Holds one start page tile, with a typed item when the view is a LevelListItem.
 */
package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_ro_integrame.Grid.CellView;
import com.solmevel.crossword_ro_integrame.Grid.LevelListItem;

/**
 * Holds one start page tile. StartPage.onResume casts every holder to this class, so the new
 * design's holder extends it; item is null there.
 */
public class LevelViewHolder extends RecyclerView.ViewHolder {
    public final LevelListItem item;

    public LevelViewHolder(final View itemView) {
        super(itemView);
        // Views that are not LevelListItem leave item null.
        item = itemView instanceof LevelListItem ? (LevelListItem) itemView : null;
    }

    /** Redraws the tile with a new cell type. */
    public void bind(final int cellType) {
        // itemView must be a CellView, or this cast throws.
        final CellView cell = (CellView) itemView;
        cell.cellType = cellType;
        cell.invalidate();
    }
}
