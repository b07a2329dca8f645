/*
 * A bare View that only carries a grid position, a cell type code and a shared paint set;
 * GridAdapter assigns these, and its click listener reads the position.
 */
package com.solmevel.crossword_ro_integrame.Grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CellView extends View {
    public int position;
    public int cellType;
    public GridAdapter.CellPaints paints = null;

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
