/*
 * Opens the privacy policy page, asking for the Romanian version through the hl query parameter,
 * via AppLinks.openUrl with the host activity on each click.
 */
package app.ui;

import android.view.View;

import base.ActivityHost;

import crossword.game.AppLinks;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final ActivityHost activity;

    public PrivacyPolicyClickListener(ActivityHost activity) {
        this.activity = activity;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        AppLinks.openUrl(this.activity, "http://publisher.example/app_policies/privacy_policy.html?hl=ro");
    }
}
