package app.ui;

import android.view.View;

import e.h_2;

import crossword.game.AppLinks;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final h_2 activity;

    public PrivacyPolicyClickListener(h_2 activity) {
        this.activity = activity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        // The address is fixed, including its query string; AppLinks.openUrl receives the held
        // activity.
        AppLinks.openUrl(this.activity, "http://publisher.example/app_policies/privacy_policy.html?hl=ro");
    }
}
