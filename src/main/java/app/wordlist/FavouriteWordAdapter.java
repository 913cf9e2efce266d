/*
 * Binds favourite phrases as list rows with a header and a body. Each row shows English text plus
 * the male or female native, phonetic and tips fields chosen by AppUtils.getVoiceType, hides each
 * field that is null or empty, and scales text from AppUtils.getTextSize. Favourite ids are read
 * once from PhraseDatabase into a cache that picks each row's filled or outline heart; a heart tap
 * writes the flipped flag and reloads the cache. Header, body and heart taps go to an optional
 * WordClickListener, and a long press on header or body goes to
 * DisplayUtils.handlePhraseLongClick.
 */
package app.wordlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.learn.AppUtils;
import app.learn.DisplayUtils;
import app.learn.PhraseDatabase;
import com.galdelin.apps.learn.french.R;
import app.logging.AppLog;
import app.model.Phrase;

import java.util.List;

public class FavouriteWordAdapter extends RecyclerView.Adapter<FavouriteViewHolder> {

    private List<Phrase> words;
    private int layoutResId;
    private WordClickListener clickListener;
    private Context context;
    /**
     * Cached favourite ids, with null treated as none; refreshed from the database after each
     * toggle.
     */
    private List<Integer> favouriteIds;

    public FavouriteWordAdapter(Context context, List<Phrase> words, int layoutResId) {
        this.context = context;
        this.words = words;
        this.layoutResId = layoutResId;

        // Runs after context is set because it opens the database with that context.
        loadFavourites();
    }

    /**
     * Keeps the database open only while copying the ids, then closes it.
     */
    private void loadFavourites() {
        PhraseDatabase db = new PhraseDatabase(context);
        favouriteIds = db.getFavoritePhraseIds();
        db.close();
    }

    /**
     * Filled heart when the id is in the cache, outline otherwise, including when the cache is
     * null.
     */
    private void updateFavouriteIcon(int phraseId, ImageView favouriteView) {
        if (favouriteIds != null && favouriteIds.contains(phraseId)) {
            setFavouriteIcon(favouriteView, true);
        } else {
            setFavouriteIcon(favouriteView, false);
        }
    }

    /**
     * Uses the cached ids to decide direction: a cached id is written as 0, an uncached id as 1,
     * and a null or empty cache always writes 1. With a cache of [2], a tap on 2 writes 0, shows
     * the outline icon, and then reloads the cache. Only the tapped icon changes; no rebind is
     * requested.
     */
    private void toggleFavourite(int phraseId, ImageView favouriteView) {
        PhraseDatabase db = new PhraseDatabase(context);
        if (favouriteIds != null && favouriteIds.size() > 0) {
            if (favouriteIds.contains(phraseId)) {
                AppLog.debug("--remove--" + phraseId);
                db.setFavorite(phraseId, 0);
                setFavouriteIcon(favouriteView, false);
            } else {
                AppLog.debug("--save--" + phraseId);
                db.setFavorite(phraseId, 1);
                setFavouriteIcon(favouriteView, true);
            }
        } else {
            AppLog.debug("--save--" + phraseId);
            db.setFavorite(phraseId, 1);
            setFavouriteIcon(favouriteView, true);
        }

        // Reloaded instead of patched, so the cache mirrors what the database returns after the
        // write.
        favouriteIds = db.getFavoritePhraseIds();

        db.close();
    }

    private void setFavouriteIcon(ImageView favouriteView, boolean add) {
        if (add) {
            favouriteView.setImageResource(R.drawable.ic_action_favorite);
        } else {
            favouriteView.setImageResource(R.drawable.ic_action_favorite_outline);
        }
    }

