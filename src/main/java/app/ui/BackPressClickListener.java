/*
 * Forwards every click on the view it is attached to to onBackPressed of the host given at
 * construction; the clicked view itself is ignored.
 */
package app.ui;

import android.view.View;

import base.ActivityHost;

public final class BackPressClickListener implements View.OnClickListener {
    public final ActivityHost activity;

    public BackPressClickListener(ActivityHost activity) {
        this.activity = activity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
