/*
 * Searches phrases by keyword and lists the matches, with the same single-item and play-all
 * controls as the category screens. Each query change, search action, suggestion tap or speech
 * result calls search. search queries the inherited database helper with the current voice gender,
 * replaces both phraseList and the adapter, and switches the empty-state image and text. It relies
 * on views set in onCreateView, so it can only run after the view exists. Speech input starts a
 * recognizer activity, and its first result is written into the search box and searched.
 */
package app.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.BodyTextView;
import com.arlib.floatingsearchview.util.view.IconImageView;
import com.galdelin.apps.learn.french.R;

import java.util.ArrayList;
import java.util.List;

import app.wordlist.FavouriteWordAdapter;
import app.wordlist.WordClickListener;
import com.afollestad.materialdialogs.MaterialDialog;
import app.learn.AudioPlayer;
import app.logging.AppLog;
import app.model.Phrase;

public class SearchFragment extends PlayerFragment implements FloatingSearchView.OnQueryChangeListener {

    /**
     * Null until the first search, then replaced whole by each one; the play button and the click
     * callbacks read its current value.
     */
    private List<Phrase> phraseList;
    private LinearLayoutManager layoutManager;
    /**
     * Also null until the first search, which is why the settings dialog checks it before
     * rebinding.
     */
    private FavouriteWordAdapter phraseAdapter;
    private FloatingSearchView searchView;
    private RecyclerView recyclerView;
    private ImageView emptyImageView;
    private TextView emptyTextView;

    /**
     * Does nothing before any search or after a search that found nothing, since there is no list
     * to play from.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (phraseList != null && phraseList.size() != 0) {

                if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                    AudioPlayer.getInstance(getContext()).stop();
                    showPlayIcon();
                } else {
                    showPauseIcon();
                    int currentIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                    playSequence(currentIndex, phraseList, layoutManager);
                }

            }

        }
    };

    /**
     * Takes no arguments, so onCreate has no Bundle to read.
     */
    public static SearchFragment newInstance() {

        return new SearchFragment();
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The list and adapter are
     * replaced together, and the anonymous listener reads phraseList when tapped, so positions
     * match the latest results. For example, typing "bon" one letter at a time runs three searches
     * and swaps the adapter three times.
     */
    private void search(String keyword) {

        phraseList = dbHelper.searchPhrases(keyword, getVoiceGender());

        phraseAdapter = new FavouriteWordAdapter(getContext(), phraseList, R.layout.item_phrase);
        phraseAdapter.setClickListener(new WordClickListener() {
            @Override
            public void onFavouriteClick(View view, int position) {

            }

            @Override
            public void onBodyClick(View view, int position) {

                AppLog.d("[body]position: " + position + " | " + phraseList.get(position).getText());
                playItem(position, phraseList);

            }

            @Override
            public void onHeaderClick(View view, int position) {

                AppLog.d("[header]position: " + position + " | " + phraseList.get(position).getText());
                playItem(position, phraseList);
            }
        });

        recyclerView.setAdapter(phraseAdapter);

        // An empty result shows the empty-state views, and any other result hides them; the
        // previous results are gone in both cases.
        if (phraseList.size() > 0)
            setEmptyViewsVisible(false);
        else
            setEmptyViewsVisible(true);

    }

    /**
     * The image and the text switch together; GONE also removes them from the layout, not just
     * from sight.
     */
    private void setEmptyViewsVisible(Boolean visible) {

        if (visible) {
            emptyImageView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyImageView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        // Going from a non-empty query to an empty one clears the suggestions and runs no search.
        // Every other change runs a search with newQuery, including empty to empty.
        if (!oldQuery.equals("") && newQuery.equals("")) {
            searchView.clearSuggestions();
        } else {
            search(newQuery);
        }

    }

    // Suggestion entry that carries only its body text
    class QuerySuggestion implements SearchSuggestion {

        /**
         * The only value this suggestion writes to a Parcel.
         */
        private String body;

        public Parcelable.Creator<QuerySuggestion> creator;

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(body);
        }

        public Parcelable.Creator getCreator() {
            return creator;
        }

    }

    /**
     * Takes the first match, which the recognizer lists as its most likely one. An empty list
     * leaves the current search in place; if data or its list is null, the exception is caught and
     * only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {

            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (matches.size() > 0) {
                // Puts the spoken text in the box, then searches for it directly.
                searchView.setSearchText(matches.get(0));
                search(matches.get(0));
            }

        } catch (Exception e) {
            AppLog.d("can not get text from speech recognizer!", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The title comes from a string resource, so unlike the category screens there is no
        // empty-title case.
        setTitleOrDefault(true, getString(R.string.action_search));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        playFab = rootView.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        emptyImageView = rootView.findViewById(R.id.imageViewEmpty);
        emptyTextView = rootView.findViewById(R.id.textViewEmpty);

        // The first search attaches the adapter; until then the list has only its layout manager.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        searchView = rootView.findViewById(R.id.floating_search_view);

        // With this listener, onSearchTextChanged runs on each edit, so results follow the typing.
        searchView.setOnQueryChangeListener(this);
        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {

                AppLog.d("onActionMenuItemSelected--->" + item);

                switch (item.getItemId()) {
                    // Starts free-form speech recognition, whose results arrive in
                    // onActivityResult. The catch covers startActivityForResult throwing when no
                    // activity can handle the intent.
                    case R.id.action_voice_rec:

                        try {

                            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                            startActivityForResult(intent, 1234);

                        } catch (Exception e) {
                            AppLog.d(e.getMessage());
                        }

                        break;
                }

            }
        });

        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                AppLog.d("onFocus()");
            }

            @Override
            public void onFocusCleared() {
                AppLog.d("onFocusCleared()");
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String currentQuery) {
                AppLog.d("onSearchAction()");
                // An empty query runs no search here.
                if (!searchView.getQuery().equalsIgnoreCase("")) {
                    search(searchView.getQuery());
                }
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestionItem) {
                // The cast requires every suggestion shown to be a QuerySuggestion; its body is
                // put in the box and then searched.
                QuerySuggestion searchSuggestion = (QuerySuggestion) searchSuggestionItem;
                AppLog.d("onSuggestionClicked()->" + searchSuggestion.getBody());
                searchView.setSearchText(searchSuggestion.getBody());
                search(searchView.getQuery());
            }
        });

        searchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView bodyText, SearchSuggestion item, int itemPosition) {
                AppLog.d("onBindSuggestion--->" + bodyText);
            }
        });

        // No search has run yet, so the empty state shows from the start.
        setEmptyViewsVisible(true);

        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // Pops this screen from the fragment back stack at once, returning to the previous
                // screen.
                getFragmentManager().popBackStackImmediate();

                return true;

            case R.id.action_setting:

                MaterialDialog dialog = createSettingsDialog(getActivity());

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLog.d("---------dismisss---------");
                        // phraseAdapter is null before the first search; after one, every row is
                        // rebound without querying again.
                        if (phraseAdapter != null)
                            phraseAdapter.notifyDataSetChanged();
                    }
                });

                dialog.show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
