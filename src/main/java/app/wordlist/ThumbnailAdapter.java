/*
 * Shows categories as thumbnails with a title, looking up each image by its drawable name at bind
 * time. In the pro edition every thumbnail is fully opaque; otherwise lite-edition categories are
 * opaque and the rest are dimmed. Each new holder gets a forwarding listener that passes taps to
 * the adapter's current listener.
 */
package app.wordlist;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.french.R;

import java.util.List;

import app.model.Category;
import app.model.Edition;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {

    private List<Category> items;
    private OnItemClickListener clickListener;
    private Context context;
    private int layoutResId;

    public ThumbnailAdapter(Context context, List<Category> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    /**
     * Resolves the image name at runtime in this app's package; getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getDrawableId(String drawableName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(drawableName, "drawable",
                context.getPackageName());
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        Category item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.thumbnailView.setImageResource(getDrawableId(item.getImageName()));

        // The edition comes from a string resource and is compared case-insensitively. Alpha is
        // set on every bind in both branches, since a recycled holder keeps the value from its
        // previous category.
        if (context.getString(R.string.app_edition).equalsIgnoreCase("pro")) {
            holder.thumbnailView.setImageAlpha(255);
        } else {
            // Items outside the lite edition are shown dimmed
            holder.thumbnailView.setImageAlpha(item.getEdition().equalsIgnoreCase(Edition.LITE.toString()) ? 255 : 70);
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        ThumbnailViewHolder vh = new ThumbnailViewHolder(view);
        // The forwarder reads clickListener when the tap happens, so a listener set after holders
        // exist still receives taps.
        vh.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
            }
        });
        return vh;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
