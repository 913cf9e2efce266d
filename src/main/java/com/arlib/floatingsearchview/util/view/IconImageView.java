/*
 * An ImageView with the same freeze switch as the text view, covering only padding and scale.
 * While frozen, getLayoutParams() returns null instead of the real params. Changes made while
 * frozen are dropped, not applied later.
 */
package com.arlib.floatingsearchview.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class IconImageView extends ImageView {

    // while set, layout changes are ignored
    private boolean frozen;

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void freeze() {
        frozen = true;
    }

    public void unfreeze() {
        frozen = false;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        if (!frozen) {
            return super.getLayoutParams();
        } else {
            return null;
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!frozen) {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        if (!frozen) {
            super.setScaleX(scaleX);
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        if (!frozen) {
            super.setScaleY(scaleY);
        }
    }
}
