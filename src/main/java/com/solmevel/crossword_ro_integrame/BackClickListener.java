/*
 * Click listener that forwards every click to the held activity's onBackPressed, so a view such as
 * a back arrow behaves like the Back key.
 */
package com.solmevel.crossword_ro_integrame;

import android.view.View;

import base.ActivityHost;

public final class BackClickListener implements View.OnClickListener {

    public final ActivityHost activity;

    public BackClickListener(ActivityHost activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
