/*
 * Receives the positions of rows moved or swiped away by ItemTouchCallback.
 */
package app.wordlist;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
