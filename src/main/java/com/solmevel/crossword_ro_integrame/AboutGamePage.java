/*
 * Sets up the about screen. It inflates the layout, applies the shared regular typeface to its
 * four text views, and underlines the policy and contact entries so they look like links. It then
 * wires the back arrow and the policy entry to click listeners.
 */
package com.solmevel.crossword_ro_integrame;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.BackPressClickListener;
import app.ui.PrivacyPolicyClickListener;

import crossword.game.AppLinks;
import crossword.game.AppTypefaces;

import base.ActivityHost;

public class AboutGamePage extends ActivityHost {

    /**
     * Passes this activity to AppLinks.contactUs; the unused View parameter gives the method the
     * public void (View) signature that an XML onClick handler needs.
     */
    public void OnContactUs(View v) {
        AppLinks.contactUs(this);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_game_layout);

        final AppTypefaces typefaces = AppTypefaces.getInstance(this);

        final TextView version = findViewById(R.id.about_game_version);
        version.setTypeface(typefaces.regularTypeface);

        final TextView versionText = findViewById(R.id.about_game_version_text);
        versionText.setTypeface(typefaces.regularTypeface);

        final TextView policy = findViewById(R.id.about_game_user_policy);
        policy.setTypeface(typefaces.regularTypeface);
        // OR-ing in the underline flag keeps whatever paint flags the view already had.
        policy.setPaintFlags(policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        final TextView contact = findViewById(R.id.about_game_contact_us);
        contact.setTypeface(typefaces.regularTypeface);
        contact.setPaintFlags(contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        findViewById(R.id.hac_back_arrow).setOnClickListener(new BackPressClickListener(this));
        // Looks up the same view as policy again and attaches the privacy-policy listener to it.
        findViewById(R.id.about_game_user_policy)
                .setOnClickListener(new PrivacyPolicyClickListener(this));
    }
}
