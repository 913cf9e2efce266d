/*
 * Robolectric tests of the search screen opened from the main menu. A floating search box there
 * filters phrases from more than one category, a voice button feeds speech results into the box,
 * and a play button plays the results in sequence. open fills the shared fields that every helper
 * reads, so each test calls it first. The helpers type into the box's text field with focus set,
 * press the keyboard search key, count the list's rows and test the empty-state views.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.galdelin.apps.learn.MainActivity;
import com.galdelin.apps.learn.french.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static app.screens.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Set by open and read by every helper. They are null until open runs.
     */
    MainActivity activity;
    Fragment search;
    FloatingSearchView box;

    void open() throws Exception {
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        idle();
        search = current(activity);
        box = view(search, R.id.floating_search_view);
    }

    /**
     * Focus is set first because, as the search-key test shows, text set without focus starts no
     * search.
     */
    void type(String text) {
        box.setSearchFocused(true);
        ((EditText) box.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text)).setText(text);
        idle();
    }

    /**
     * Sends the search action to the text field, as the keyboard's search key would.
     */
    void pressSearchKey() {
        ((EditText) box.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * Returns -1 while the list has no adapter, meaning no search has run yet. This is distinct
     * from 0, a search that found nothing.
     */
    int results() {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view(search, R.id.recycler_view)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * The empty state counts as shown only when both its image and its text are visible.
     */
    boolean empty() {
        return view(search, R.id.imageViewEmpty).getVisibility() == View.VISIBLE
                && view(search, R.id.textViewEmpty).getVisibility() == View.VISIBLE;
    }

    /**
     * The voice button is the first child of the box's menu view.
     */
    void pressVoice() {
        ((ViewGroup) box.findViewById(com.arlib.floatingsearchview.R.id.menu_view)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void typingListsTheMatchingPhrasesLetterByLetter() throws Exception {
        open();
        assertTrue(search instanceof SearchFragment);
        assertEquals("Search", activity.getSupportActionBar().getTitle().toString());
        assertTrue(empty());

        // "t" matches three phrases from two categories. Each added letter narrows the list: "th"
        // gives 2 and "thr" gives 1, leaving Three / Trois.
        type("t");
        assertEquals(Arrays.asList("Thank you", "Two", "Three"), Arrays.asList(text(row(search, 0), R.id.textview_english), text(row(search, 1), R.id.textview_english), text(row(search, 2), R.id.textview_english)));
        assertEquals(3, results());
        type("th");
        assertEquals(2, results());
        type("thr");
        assertEquals(1, results());
        assertFalse(empty());
        assertEquals("Trois", text(row(search, 0), R.id.textview_native));

        // Search rows play on a header tap, the same way as rows on the phrase list.
        row(search, 0).findViewById(R.id.header).performClick();
        idle();
        assertEquals("1bfce346c08553b531221e49f0bb5c45.ogg", playing(activity));
    }

    @Test
    public void noMatchShowsTheEmptyStateAndClearingRunsNoSearch() throws Exception {
        open();
        // A search with no match shows the empty state with zero rows.
        type("zebra");
        assertEquals(0, results());
        assertTrue(empty());
        type("one");
        assertEquals(1, results());
        // Clearing the box runs no search, so the last result stays listed.
        type("");
        assertEquals(1, results());
    }

    @Test
    public void searchKeySearchesTheBoxAndIgnoresAnEmptyBox() throws Exception {
        open();
        // text set without focus runs no search; the search key then searches it
        box.setSearchText("goodbye");
        box.setSearchFocused(true);
        idle();
        // Still -1, because no search has run before the key is pressed.
        assertEquals(-1, results());
        pressSearchKey();
        assertEquals(1, results());
        assertEquals("Au revoir", text(row(search, 0), R.id.textview_native));

        // The search key on an empty box also leaves the previous single result in place.
        type("");
        pressSearchKey();
        assertEquals(1, results());
    }

    @Test
    public void voiceButtonStartsTheRecognizerAndItsFirstResultSearches() throws Exception {
        open();
        pressVoice();
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

        // Only the first recognizer result, "hello", becomes the query, and it searches at once.
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello", "yellow"))));
        idle();
        assertEquals("hello", box.getQuery());
        assertEquals(1, results());
        assertEquals("Bonjour", text(row(search, 0), R.id.textview_native));
    }

    @Test
    public void noRecognizerOrNoResultChangesNothing() throws Exception {
        open();
        pressVoice();
        // A cancelled result with no data starts no search: the list still has no adapter and the
        // empty state stays.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(-1, results());
        assertTrue(empty());

        // With checkActivities on, starting an activity that nothing resolves fails. The voice
        // button then starts nothing and the screen stays as it was.
        shadowOf(activity.getApplication()).checkActivities(true);
        pressVoice();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(empty());
    }

    @Test
    public void playButtonWaitsForResultsThenPlaysThemInSequence() throws Exception {
        open();
        View fab = view(search, R.id.fab);
        // The play button does nothing before any search and nothing when a search found no rows.
        fab.performClick();
        idle();
        assertFalse(player().isPlaying());
        type("zebra");
        fab.performClick();
        idle();
        assertFalse(player().isPlaying());

        // With results listed, the sequence starts at index 0 and plays the first result.
        type("o");
        fab.performClick();
        idle();
        assertTrue(player().isPlaying());
        assertEquals(0, ((PlayerFragment) search).currentIndex);
        assertEquals("c01ccf628306e94d8e5f228ecd8f92d4.ogg", playing(activity));
    }

    @Test
    public void settingsBeforeAnySearchCloseCleanly() throws Exception {
        open();
        // Before any search the list has not been built, yet the settings dialog must still open
        // and close.
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle();
        assertFalse(dialog.isShowing());
    }
}
