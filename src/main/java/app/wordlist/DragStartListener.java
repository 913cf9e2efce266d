/*
 * Lets an adapter ask its host to start dragging a row.
 */
package app.wordlist;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
