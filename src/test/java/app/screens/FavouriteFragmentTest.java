/*
 * Robolectric tests of the favourites screen. They check which starred phrases it lists and in
 * what order, the empty state, playback from the play button and from a row, that dragged order is
 * kept, removal by swipe, and the clear-all confirmation. Phrases are starred straight through
 * PhraseDatabase before the menu opens the screen. Playback is read through Host's access to
 * AudioPlayer's MediaPlayer.
 */
package app.screens;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.MainActivity;
import com.galdelin.apps.learn.french.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.learn.AppUtils;
import app.learn.PhraseDatabase;
import app.wordlist.WordListAdapter;

import static app.screens.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest {

    /**
     * Stars each id with setFavorite(id, 1) on its own database handle, closes it, then opens
     * favourites from the menu and returns the fragment now in the content frame. With no ids, the
     * screen opens as it stands.
     */
    static Fragment openFavourites(MainActivity activity, Integer... phraseIds) {
        PhraseDatabase db = new PhraseDatabase(activity);
        for (int id : phraseIds) {
            db.setFavorite(id, 1);
        }
        db.close();
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        idle();
        return current(activity);
    }

    @Test
    public void favouritesListTheStarredPhrasesAndATapPlaysOne() throws Exception {
        MainActivity activity = start();
        // Starred in the order 5 then 1, so row 0 is Thank you and row 1 shows the native text
        // Bonjour.
        Fragment favourites = openFavourites(activity, 5, 1);
        assertTrue(favourites instanceof FavouriteFragment);
        assertEquals("Favourites", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, view(favourites, R.id.imageViewEmpty).getVisibility());
        assertEquals("Thank you", text(row(favourites, 0), R.id.textview_english));
        assertEquals("Bonjour", text(row(favourites, 1), R.id.textview_native));

        view(favourites, R.id.fab).performClick();
        idle();
        assertTrue(player().isPlaying());
        // Host.playing finds the asset by matching file offsets.
        assertEquals("9a6d869eedab44f7ac833062ad110d4e.ogg", playing(activity));
        view(favourites, R.id.fab).performClick();

        // Tapping a row's body plays that row's own phrase, a different asset from the one the
        // button played first.
        row(favourites, 1).findViewById(R.id.body).performClick();
        idle();
        assertTrue(player().isPlaying());
        assertEquals("c01ccf628306e94d8e5f228ecd8f92d4.ogg", playing(activity));
    }

    @Test
    public void noFavouritesShowsTheEmptyStateWithoutPlayButton() throws Exception {
        MainActivity activity = start();
        Fragment favourites = openFavourites(activity);
        assertEquals(View.VISIBLE, view(favourites, R.id.imageViewEmpty).getVisibility());
        assertEquals(View.VISIBLE, view(favourites, R.id.textViewEmpty).getVisibility());
        // With nothing starred, both empty views show and the play button is GONE.
        assertEquals(View.GONE, view(favourites, R.id.fab).getVisibility());
    }

    @Test
    public void onlyFavouritesWithTheCurrentVoiceAreListed() throws Exception {
        MainActivity activity = start();
        // Female is saved before 7 and 4 are starred, and only one of the two is listed.
        AppUtils.saveVoiceType(activity, "female");
        Fragment favourites = openFavourites(activity, 7, 4);
        assertEquals(1, ((RecyclerView) view(favourites, R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Je suis contente", text(row(favourites, 0), R.id.textview_native));
    }

    @Test
    public void draggedOrderIsKeptWhenTheListIsOpenedAgainAndSwipeRemoves() throws Exception {
        MainActivity activity = start();
        Fragment favourites = openFavourites(activity, 1, 2, 3, 5);
        RecyclerView list = view(favourites, R.id.recycler_view);
        WordListAdapter adapter = (WordListAdapter) list.getAdapter();
        // If the list starts in starring order (Hello, Good evening, How are you?, Thank you),
        // moving 0 to 1 and then 1 to 2 gives the order checked below.
        adapter.onItemMove(0, 1);
        adapter.onItemMove(1, 2);

        // Back leaves the screen. Reopening it without new stars reads the saved order from the
        // database.
        activity.onBackPressed();
        idle();
        favourites = openFavourites(activity);
        List<String> order = Arrays.asList("Good evening", "How are you?", "Hello", "Thank you");
        for (int i = 0; i < order.size(); i++) {
            assertEquals(order.get(i), text(row(favourites, i), R.id.textview_english));
        }

        // a swipe away removes the favourite
        ((WordListAdapter) ((RecyclerView) view(favourites, R.id.recycler_view)).getAdapter()).onItemDismiss(0);
        // The dismissed first row is gone from the database too, and the rest keep their order.
        assertEquals(Arrays.asList("How are you?", "Hello", "Thank you"), english(((FavouriteFragment) favourites).dbHelper.getFavoritePhrases("male")));
        // the rows that moved up play their own phrase
        idle();
        // Row 2 is now Thank you, so it plays the asset the play button played in the first test.
        row(favourites, 2).findViewById(R.id.body).performClick();
        idle();
        assertEquals("9a6d869eedab44f7ac833062ad110d4e.ogg", playing(activity));
    }

    @Test
    public void deleteAllAsksAndClearsOnYesOnly() throws Exception {
        MainActivity activity = start();
        Fragment favourites = openFavourites(activity, 1, 2);

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_confirm_to_delete), dialog.getContentView().getText().toString());
        // Answering No leaves both favourites.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(2, ((FavouriteFragment) favourites).dbHelper.getFavoritePhraseIds().size());

        // Answering Yes clears every favourite, shows the empty image and empties the adapter.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(((FavouriteFragment) favourites).dbHelper.getFavoritePhraseIds().isEmpty());
        assertEquals(View.VISIBLE, view(favourites, R.id.imageViewEmpty).getVisibility());
        assertEquals(0, ((RecyclerView) view(favourites, R.id.recycler_view)).getAdapter().getItemCount());
    }
}