    @Override
    public void onBindViewHolder(final FavouriteViewHolder holder, final int position) {
        final Phrase phrase = words.get(position);
        holder.englishView.setText(phrase.getEnglish());

        // Any voice type other than male, compared case-insensitively, uses the female fields.
        if (AppUtils.getVoiceType(context).equalsIgnoreCase("male")) {
            holder.nativeView.setText(phrase.getMaleNative());
            holder.phoneticView.setText(phrase.getMalePhonetic());
            holder.tipsView.setText(phrase.getMaleTips());

            // Null and empty text collapse the view with GONE, so the row shrinks around missing
            // fields.
            if (phrase.getMaleNative() != null && !phrase.getMaleNative().equalsIgnoreCase("")) {
                holder.nativeView.setVisibility(View.VISIBLE);
            } else {
                holder.nativeView.setVisibility(View.GONE);
            }

            if (phrase.getMalePhonetic() != null && !phrase.getMalePhonetic().equalsIgnoreCase("")) {
                holder.phoneticView.setVisibility(View.VISIBLE);
            } else {
                holder.phoneticView.setVisibility(View.GONE);
            }

            // The tips icon and tips text always share one visibility.
            if (phrase.getMaleTips() != null && !phrase.getMaleTips().equalsIgnoreCase("")) {
                holder.tipsIconView.setVisibility(View.VISIBLE);
                holder.tipsView.setVisibility(View.VISIBLE);
            } else {
                holder.tipsIconView.setVisibility(View.GONE);
                holder.tipsView.setVisibility(View.GONE);
            }
        } else {
            holder.nativeView.setText(phrase.getFemaleNative());
            holder.phoneticView.setText(phrase.getFemalePhonetic());
            holder.tipsView.setText(phrase.getFemaleTips());

            if (phrase.getFemaleNative() != null && !phrase.getFemaleNative().equalsIgnoreCase("")) {
                holder.nativeView.setVisibility(View.VISIBLE);
            } else {
                holder.nativeView.setVisibility(View.GONE);
            }

            if (phrase.getFemalePhonetic() != null && !phrase.getFemalePhonetic().equalsIgnoreCase("")) {
                holder.phoneticView.setVisibility(View.VISIBLE);
            } else {
                holder.phoneticView.setVisibility(View.GONE);
            }

            if (phrase.getFemaleTips() != null && !phrase.getFemaleTips().equalsIgnoreCase("")) {
                holder.tipsIconView.setVisibility(View.VISIBLE);
                holder.tipsView.setVisibility(View.VISIBLE);
            } else {
                holder.tipsIconView.setVisibility(View.GONE);
                holder.tipsView.setVisibility(View.GONE);
            }
        }

        // English uses the stored size in sp and the other fields step down from it. A size of 18
        // gives English 18, native and phonetic 16, and tips 14.
        int textSize = AppUtils.getTextSize(context);
        holder.englishView.setTextSize(textSize);
        holder.nativeView.setTextSize(textSize - 2);
        holder.phoneticView.setTextSize(textSize - 2);
        holder.tipsView.setTextSize(textSize - 4);

        // Reset on each bind because recycled holders keep the previous phrase's icon.
        updateFavouriteIcon(phrase.getId(), holder.favouriteView);

        // Listeners are rebuilt on every bind and capture this bind's phrase and position.
        holder.favouriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The database write and cache reload happen before the listener is called.
                toggleFavourite(phrase.getId(), holder.favouriteView);

                if (clickListener != null) {
                    clickListener.onFavouriteClick(v, position);
                }
            }
        });

        holder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onHeaderClick(v, position);
                }
            }
        });

        // Returning true consumes the long press, so no click is delivered for it.
        holder.headerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                DisplayUtils.handlePhraseLongClick(context, phrase);
                return true;
            }
        });

        holder.bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBodyClick(v, position);
                }
            }
        });

        // A long press on the body performs the same action as a long press on the header.
        holder.bodyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                DisplayUtils.handlePhraseLongClick(context, phrase);

                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // No size is forced on rows, unlike the grid adapter; the inflated layout decides.
        return new FavouriteViewHolder(view);
    }

    public void setClickListener(WordClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
