/*
 * Holds a category cell's title and image views and reports taps on the whole cell. The click
 * handler is attached once in the constructor and reads clickListener at tap time. It passes
 * getAdapterPosition, which is NO_POSITION (-1) if the cell's position is unknown when tapped.
 */
package app.wordlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.french.R;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;

    ImageView thumbnailView;

    OnItemClickListener clickListener;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.textview_title);
        thumbnailView = itemView.findViewById(R.id.imageview_thumbnail);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
