/*
 * Before each measure pass, lets a GridAdapter recompute its layout for the current context, then
 * measures as a normal RecyclerView.
 */
package com.solmevel.crossword_ro_integrame.Grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public class LevelListRecyclerView extends RecyclerView {
    public LevelListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        final RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            try {
                // Any other adapter type makes this cast throw; the exception is logged and
                // measuring still goes on, so the list is measured either way.
                GridAdapter gridAdapter = (GridAdapter)adapter;
                gridAdapter.updateLayout(getContext());
            }
            catch (Exception e) {
                Log.e("LevelList", "Wrong adapter type");
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
