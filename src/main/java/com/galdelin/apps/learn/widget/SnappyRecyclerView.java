/*
 * A RecyclerView that attaches a PagerSnapHelper as it is built, and wraps two calls of its linear
 * layout manager.
 */
package com.galdelin.apps.learn.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

// A list that comes to rest on whole pages
public class SnappyRecyclerView extends RecyclerView {

    /**
     * This is the only constructor, the one used when inflating from XML, and the snap helper is
     * attached there.
     */
    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Both methods cast the layout manager. They throw ClassCastException unless it is a
     * LinearLayoutManager, and NullPointerException if none is set.
     */
    public int getFirstVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }
}
