package com.arlib.floatingsearchview.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class BodyTextView extends TextView {

    // while set, layout and text changes are ignored
    private boolean b;

    public BodyTextView(Context context, AttributeSet attrs) {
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
            return new ViewGroup.LayoutParams(0, 0);
        }
    }

    @Override
    public void setHeight(int pixels) {
        if (!b) {
            super.setHeight(pixels);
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

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!b) {
            super.setText(text, type);
        }
    }

    @Override
    public void setTextScaleX(float size) {
        if (!b) {
            super.setTextScaleX(size);
        }
    }

    @Override
    public void setTextSize(float size) {
        if (!b) {
            super.setTextSize(size);
        }
    }

    @Override
    public void setWidth(int pixels) {
        if (!b) {
            super.setWidth(pixels);
        }
    }


    @Override
    public void setTextSize(int unit, float size) {
        if (!b) {
            super.setTextSize(unit, size);
        }
    }
}
