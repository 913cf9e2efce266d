/*
 * Caches the views of one favourite list row, found once by id when the row is created. Unlike the
 * grid holder, it exposes separate header and body areas, which FavouriteWordAdapter wires to
 * header and body click callbacks and to the long-press action.
 */
package app.wordlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.french.R;

public class FavouriteViewHolder extends RecyclerView.ViewHolder {

    public TextView nativeView, englishView, phoneticView, tipsView;

    public View headerView, bodyView;

    public ImageView tipsIconView, expandView, favouriteView;

    public FavouriteViewHolder(View itemView) {
        super(itemView);
        nativeView = itemView.findViewById(R.id.textview_native);
        phoneticView = itemView.findViewById(R.id.textview_phonetic);

        tipsView = itemView.findViewById(R.id.textview_tips);
        englishView = itemView.findViewById(R.id.textview_english);

        expandView = itemView.findViewById(R.id.imageview_expand);
        tipsIconView = itemView.findViewById(R.id.imageview_tips);
        favouriteView = itemView.findViewById(R.id.imageview_favourite);

        headerView = itemView.findViewById(R.id.header);
        bodyView = itemView.findViewById(R.id.body);
    }
}
