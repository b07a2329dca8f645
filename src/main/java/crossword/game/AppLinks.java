/*
 * Builds intents for leaving the app and starts them all through start(). start() adds the
 * new-task flag when the context is not an activity and turns a missing handler into false.
 * openApp uses that false to fall back from the store app to the store's web page; the other
 * methods ignore it.
 */
package crossword.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Links out of the app, by intents only: the store page, a mail to the developer, a share text,
 * other apps and web pages.
 */
public final class AppLinks {
    public static final String CONTACT_EMAIL = "contact@publisher.example";
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /** Starts the intent; false when no app can handle it. */
    public static boolean start(final Context context, final Intent intent) {
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The package's store page: the store app, else the web page. */
    public static void openApp(final Context context, final String pkg) {
        // A false result means no app handles the market: scheme, so the same package's web store
        // page is opened instead.
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))))
            openUrl(context, STORE_URL + pkg);
    }

    public static void rateApp(final Activity activity) {
        openApp(activity, activity.getPackageName());
    }

    public static void contactUs(final Context context) {
        // The SENDTO action with a mailto: URI is handled only by mail apps; when none is
        // installed, start() returns false and nothing happens.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Integrame");
        start(context, intent);
    }

    public static void shareApp(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "Joacă integrame în limba română: " + STORE_URL + context.getPackageName());
        // The chooser lets the player pick any app that accepts plain text.
        start(context, Intent.createChooser(intent, "Trimite jocul"));
    }

    public static void openUrl(final Context context, final String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Back on the end screen from a store page the player was sent to: thanks them. */
    public static void handleResume(final Context context) {
        // Only shows the toast; it does not check where the player came back from.
        Toast.makeText(context, "Mulțumim!", Toast.LENGTH_SHORT).show();
    }
}
