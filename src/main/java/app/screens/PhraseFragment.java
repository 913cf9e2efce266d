/*
 * Shows one category's phrases as a vertical list with a play button. The phrases are loaded once
 * in onCreate from the inherited database helper, using the current voice gender, and the list is
 * built in onCreateView. Tapping a row's header or body plays that one phrase, while the floating
 * button either stops the shared AudioPlayer or plays the list in order from the first fully
 * visible row. The options menu opens a settings dialog, after which every row is rebound, or a
 * presentation screen that receives the category, title and first visible position. An
 * interstitial ad is shown on creation when one is ready.
 */
package app.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.galdelin.apps.learn.MainActivity;
import com.galdelin.apps.learn.PresentationActivity;
import com.galdelin.apps.learn.french.R;

import java.util.List;

import app.wordlist.FavouriteWordAdapter;
import app.wordlist.WordClickListener;
import app.animation.CustomItemAnimator;
import com.afollestad.materialdialogs.MaterialDialog;
import app.learn.AudioPlayer;
import app.logging.AppLog;
import app.model.Phrase;

public class PhraseFragment extends PlayerFragment implements WordClickListener {

    /**
     * Loaded in onCreate and handed to the adapter in onCreateView, so onCreate must run first;
     * click positions index straight into this list.
     */
    private List<Phrase> phraseList;
    private String categoryId;
    private FavouriteWordAdapter phraseAdapter;
    /**
     * An empty string means no title or tips: onCreate then passes null to setTitleOrDefault, and
     * onCreateView hides the tips panel.
     */
    private String title = "";
    private String tips = "";
    /**
     * Created in onCreateView; the play button and openPresentation read it to find where the user
     * has scrolled.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Asks the player on each tap instead of keeping its own flag, so the icon follows whether
     * audio is actually playing.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).stop();
                showPlayIcon();
            } else {
                showPauseIcon();
                // Only a row shown in full counts here; RecyclerView returns NO_POSITION (-1) when
                // no row fits completely, and that value is passed on as it is.
                int currentIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                playSequence(currentIndex, phraseList, layoutManager);
            }

        }
    };

    /**
     * Stops any playback first, so list audio does not keep running under the presentation screen.
     */
    private void openPresentation() {

        if (AudioPlayer.getInstance(getContext()).isPlaying()) {
            AudioPlayer.getInstance(getContext()).stop();
            showPlayIcon();
        }

        Intent intent = new Intent(getContext(), PresentationActivity.class);

        intent.putExtra("id", categoryId);
        intent.putExtra("title", title);
        // Uses the first visible row, even a partly visible one, unlike the play button; with row
        // 3 cut off at the top and row 4 fully shown, the presentation opens at 3.
        intent.putExtra("currentIndex", layoutManager.findFirstVisibleItemPosition());

        AppLog.d("current position: " + layoutManager.findFirstVisibleItemPosition());

        startActivity(intent);

    }

    /**
     * The values travel in the arguments Bundle, so they come back when the fragment is recreated;
     * onCreate reads them with the same three keys.
     */
    public static PhraseFragment newInstance(String id, String title, String tips) {
        PhraseFragment fragment = new PhraseFragment();
        Bundle args = new Bundle();
        args.putString("category_id", id);
        args.putString("title", title);
        args.putString("tips", tips);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Casts the host to MainActivity, so this works only inside that activity; it does nothing
     * when no ad exists or the ad is not ready.
     */
    public void showInterstitialAd() {

        final MainActivity activity = (MainActivity) getActivity();

        if (activity.interstitialAd != null && activity.interstitialAd.isReady()) {

            activity.interstitialAd.showAd();

            // The listener is attached after showAd, and only onAdHidden acts: it loads the next
            // ad once this one closes, so a later call can find one ready.
            activity.interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    activity.interstitialAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });

        }

    }
    @Override
    public void onFavouriteClick(View view, int position) {
        logPosition(position);
    }

    @Override
    public void onBodyClick(View view, int position) {
        logPosition(position);
        playItem(position, phraseList);
    }

    @Override
    public void onHeaderClick(View view, int position) {
        logPosition(position);
        playItem(position, phraseList);
    }

    /**
     * Reads phraseList at the position, so the position must lie inside the list.
     */
    private void logPosition(int position) {
        AppLog.d("[body]position: " + position + " | " + phraseList.get(position).getText());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        keepScreenOn();

        // Falls back to category "1" and to an empty title and tips when the arguments lack these
        // keys.
        categoryId = getArguments().getString("category_id", "1");
        title = getArguments().getString("title", "");
        tips = getArguments().getString("tips", "");

        setTitleOrDefault(true, title.equalsIgnoreCase("") ? null : title);

        // Loaded only here; the settings dialog's dismiss handler rebinds rows but does not query
        // again.
        phraseList = dbHelper.getPhrasesByCategory(categoryId, getVoiceGender());

        // Runs on every creation of this fragment, recreation included.
        showInterstitialAd();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.phrase, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_phrase, container, false);

        CoordinatorLayout tipsLayout = rootView.findViewById(R.id.collapsing_toolbar_layout);

        // Tips are rendered as HTML markup; an empty string hides the whole tips panel.
        if (!tips.equalsIgnoreCase("")) {
            TextView tipsTextView = rootView.findViewById(R.id.textview_tips);
            tipsTextView.setText(Html.fromHtml(tips));
            tipsLayout.setVisibility(View.VISIBLE);
        }
        else {
            tipsLayout.setVisibility(View.GONE);
        }

        playFab = rootView.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new CustomItemAnimator());

        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares the list loaded in onCreate, and this fragment receives its clicks
        // through the three callbacks above.
        phraseAdapter = new FavouriteWordAdapter(getContext(), phraseList, R.layout.item_phrase);

        phraseAdapter.setClickListener(this);

        recyclerView.setAdapter(phraseAdapter);

        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_setting:

                MaterialDialog dialog = createSettingsDialog(getActivity());

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppLog.d("---------dismisss---------");
                        // Rebinds every row after the settings dialog closes, without reloading
                        // phraseList.
                        phraseAdapter.notifyDataSetChanged();
                    }
                });

                dialog.show();

                return true;

            case R.id.action_present:

                openPresentation();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
