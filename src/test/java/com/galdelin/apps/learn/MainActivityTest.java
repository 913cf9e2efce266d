/*
 * Robolectric tests of the main activity's start-up, category grid, ad handling and recreation.
 * start builds and fully sets up the activity, then idles the main looper so that posted work has
 * run before the checks. That work includes the load MaxInterstitialAd.loadAd posts. The start-up
 * test checks logs, the toolbar title span, the grid, a saved preference and the banner. The other
 * tests check the landscape column count, the retry schedule after failed interstitial loads, and
 * that a recreated activity keeps the open phrase list.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.galdelin.apps.learn.french.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.learn.CustomTypefaceSpan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsCategoriesAndSetsUpAdsAndConfig() {
        MainActivity activity = start();
        assertTrue(activity.getApplication() instanceof LearnApp);
        assertTrue(ShadowLog.getLogsForTag("LearnApp").stream().anyMatch(l -> l.msg.contains("[CategoryFragment]onCreateView")));

        CharSequence title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
        assertEquals("Learn French", title.toString());
        // Exactly one CustomTypefaceSpan covers the toolbar title.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class).length);

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] names = {"Greetings", "Numbers", "Food", "Travel"};
        // Free categories draw their thumbnails fully opaque (255) and locked ones dimmed to 70.
        // Food at index 2 is the locked category that PhraseFragmentTest opens.
        int[] alphas = {255, 255, 70, 70};
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.textview_title)).getText().toString());
            assertEquals(alphas[i], ((ImageView) grid.getChildAt(i).findViewById(R.id.imageview_thumbnail)).getImageAlpha());
        }

        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("app_open")));
        // The default of 0 shows up only if the value was never written, so 3 proves that start-up
        // saved it.
        assertEquals(3, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("intervalInterstitial", 0));

        RelativeLayout banner = activity.findViewById(R.id.layoutAdmob);
        // The banner container holds a single MaxAdView sized to banner_height.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_height), banner.getChildAt(0).getLayoutParams().height);
        assertTrue(activity.interstitialAd.isReady());
    }

    @Test
    public void landscapeShowsFiveColumns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The qualifiers change before the configuration is delivered, so the activity rebuilds
        // with landscape resources and a five-column grid.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        controller.configurationChange(landscape);
        RecyclerView grid = controller.get().findViewById(R.id.recycler_view);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void failedInterstitialIsRetriedWithDoublingDelayCappedAt64Seconds() {
        MainActivity activity = start();
        // MaxInterstitialAd.loadAd reports a failure when its ad unit id is empty, so every retry
        // fails too and the delays can be watched.
        activity.loadInterstitialAd("");
        // The delay doubles from 2 s up to 64 s and then stays at 64, so the seventh retry is not
        // 128.
        long[] delays = {2, 4, 8, 16, 32, 64, 64};
        for (long delay : delays) {
            // Each pass idles so the posted failing load runs and schedules the retry. It then
            // checks that the next task is delay seconds from now and advances exactly that far to
            // fire it.
            shadowOf(getMainLooper()).idle();
            assertFalse(activity.interstitialAd.isReady());
            assertEquals(Duration.ofSeconds(delay), shadowOf(getMainLooper()).getNextScheduledTaskTime().minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(delay));
        }
    }

    @Test
    public void recreationKeepsTheOpenPhraseList() throws Exception {
        // Host's start runs first and its activity is dropped. The activity under test is built
        // here instead, so that its controller can recreate it.
        app.screens.Host.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        app.screens.Host.openCategory(controller.get(), 1);
        // After recreation the Numbers phrase list and its title must come back. Back must then
        // return to the category grid.
        MainActivity activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(app.screens.Host.current(activity) instanceof app.screens.PhraseFragment);
        assertEquals("Numbers", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(app.screens.Host.current(activity) instanceof app.screens.CategoryFragment);
    }
}
