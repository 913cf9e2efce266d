package com.arlib.floatingsearchview.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class IconImageView extends ImageView {

    // while set, layout changes are ignored
    private boolean b;

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        b = true;
    }

    public void b() {
        b = false;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        if (!b) {
            return super.getLayoutParams();
        } else {
            return null;
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!b) {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        if (!b) {
            super.setScaleX(scaleX);
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        if (!b) {
            super.setScaleY(scaleY);
        }
    }
}
