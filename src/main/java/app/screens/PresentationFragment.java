/*
 * Shows a category's phrases as horizontal, snapping full-screen pages, starting at a position
 * given by the caller and kept across recreation. onCreate reads the category, title and start
 * index, lets a saved index take priority, and loads the phrases. onCreateView then creates the
 * layout manager and calls showPage, which sizes each page to the display and scrolls to the
 * index. Tapping a page plays that phrase, and the floating button stops the player or plays
 * onward from the fully visible page.
 */
package app.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdelin.apps.learn.french.R;
import com.galdelin.apps.learn.widget.SnappyLinearLayoutManager;
import com.galdelin.apps.learn.widget.SnappyRecyclerView;

import java.util.List;

import app.wordlist.FavouriteGridAdapter;
import app.wordlist.GridClickListener;
import app.learn.AudioPlayer;
import app.learn.DisplayUtils;
import app.logging.AppLog;
import app.model.Phrase;

public class PresentationFragment extends PlayerFragment implements GridClickListener {

    private List<Phrase> phraseList;
    private SnappyRecyclerView recyclerView;
    private FavouriteGridAdapter pageAdapter;
    private SnappyLinearLayoutManager layoutManager;
    private String categoryId;
    private String title = "";

    /**
     * Works like the list screen's toggle, but it starts from the page fully shown in the snapping
     * pager.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Context context = getActivity().getApplicationContext();

            if (AudioPlayer.getInstance(context).isPlaying()) {
                AudioPlayer.getInstance(context).stop();
                showPlayIcon();
            } else {
                showPauseIcon();
                int currentIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                playSequence(currentIndex, phraseList, layoutManager);
            }

        }
    };

    public static PresentationFragment newInstance(String id, String title, int currentIndex) {

        PresentationFragment fragment = new PresentationFragment();

        Bundle args = new Bundle();

        args.putString("category_id", id);
        args.putString("title", title);
        args.putInt("currentIndex", currentIndex);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Plays the tapped page's phrase through the inherited playItem.
     */
    @Override
    public void onBodyClick(View view, int position) {
        playItem(position, phraseList);
    }

    @Override
    public void onFavouriteClick(View view, int position) {

    }

    /**
     * Builds a fresh adapter on each call from the current display width and height in pixels,
     * rounded to int, so pages match the screen as it is now. The layout manager must already
     * exist; onCreateView creates it before the first call.
     */
    private void showPage(int currentIndex) {

        // currentIndex is inherited; setting it here keeps it in step with the page shown.
        this.currentIndex = currentIndex;

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        float width = DisplayUtils.getDisplayMetrics(activity).widthPixels;
        float height = DisplayUtils.getDisplayMetrics(activity).heightPixels;

        pageAdapter = new FavouriteGridAdapter(activity, phraseList, R.layout.item_presentation, Math.round(width), Math.round(height));
        pageAdapter.setClickListener(this);
        recyclerView.setAdapter(pageAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // An offset of 0 lines the page's start edge up with the list's, so the page fills the
        // screen.
        recyclerView.scrollToPositionWithOffset(currentIndex, 0);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        AppLog.d("-------onConfigurationChanged----");

        super.onConfigurationChanged(newConfig);

        // Read before showPage replaces the adapter, so the same page comes back after the
        // rebuild.
        int currentIndex = recyclerView.getFirstVisiblePosition();
        showPage(currentIndex);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        keepScreenOn();

        categoryId = getArguments().getString("category_id", "1");
        title = getArguments().getString("title", "");
        // The argument gives the first start page; a saved index overrides it, and a saved state
        // without the key keeps the argument value.
        currentIndex = getArguments().getInt("currentIndex", 0);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex", currentIndex);
        }

        AppLog.d(categoryId + " | " + title + " | " + currentIndex);

        // call it here! (onCreate)
        setTitleOrDefault(true, title.equalsIgnoreCase("") ? null : title);

        phraseList = dbHelper.getPhrasesByCategory(categoryId, getVoiceGender());

    }

    // The visible page, so that a recreated screen opens on it again.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", recyclerView.getFirstVisiblePosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_presentation, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Created before showPage, which attaches it to the recycler view.
        layoutManager = new SnappyLinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        showPage(currentIndex);

        playFab = rootView.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        return rootView;

    }

}
