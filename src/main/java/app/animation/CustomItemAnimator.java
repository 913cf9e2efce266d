/*
 * Gives RecyclerView's DefaultItemAnimator an app-side class with nothing added.
 */
package app.animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class CustomItemAnimator extends DefaultItemAnimator {
}
