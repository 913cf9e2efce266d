/*
 * Home screen showing the categories from the phrase database as a grid with 3 columns in portrait
 * and 5 in landscape. The column count is recomputed on resume and on configuration change.
 * Tapping a category opens its phrase list in the pro edition, or in any edition when the
 * category's free flag is "1"; otherwise a dialog offers the pro version. The options menu opens
 * search, favourites, about and tips dialogs, store pages, sharing, or a support email.
 */
package app.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.french.R;

import app.animation.CustomItemAnimator;
import app.learn.AppUtils;
import app.logging.AppLog;
import app.model.Category;
import app.wordlist.OnItemClickListener;
import app.wordlist.ThumbnailAdapter;

import java.util.List;

public class CategoryFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Loaded in onCreateView and indexed by the adapter position passed to onItemClick, so both
     * must follow the same order.
     */
    private List<Category> categories;
    private RecyclerView recyclerView;

    public CategoryFragment() {
        // Required empty public constructor
    }

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    /**
     * Each navigation method replaces content_frame and adds the transaction to the back stack, so
     * Back returns to this grid.
     */
    private void openFavourites() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, FavouriteFragment.newInstance())
                .addToBackStack(null).commit();
    }

    /**
     * Passes the category's id, title and tips to the phrase screen.
     */
    private void openItemList(Category category) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, PhraseFragment.newInstance(category.getId(), category.getTitle(), category.getTips()))
                .addToBackStack(null).commit();
    }

    private void openSearch() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, SearchFragment.newInstance())
                .addToBackStack(null).commit();
    }

    /**
     * A new GridLayoutManager is set on every call; any orientation other than portrait or
     * landscape leaves the current manager in place.
     */
    private void updateGridColumns(int orientation){
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }
    }

    @Override
    public void onItemClick(View v, int position) {

        // Assumes position is a valid index into categories as loaded in onCreateView.
        Category category = categories.get(position);
        AppLog.log("position: " + position + " | " + categories.get(position).getTitle());

        // The edition comes from a string resource and is compared ignoring case, so "Pro" also
        // unlocks every category.
        if(getString(R.string.app_edition).equalsIgnoreCase("pro")){
            // open all
            openItemList(category);
        } else {
            // In other editions only categories whose free flag is "1" open; the rest show the
            // upgrade dialog, but only while attached to an activity.
            if(category.getFreeFlag().equalsIgnoreCase("1")){
                openItemList(category);
            } else {
                if(getActivity() != null){
                    createProDialog(getActivity(), getString(R.string.promote_proversion)).show();
                }
            }
        }
    }

    /**
     * Builds an upgrade dialog whose Yes button opens the store page for this package name with
     * "pro" appended, e.g. package "a.b" gives "a.bpro".
     */
    public MaterialDialog createProDialog(Context context, String message) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.dialog_buy_proversion)
                .customView(R.layout.dialog_notice, true)
                .positiveText("Yes")
                .negativeText("No")
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppUtils.openAppPage(getActivity(), getActivity().getPackageName() + "pro");
                    }
                }).build();
        // set message here
        TextView textView = (TextView) dialog.findViewById(R.id.textview);
        textView.setText(message);
        return dialog;
    }

    /**
     * Gives every item the same fixed offsets on each side; the constructor takes them in top,
     * right, bottom, left order.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int left, right, bottom, top;

        public SpacingDecoration(int top, int right, int bottom, int left){
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = bottom;
            outRect.top = top;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the column count in step with rotation when the activity handles the configuration
        // change itself.
        super.onConfigurationChanged(newConfig);
        updateGridColumns(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the main menu items whose ids onOptionsItemSelected handles below.
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLog.log("- [CategoryFragment]onCreateView -");

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new CustomItemAnimator());
        recyclerView.addItemDecoration(new SpacingDecoration(30, 30, 30, 30));
        recyclerView.setHasFixedSize(true);
        // dbHelper was created in BaseFragment.onCreate, which runs before onCreateView.
        categories = dbHelper.getCategories();

        // The grid adapter reports taps back to onItemClick through setClickListener.
        ThumbnailAdapter gridAdapter = new ThumbnailAdapter(getContext(), categories, R.layout.item_category_gridview);

        gridAdapter.setClickListener(this);
        recyclerView.setAdapter(gridAdapter);

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids not matched here, such as the home arrow, fall through to BaseFragment.
        int id = item.getItemId();


        if (id == R.id.action_search) {
            openSearch();
            return true;
        }

        if(id == R.id.action_favorite){
            openFavourites();
            return true;
        }

        if (id == R.id.action_about) {
            showAbout(getActivity());
            return true;
        } else if (id == R.id.action_tips) {
            showTips(getActivity());
            return true;
        } else if (id == R.id.action_our_apps) {
            AppUtils.openPublisherPage(getActivity(), getString(R.string.market_developer_name));
            return true;
        } else if (id == R.id.action_share_app) {
            AppUtils.shareApp(getActivity());
            return true;
        } else if (id == R.id.action_rate_app) {
            // open app page
            AppUtils.openAppPage(getActivity(), getActivity().getPackageName());
            return true;
        } else if (id == R.id.action_our_support) {

            // send an email to developer
            String market = getString(R.string.app_market);
            // Capitalises the market name, e.g. "store" becomes "Store"; this needs a non-empty
            // resource string.
            market = market.substring(0, 1).toUpperCase() + market.substring(1).toLowerCase();

            // The subject is formatted from the app name, app version and market. The body starts
            // with blank lines followed by a signature that includes the device model.
            AppUtils.sendEmail(getActivity(),
                    getString(R.string.email_support),
                    String.format(getString(R.string.email_subject), getResources().getString(R.string.app_name), AppUtils.getAppVersion(getActivity()), market)
                    , "\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + String.format(getString(R.string.email_signature), Build.MODEL)
            );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title to the app title without an up arrow, since this is the root screen.
        setTitleOrDefault(false, null);
        // Orientation may have changed while another screen was shown, so the column count is
        // refreshed here too.
        updateGridColumns(getResources().getConfiguration().orientation);
    }

    /**
     * Shows about.html, built by AppUtils.buildHtml, in a WebView dialog.
     */
    public void showAbout(Context context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.action_about)
                .cancelable(true)
                .customView(R.layout.dialog_webview, true).build();

        // load local html
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        webView.loadData(AppUtils.buildHtml(getActivity(), "about.html"), "text/html; charset=UTF-8", null);
        // A transparent WebView lets the dialog's own background show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
    }

    /**
     * Same as showAbout, but with tips.html and the tips title.
     */
    public void showTips(Context context) {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.action_tips)
                .cancelable(true)
                .customView(R.layout.dialog_webview, true).build();

        // load html from asset
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        webView.loadData(AppUtils.buildHtml(getActivity(), "tips.html"), "text/html; charset=UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        dialog.show();
    }
}
