/*
 * Robolectric tests of the full-screen presentation of a category's phrases, which shows one page
 * per phrase in a snapping horizontal list. Tests either reach it through the phrase list's
 * present menu item and check the intent that item builds, or build PresentationActivity directly
 * from an intent carrying a category id and a starting index. shownPhrase reads the page resting
 * at the left edge. Taps, the star, the play button, rotation, recreation and back are then driven
 * with the main looper idled after each step.
 */
package app.screens;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.MainActivity;
import com.galdelin.apps.learn.PresentationActivity;
import com.galdelin.apps.learn.french.R;
import com.galdelin.apps.learn.widget.SnappyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static app.screens.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresentationFragmentTest {

    /**
     * Builds, creates, starts and resumes the activity from the intent, then idles so the list has
     * laid out on its starting page before any check. The controller is returned so that tests can
     * rotate or recreate the activity.
     */
    static ActivityController<PresentationActivity> present(Intent intent) {
        ActivityController<PresentationActivity> controller = Robolectric.buildActivity(PresentationActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Returns the English text of the first visible page. It first asserts that the page sits at
     * left 0, so a page stopped part-way through a scroll fails instead of counting as shown.
     */
    static String shownPhrase(PresentationActivity activity) {
        SnappyRecyclerView pages = view(current(activity), R.id.recycler_view);
        View page = pages.getLayoutManager().findViewByPosition(pages.getFirstVisiblePosition());
        assertEquals(0, page.getLeft());
        return text(page, R.id.textview_english);
    }

    @Test
    public void presentMenuOpensOnePagePerPhraseAtTheFirstVisibleRow() throws Exception {
        MainActivity main = start();
        PhraseFragment phrases = (PhraseFragment) openCategory(main, 0);
        RecyclerView list = view(phrases, R.id.recycler_view);
        // Scrolls so that the first visible row is past 0. The present intent must then carry that
        // row and not the top of the list.
        list.scrollToPosition(6);
        idle();
        int first = ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);

        shadowOf(main).clickMenuItem(R.id.action_present);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PresentationActivity.class.getName(), intent.getComponent().getClassName());
        // The first category, opened at index 0, is passed on as the string id "1".
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals(first, intent.getIntExtra("currentIndex", -1));

        PresentationActivity activity = present(intent).get();
        SnappyRecyclerView pages = view(current(activity), R.id.recycler_view);
        // Seven pages for the seven male-voice phrases. Only one page is attached at a time, and
        // it is as wide as the screen.
        assertEquals(7, pages.getAdapter().getItemCount());
        assertEquals(1, pages.getChildCount());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, pages.getChildAt(0).getWidth());
        assertEquals(new String[]{"Hello", "Good evening", "How are you?", "I am happy", "Thank you", "Goodbye", "I am ready"}[first], shownPhrase(activity));
    }

    @Test
    public void swipeSnapsToAWholePage() throws Exception {
        start();
        PresentationActivity activity = present(new Intent().putExtra("id", "1").putExtra("currentIndex", 0)).get();
        SnappyRecyclerView pages = view(current(activity), R.id.recycler_view);
        long now = android.os.SystemClock.uptimeMillis();
        // A drag from x 300 down to 60 in 20 px steps moves left within one gesture, because every
        // event shares the same downTime. The two seconds of looper time after the up event let
        // the list settle on the next whole page.
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 280; x >= 60; x -= 20) {
            pages.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 60, 100, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Good evening", shownPhrase(activity));
    }

    @Test
    public void tapPlaysStarTogglesPlayButtonPlaysInSequence() throws Exception {
        start();
        // Starts at index 1 of the category with id "2", the second of its three phrases.
        PresentationActivity activity = present(new Intent().putExtra("id", "2").putExtra("title", "Numbers").putExtra("currentIndex", 1)).get();
        PresentationFragment fragment = (PresentationFragment) current(activity);
        SnappyRecyclerView pages = view(fragment, R.id.recycler_view);
        View page = pages.getChildAt(0);

        page.findViewById(R.id.view).performClick();
        idle();
        assertTrue(player().isPlaying());
        assertEquals("0083d8841f50da309273ffa5e9b52129.ogg", playing(activity));

        page.findViewById(R.id.imageview_favourite).performClick();
        assertEquals(R.drawable.ic_action_favorite, drawable(page.findViewById(R.id.imageview_favourite)));
        // The page at index 1 of this category is stored as phrase id 9.
        assertEquals(Arrays.asList(9), fragment.dbHelper.getFavoritePhraseIds());

        View fab = view(fragment, R.id.fab);
        // The first press stops the tap's playback. The second press starts the sequence from the
        // current page, index 1, and not from the start.
        fab.performClick();
        assertFalse(player().isPlaying());
        fab.performClick();
        assertEquals(1, fragment.currentIndex);
        List<String> played = new ArrayList<>(Arrays.asList(playing(activity)));
        // Runs queued tasks one at a time, capped at 1000, and records each change of file name
        // until three names are seen. The check therefore does not depend on how long each clip
        // takes.
        for (int k = 0; k < 1000 && played.size() < 3; k++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            if (!playing(activity).equals(played.get(played.size() - 1))) {
                played.add(playing(activity));
            }
        }
        // two, three, then back to one
        assertEquals(Arrays.asList("0083d8841f50da309273ffa5e9b52129.ogg", "1bfce346c08553b531221e49f0bb5c45.ogg", "772320fa5456d356ee427cf0c03a11eb.ogg"), played);
    }

    @Test
    public void rotationAndRecreationKeepThePhraseAndBackLeaves() throws Exception {
        start();
        // Starts at index 4, the "Thank you" page.
        ActivityController<PresentationActivity> controller = present(new Intent().putExtra("id", "1").putExtra("currentIndex", 4));
        PresentationActivity activity = controller.get();
        assertEquals("Thank you", shownPhrase(activity));

        // The qualifiers switch to landscape before the change is delivered, so the activity picks
        // up the new resources. The page must still fill the new width and stay on the same
        // phrase.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        idle();
        SnappyRecyclerView pages = view(current(activity), R.id.recycler_view);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, pages.getChildAt(0).getWidth());
        assertEquals("Thank you", shownPhrase(activity));

        // recreated, as by another configuration change, on the page the user went on to
        pages.scrollToPositionWithOffset(5, 0);
        idle();
        // recreate saves and restores instance state, so the page scrolled to (5, "Goodbye") must
        // come back instead of the intent's index 4.
        activity = controller.recreate().get();
        idle();
        assertEquals("Goodbye", shownPhrase(activity));

        // Back leaves the presentation by finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
