/*
 * A LinearLayoutManager that only hands its context, orientation and reverse flag to the parent
 * class.
 */
package com.galdelin.apps.learn.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SnappyLinearLayoutManager extends LinearLayoutManager {

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
