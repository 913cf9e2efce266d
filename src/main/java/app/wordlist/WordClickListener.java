/*
 * Callbacks for taps on a word row's header, body or favourite icon.
 */
package app.wordlist;

import android.view.View;

public interface WordClickListener {
    void onHeaderClick(View view, int position);

    void onBodyClick(View view, int position);

    void onFavouriteClick(View view, int position);
}
