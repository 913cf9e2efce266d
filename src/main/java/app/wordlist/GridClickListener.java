/*
 * Callbacks for taps on a grid cell's body or favourite icon.
 */
package app.wordlist;

import android.view.View;

public interface GridClickListener {

    void onBodyClick(View view, int position);

    void onFavouriteClick(View view, int position);
}
