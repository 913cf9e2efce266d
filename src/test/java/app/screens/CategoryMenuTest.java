/*
 * Robolectric tests of MainActivity's options menu. They cover the about and tips pages shown in a
 * dialog's WebView, the store, share and support intents, store links in an Amazon build, and the
 * up arrow from inner screens. Each test starts the app through Host.start or builds its own
 * activity, clicks menu items through the activity's shadow, and reads back the next started
 * intent or the HTML loaded last.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.WebView;

import com.galdelin.apps.learn.MainActivity;
import com.galdelin.apps.learn.french.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.learn.AppUtils;

import static app.screens.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryMenuTest {

    // an activity of a build for the Amazon store
    public static class AmazonActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            // A new Resources is built on every call from the same assets, metrics and
            // configuration.
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.app_market ? "amazon" : super.getString(id);
                }
            };
        }
    }

    /**
     * Clicks the item, runs posted work, then returns the data last passed to loadData on the
     * WebView in the newest dialog.
     */
    static String page(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadData().data;
    }

    @Test
    public void aboutAndTipsShowTheirPagesWithEveryPlaceholderFilled() throws Exception {
        MainActivity activity = start();
        for (int item : new int[]{R.id.action_about, R.id.action_tips}) {
            String html = page(activity, item);
            // No [word] placeholder may be left, so a leftover [version] would match. (?s) lets
            // the pattern span lines.
            assertFalse(html, html.matches("(?s).*\\[[a-z_]+\\].*"));
            assertTrue(html.contains("Version 1.0"));
            assertTrue(html.contains("<a href='market://details?id=com.galdelin.apps.learn.frenchpro'>Get the pro version</a>"));
            assertTrue(html.contains("<a href='http://www.example.com'>www.example.com</a>"));
            assertTrue(html.contains("<a href='mailto:support@example.com?subject=Support%20request%20for%20Learn French%20version%201.0%20on%20Google"));
            assertTrue(html.contains("<a href='https://twitter.com/examplestudio'>@examplestudio</a>"));
            // The current year is read at test time, so the check holds in any year.
            assertTrue(html.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
            // Closed before the next item opens its own dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertTrue(page(activity, R.id.action_tips).contains("<h3>Tips</h3>"));
    }

    @Test
    public void storeShareAndSupportActionsStartTheirIntents() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_our_apps);
        assertEquals(Uri.parse("market://search?q=pub:\"Example Studio\""), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.galdelin.apps.learn.french"), rate.getData());

        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        // Share starts a chooser, and the share intent is carried in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Learn French", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins the app name, the store name, the Play link and the handle.
        assertEquals("I am learning French with Learn French on Google: https://play.google.com/store/apps/details?id=com.galdelin.apps.learn.french @examplestudio", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_our_support);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Support request for Learn French version 1.0 on Google", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must end with a line naming the device model that Robolectric reports.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nSent from " + android.os.Build.MODEL));
    }

    @Test
    public void amazonBuildsLinkToTheAmazonStore() {
        // Built directly, not through Host.start, and with no menu involved.
        AmazonActivity activity = Robolectric.buildActivity(AmazonActivity.class).setup().get();
        AppUtils.openAppPage(activity, "com.galdelin.apps.learn.french");
        assertEquals(Uri.parse("amzn://apps/android?p=com.galdelin.apps.learn.french"), shadowOf(activity).getNextStartedActivity().getData());
        AppUtils.openPublisherPage(activity, "Example Studio");
        // The space in the publisher name is encoded as %20 after ?s=, while an app page uses ?p=.
        assertEquals(Uri.parse("amzn://apps/android?s=Example%20Studio"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals("amzn://apps/android?p=x", AppUtils.getMarketLink(activity, "x"));
    }

    @Test
    public void upArrowReturnsFromPhrasesFavouritesAndSearch() throws Exception {
        MainActivity activity = start();
        // 0 stands for opening the first category rather than clicking a menu item. Each screen
        // must replace CategoryFragment, and the home arrow must bring it back with the app title.
        for (int item : new int[]{0, R.id.action_favorite, R.id.action_search}) {
            if (item == 0) {
                openCategory(activity, 0);
            } else {
                shadowOf(activity).clickMenuItem(item);
                idle();
            }
            assertFalse(current(activity) instanceof CategoryFragment);
            shadowOf(activity).clickMenuItem(android.R.id.home);
            idle();
            assertTrue(current(activity) instanceof CategoryFragment);
            assertEquals("Learn French", activity.getSupportActionBar().getTitle().toString());
        }
    }
}
