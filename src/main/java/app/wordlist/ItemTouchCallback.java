/*
 * Configures RecyclerView's ItemTouchHelper with both long-press drag and swipe enabled, and with
 * allowed directions that depend on the layout manager. Moves and swipes are passed to the
 * ItemTouchHelperAdapter as adapter positions. Holders that implement ItemSelectionListener are
 * told when an interaction starts and when it is cleared. During a swipe the row is faded and
 * shifted here instead of by the default drawing.
 */
package app.wordlist;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemTouchCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Grid layouts get drag in all four directions and no swipe. Any other layout manager gets
     * vertical drag and horizontal swipe, where START and END follow the layout direction.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Rows of different view types are never swapped; returning false tells the helper no move
        // happened.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Adapter positions are read at move time, so they reflect earlier moves made during the
        // same drag.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Both swipe directions remove the row in the same way; the direction is not used.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe notifies the holder; the end is reported from
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemSelectionListener) {
                ItemSelectionListener selectionListener = (ItemSelectionListener) viewHolder;
                selectionListener.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores full opacity after onChildDraw faded the row during a swipe, so a reused row
        // does not stay faded.
        viewHolder.itemView.setAlpha(1.0F);

        if (viewHolder instanceof ItemSelectionListener) {
            ItemSelectionListener selectionListener = (ItemSelectionListener) viewHolder;
            selectionListener.onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Fade the item out as it is swiped away
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls with horizontal distance: a 400-pixel row swiped 100 pixels left has
            // dX -100 and alpha 0.75, reaching 0 at a full width. Translation is set here because
            // the default drawing is skipped for swipes.
            float alpha = 1.0F - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
