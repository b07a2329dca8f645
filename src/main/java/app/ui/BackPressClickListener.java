package app.ui;

import android.view.View;

import e.h_2;

public final class BackPressClickListener implements View.OnClickListener {
    public final h_2 activity;

    public BackPressClickListener(h_2 activity) {
        this.activity = activity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // Any click on the view acts as the held activity's back press.
        this.activity.onBackPressed();
    }
}
