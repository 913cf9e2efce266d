/*
 * Binds an editable list of phrases with drag handles and swipe-to-remove, serving as the
 * ItemTouchHelperAdapter for ItemTouchCallback. A swipe clears the phrase's favourite flag in
 * PhraseDatabase and removes it from the list. A drag swaps two entries and rewrites every
 * phrase's weight to its new index. Binding follows the same voice-type and text-size rules as the
 * other word adapters, and touching a row's move handle asks the DragStartListener to start a
 * drag.
 */
package app.wordlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.learn.AppUtils;
import app.learn.DisplayUtils;
import app.learn.PhraseDatabase;
import app.logging.AppLog;
import app.model.Phrase;

import java.util.Collections;
import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter<WordViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The caller's list, changed in place by swipe removal and drag reordering, so the caller sees
     * both.
     */
    private final List<Phrase> words;
    private final int layoutResId;
    private WordClickListener clickListener;
    private DragStartListener dragStartListener;

    private Context context;


    public WordListAdapter(Context context, List<Phrase> words, int layoutResId) {
        this.context = context;
        this.words = words;
        this.layoutResId = layoutResId;
    }

    @Override
    public void onItemDismiss(int position) {
        AppLog.debug("remove-->(" + position + ") total " + words.size());

        // The id is read before the row is removed, since removal shifts later entries down one
        // index.
        PhraseDatabase db = new PhraseDatabase(context);
        db.setFavorite(words.get(position).getId(), 0);
        db.close();

        words.remove(position);
        // notifyItemRemoved lets the list animate only this row's removal.
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Logged before the swap, so the name shown is the phrase being dragged.
        AppLog.debug("move-->" + words.get(fromPosition).getEnglish() + " from " + fromPosition + " to " + toPosition);

        // Store every phrase's new position as its order
        Collections.swap(words, fromPosition, toPosition);
        // Example: [A, B, C] with a move from 0 to 1 becomes [B, A, C], so updateWeight writes
        // B=0, A=1, C=2. Every step of a drag writes one weight per phrase in the list.
        PhraseDatabase db = new PhraseDatabase(context);
        for (int i = 0; i < words.size(); i++) {
            db.updateWeight(words.get(i).getId(), i);
        }
        db.close();

        // Sent after the list and weights change, so the displayed order matches the list.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, final int position) {
        final Phrase phrase = words.get(position);
        holder.englishView.setText(phrase.getEnglish());

        if (AppUtils.getVoiceType(context).equalsIgnoreCase("male")) {
            holder.nativeView.setText(phrase.getMaleNative());
            holder.phoneticView.setText(phrase.getMalePhonetic());
            holder.tipsView.setText(phrase.getMaleTips());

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

        // English uses the stored size in sp and the other fields are smaller: 18 gives English
        // 18, native and phonetic 16, and tips 14.
        int textSize = AppUtils.getTextSize(context);
        holder.englishView.setTextSize(textSize);
        holder.nativeView.setTextSize(textSize - 2);
        holder.phoneticView.setTextSize(textSize - 2);
        holder.tipsView.setTextSize(textSize - 4);

        holder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getBindingAdapterPosition is read at tap time, so the position stays correct
                    // after drags and swipes that shift the row without rebinding it.
                    clickListener.onHeaderClick(v, holder.getBindingAdapterPosition());
                }
            }
        });

        holder.bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBodyClick(v, holder.getBindingAdapterPosition());
                }
            }
        });

        // Only the body has a long-press action in this adapter; the header has a click listener
        // only.
        holder.bodyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                DisplayUtils.handlePhraseLongClick(context, phrase);

                return true;
            }
        });

        holder.moveView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the move handle starts a drag at once, without the long press that
                // ItemTouchCallback also accepts. Returning false leaves the touch event
                // unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (dragStartListener != null) {
                        dragStartListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public void setDragStartListener(DragStartListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    public void setClickListener(WordClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
