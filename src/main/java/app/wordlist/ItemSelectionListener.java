/*
 * Lets a row react when a drag or swipe starts and ends.
 */
package app.wordlist;

public interface ItemSelectionListener {
    void onItemSelected();
    void onItemClear();
}
