/*
 * Caches a word row's views, found once by id, including the move handle that WordListAdapter uses
 * to start drags. As an ItemSelectionListener, it is notified by ItemTouchCallback when a drag or
 * swipe on the row starts and when the row is cleared. Both callbacks only write a debug log.
 */
package app.wordlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.logging.AppLog;
import com.galdelin.apps.learn.french.R;

public class WordViewHolder extends RecyclerView.ViewHolder implements ItemSelectionListener {

    public TextView nativeView, englishView, phoneticView, tipsView;

    public View headerView, bodyView;

    public ImageView tipsIconView, moveView;

    public WordViewHolder(View itemView) {
        super(itemView);
        nativeView = itemView.findViewById(R.id.textview_native);
        phoneticView = itemView.findViewById(R.id.textview_phonetic);

        tipsView = itemView.findViewById(R.id.textview_tips);
        englishView = itemView.findViewById(R.id.textview_english);

        moveView = itemView.findViewById(R.id.imageview_move);
        tipsIconView = itemView.findViewById(R.id.imageview_tips);

        headerView = itemView.findViewById(R.id.header);
        bodyView = itemView.findViewById(R.id.body);
    }

    @Override
    public void onItemSelected() {
        AppLog.debug("-----item selected-----");
    }

    @Override
    public void onItemClear() {
        AppLog.debug("-----item clear-----");
    }

}
