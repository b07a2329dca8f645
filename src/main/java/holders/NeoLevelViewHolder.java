/*
 * The subclass's item field hides the base class's field, so code that holds a LevelViewHolder
 * reads the base item.
 */
package holders;

import android.view.View;

import com.solmevel.crossword_ro_integrame.Grid.NeoLevelListItem;

/**
 * Holds one tile of the new design.
 */
public final class NeoLevelViewHolder extends LevelViewHolder {
    public final NeoLevelListItem item;

    public NeoLevelViewHolder(final View itemView) {
        super(itemView);
        // The view must be a NeoLevelListItem, or the cast throws.
        item = (NeoLevelListItem) itemView;
    }
}
