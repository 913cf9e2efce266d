/*
 * Screen listing the favourite phrases for the current voice, with an empty-state image and text
 * when there are none. Tapping a row plays that phrase once. The floating button toggles looping
 * playback that starts from the first fully visible row. Rows can be dragged through an
 * ItemTouchHelper. The menu can clear every favourite after confirmation, or open the settings
 * dialog, whose dismissal refreshes the rows.
 */
package app.screens;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.french.R;

import app.animation.CustomItemAnimator;
import app.learn.AudioPlayer;
import app.logging.AppLog;
import app.model.Phrase;
import app.wordlist.DragStartListener;
import app.wordlist.ItemTouchCallback;
import app.wordlist.WordClickListener;
import app.wordlist.WordListAdapter;

import java.util.List;

public class FavouriteFragment extends PlayerFragment implements WordClickListener, DragStartListener {

    /**
     * Loaded in onCreate, before any view exists, then reloaded on each floating-button press and
     * after clearing.
     */
    private List<Phrase> items;
    private RecyclerView recyclerView;
    private WordListAdapter adapter;
    private ItemTouchHelper touchHelper;
    private ImageView emptyImage;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;

    /**
     * Clears the favourites table, reloads the now cleared list and installs a fresh adapter using
     * the item_phrase layout.
     */
    private void deleteAllItems() {
        dbHelper.clearFavorites();
        items = dbHelper.getFavoritePhrases(getVoiceGender());
        AppLog.log("items: " + items);
        adapter = new WordListAdapter(getContext(), items, R.layout.item_phrase);
        adapter.setDragStartListener(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        setEmptyViewVisible(true);
    }

    private void logItem(int position) {
        AppLog.log("[body]position: " + position + " | " + items.get(position).getText());
    }

    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    private void logPresentMode() {
        AppLog.log("------open present mode---------");
    }

    /**
     * GONE rather than INVISIBLE, so the empty-state views take no space while the list has items.
     */
    private void setEmptyViewVisible(Boolean visibility) {
        if (visibility) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Also hides the play button when the list is empty; it needs the views from onCreateView, so
     * it is called only after they are bound.
     */
    public void updateEmptyState() {

        if (items.size() == 0) {
            setEmptyViewVisible(true);
            playFab.setVisibility(View.GONE);
        } else {
            setEmptyViewVisible(false);
            playFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Favourites are reloaded on each press so the list matches the stored voice.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            items = dbHelper.getFavoritePhrases(getVoiceGender());
            // With no favourites the press does nothing.
            if (items.size() == 0) {
                return;
            }

            // The player is a shared instance, so a press while any playback is running stops it
            // and shows the play icon instead of starting a new loop.
            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).stop();
                showPlayIcon();
            } else {
                showPauseIcon();
                // Starts from the first fully visible row. If none is fully visible the position
                // is NO_POSITION, getAudioFileName returns an empty name and nothing plays.
                playSequence(layoutManager.findFirstCompletelyVisibleItemPosition(), items, layoutManager);
            }
        }
    };

    /**
     * Only the Yes button triggers deleteAllItems.
     */
    public MaterialDialog createDeleteAllDialog(Context context, String message) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.txt_delete_all)
                .content(message)
                .positiveText("Yes")
                .negativeText("No")
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteAllItems();
                    }
                }).build();

        return dialog;
    }

    @Override
    public void onBodyClick(View v, int position) {
        logItem(position);
        // Plays just this row; unlike the floating button it does not advance to the next phrase.
        playItem(position, items);
    }

    /**
     * Tapping the favourite control only logs the row here.
     */
    @Override
    public void onFavouriteClick(View v, int position) {
        logItem(position);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // touchHelper exists only after onCreateView, so drags requested earlier are ignored.
        if (touchHelper != null)
            touchHelper.startDrag(holder);
    }

    @Override
    public void onHeaderClick(View v, int position) {
        logItem(position);
        playItem(position, items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first, because dbHelper is created in BaseFragment.onCreate.
        super.onCreate(savedInstanceState);
        // Shows the up arrow so the home item returns to the previous screen.
        setTitleOrDefault(true, getString(R.string.action_favourite));

        items = dbHelper.getFavoritePhrases(getVoiceGender());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

        AppLog.log("- onCreateView -");

        emptyImage = view.findViewById(R.id.imageViewEmpty);
        emptyText = view.findViewById(R.id.textViewEmpty);

        // Assigned before updateEmptyState, which reads it.
        playFab = view.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WordListAdapter(getContext(), items, R.layout.item_favourite);
        adapter.setDragStartListener(this);
        adapter.setClickListener(this);

        // The callback wraps the adapter so that drag gestures reach it.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // Sets the empty-state views and the play button from the list loaded in onCreate.
        updateEmptyState();

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == R.id.action_clear){
            // delete all
            MaterialDialog confirmDialog = createDeleteAllDialog(getActivity(), getString(R.string.txt_confirm_to_delete));
            confirmDialog.show();
            return true;
        } else if(id == R.id.action_present){
            // The present item only logs.
            logPresentMode();
            return true;
        } else if(id == R.id.action_setting){
            MaterialDialog dialog = createSettingsDialog(getActivity());
            // Rows are redrawn on dismiss because the voice gender may have changed in the dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLog.log("---------dismisss---------");
                    // need to update layout since voice over gender changed
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
