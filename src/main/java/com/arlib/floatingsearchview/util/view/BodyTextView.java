/*
 * A TextView that can be frozen so that changes to its size, padding, scale and text are dropped.
 * While frozen it reports a new 0×0 LayoutParams instead of its real one. freeze() and unfreeze()
 * flip one flag that every override checks. Calls made while frozen are discarded, not queued, so
 * after unfreeze() the view still shows the values it had before freezing.
 */
package com.arlib.floatingsearchview.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class BodyTextView extends TextView {

    // while set, layout and text changes are ignored
    private boolean frozen;

    public BodyTextView(Context context, AttributeSet attrs) {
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
            // A fresh object is built on each call, so a caller that edits it while frozen never
            // touches the view's real layout params.
            return new ViewGroup.LayoutParams(0, 0);
        }
    }

    @Override
    public void setHeight(int pixels) {
        if (!frozen) {
            super.setHeight(pixels);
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

    /**
     * TextView's one-argument setText(CharSequence) routes through this overload, so blocking here
     * blocks both forms.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!frozen) {
            super.setText(text, type);
        }
    }

    @Override
    public void setTextScaleX(float size) {
        if (!frozen) {
            super.setTextScaleX(size);
        }
    }

    @Override
    public void setTextSize(float size) {
        if (!frozen) {
            super.setTextSize(size);
        }
    }

    @Override
    public void setWidth(int pixels) {
        if (!frozen) {
            super.setWidth(pixels);
        }
    }


    /**
     * Both setTextSize overloads are overridden so that a size change is blocked whichever form is
     * called.
     */
    @Override
    public void setTextSize(int unit, float size) {
        if (!frozen) {
            super.setTextSize(unit, size);
        }
    }
}
