/*
 * Robolectric tests of the about, ad-settings and other-apps pages: each link or contact view must
 * start the expected intent, and the back arrow must finish the page. open waits for the app's
 * startup before building the activity. clickOn taps a view and returns the intent it started. The
 * two assert helpers check the mail intent and the back arrow. The ad-settings test restarts the
 * app to prove that the switch's flag is read back from GameStateStore.
 */
package com.solmevel.crossword_ro_integrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crossword.game.AppSettings;

import common.Constants;
import crossword.game.AppLinks;
import gamestate.cache.GameStateStore;

@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {

    static <T extends Activity> T open(final Class<T> page) {
        // Waiting first means the page is created only after the app's startup work has finished.
        TestGlobalApp.awaitReady((GlobalApp) RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(page).setup().get();
    }

    static Intent clickOn(final Activity page, final int id) {
        page.findViewById(id).performClick();
        // Returns null if the click started nothing, since the shadow's queue of started intents
        // is then empty.
        return shadowOf(page).getNextStartedActivity();
    }

    static void assertMailToDeveloper(final Intent intent) {
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto", intent.getData().getScheme());
    }

    static void assertBackGoesBack(final Activity page) {
        page.findViewById(R.id.hac_back_arrow).performClick();
        // isFinishing is true only once finish has been called, so the arrow has to finish the
        // page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutShowsThePolicyLinkAndContact() {
        final AboutGamePage page = open(AboutGamePage.class);
        assertFalse(((TextView) page.findViewById(R.id.about_game_version)).getText().toString().isEmpty());
        assertEquals("http://publisher.example/app_policies/privacy_policy.html?hl=ro",
                clickOn(page, R.id.about_game_user_policy).getDataString());
        assertMailToDeveloper(clickOn(page, R.id.about_game_contact_us));

        // A longer text is measured anew at the same page size.
        final TextView version = page.findViewById(R.id.about_game_version_text);
        // The height with one line is kept so it can be compared after the text grows to three
        // lines.
        final int oneLine = version.getHeight();
        version.setText("1.0\n1.0\n1.0");
        // Idling 100 ms lets the pending layout pass run, so getHeight reflects the new text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(version.getHeight() > oneLine);
        assertBackGoesBack(page);
    }

    @Test
    public void adSettingsSwitchWritesTheFlagAndItSurvivesARestart() {
        AdSettingsPage page = open(AdSettingsPage.class);
        Switch personalized = page.findViewById(R.id.personalized_ads_switch);
        // Personalized ads start switched on. One tap must set nonPersonalizedAds and write cNPA =
        // Y.
        assertTrue(personalized.isChecked());
        personalized.performClick();
        assertTrue(AppSettings.nonPersonalizedAds);
        assertEquals("Y", GameStateStore.instance.getString("cNPA"));

        // The static flag is cleared by hand before the restart, so reading true afterwards proves
        // it was loaded from the stored cNPA.
        AppSettings.nonPersonalizedAds = false;
        TestGlobalApp.restart((GlobalApp) RuntimeEnvironment.getApplication());
        assertTrue(AppSettings.nonPersonalizedAds);
        page = open(AdSettingsPage.class);
        personalized = page.findViewById(R.id.personalized_ads_switch);
        // The switch shows the inverse of nonPersonalizedAds, so after the restart it starts
        // unchecked.
        assertFalse(personalized.isChecked());
        personalized.performClick();
        assertFalse(AppSettings.nonPersonalizedAds);
        assertEquals("N", GameStateStore.instance.getString("cNPA"));

        assertEquals("http://support.google.com/admob/answer/9012903?hl=ro",
                clickOn(page, R.id.ad_settings_ad_providers).getDataString());
        assertEquals("http://policies.google.com/technologies/partner-sites?hl=ro",
                clickOn(page, R.id.ad_settings_data_processing).getDataString());
        assertMailToDeveloper(clickOn(page, R.id.ad_settings_contact_us));
        assertBackGoesBack(page);
    }

    @Test
    public void otherAppsListsEachAppAndOpensItsStorePage() {
        final OtherAppsPage page = open(OtherAppsPage.class);
        // Idling lets the RecyclerView lay out its rows; the child count must then equal the
        // number of packages, so every row is on screen at once.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = page.findViewById(R.id.other_apps_list);
        assertEquals(Constants.appPackages.length, list.getChildCount());
        for (int i = 0; i < Constants.appPackages.length; i++) {
            final RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(Constants.appTitles[i], ((TextView) row.itemView.findViewById(R.id.app_title)).getText());
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.app_logo)).getDrawable());
        }

        // The store app.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("market://details?id=" + Constants.appPackages[0],
                shadowOf(page).getNextStartedActivity().getDataString());

        // No store app: the web page.
        final String pkg = Constants.appPackages[Constants.appPackages.length - 1];
        final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.STORE_URL + pkg));
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the web store URL for the last app resolves, to a fake browser.
        // checkActivities(true) makes starting an unresolved intent fail, so the page has to fall
        // back to the web intent.
        shadowOf(page.getApplication()).checkActivities(true);
        list.findViewHolderForAdapterPosition(Constants.appPackages.length - 1).itemView.performClick();
        // The started intent must carry STORE_URL followed by the package name.
        assertEquals(web.getDataString(), shadowOf(page).getNextStartedActivity().getDataString());
        assertBackGoesBack(page);
    }
}
