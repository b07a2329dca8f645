/*
 * Sets up the ad-settings screen: styled text links, two external info pages and one switch for
 * personalized ads. The switch shows the inverse of the static AppSettings.nonPersonalizedAds
 * flag. Toggling it writes the inverted value back to that flag and persists it through
 * GameStateStore under "cNPA" as "Y" or "N". The listener reaches the store through the activity
 * field, which onCreate sets before the listener is attached.
 */
package com.solmevel.crossword_ro_integrame;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import base.ActivityHost;

import crossword.game.AppLinks;
import crossword.game.AppSettings;
import crossword.game.AppTypefaces;
import gamestate.cache.GameStateStore;

public class AdSettingsPage extends ActivityHost {

    public void OnContactUs(View v) {
        AppLinks.contactUs(this);
    }

    /**
     * Both page handlers hand a fixed URL to AppLinks.openUrl; hl=ro requests the
     * Romanian-language version of the page.
     */
    public void OpenAdProvidersList(View v) {
        AppLinks.openUrl(this, "http://support.google.com/admob/answer/9012903?hl=ro");
    }

    public void OpenDataProcessingInfo(View v) {
        AppLinks.openUrl(this, "http://policies.google.com/technologies/partner-sites?hl=ro");
    }

    /**
     * Read by the anonymous checkedListener, which cannot use this for the activity; it stays null
     * until onCreate runs.
     */
    public AdSettingsPage activity = null;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the switch listener is attached, so the listener never passes null to
        // GameStateStore.getInstance.
        activity = this;
        setContentView(R.layout.ad_settings_layout);

        final AppTypefaces typefaces = AppTypefaces.getInstance(this);

        final TextView personalizedAdsTitle = findViewById(R.id.personalized_ads_title);
        personalizedAdsTitle.setTypeface(typefaces.regularTypeface);

        final TextView personalizedAdsDescription = findViewById(R.id.personalized_ads_description);
        personalizedAdsDescription.setTypeface(typefaces.regularTypeface);

        final TextView adSettingsMoreTitle = findViewById(R.id.ad_settings_more_info);
        adSettingsMoreTitle.setTypeface(typefaces.regularTypeface);

        final TextView dataProcessingTextView = findViewById(R.id.ad_settings_data_processing);
        dataProcessingTextView.setTypeface(typefaces.regularTypeface);
        dataProcessingTextView.setPaintFlags(dataProcessingTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        final TextView adProvidersTextView = findViewById(R.id.ad_settings_ad_providers);
        adProvidersTextView.setTypeface(typefaces.regularTypeface);
        adProvidersTextView.setPaintFlags(adProvidersTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        final TextView contactTextView = findViewById(R.id.ad_settings_contact_us);
        contactTextView.setTypeface(typefaces.regularTypeface);
        contactTextView.setPaintFlags(contactTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Switch personalizedAdsSwitch = findViewById(R.id.personalized_ads_switch);
        // The switch shows the inverse of AppSettings.nonPersonalizedAds.
        personalizedAdsSwitch.setChecked(!AppSettings.nonPersonalizedAds);
        // The listener is attached only after setChecked, so setting the initial state does not
        // write to the store.
        personalizedAdsSwitch.setOnCheckedChangeListener(checkedListener);

        // The back arrow calls onBackPressed through BackClickListener.
        findViewById(R.id.hac_back_arrow).setOnClickListener(new BackClickListener(this));
    }

    /**
     * Built when the field is initialised, before onCreate, but it only reads activity once a
     * toggle happens.
     */
    public final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            GameStateStore store = GameStateStore.getInstance(activity);

            // The switch shows personalized ads, the stored flag is the opposite.
            boolean value = !isChecked;

            // The static flag is updated before the store write, so other code reading AppSettings
            // sees the new value at once.
            AppSettings.nonPersonalizedAds = value;
            // Example: turning the switch on gives isChecked true and value false, so the flag
            // becomes false and "N" is stored.
            store.putString("cNPA", value ? "Y" : "N");

        }
    };

}
