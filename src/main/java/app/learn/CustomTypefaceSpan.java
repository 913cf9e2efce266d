/*
 * A text span that sets one typeface on the paint both when text is measured and when it is drawn.
 */
package app.learn;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

// Draws its text in a font from the assets
public class CustomTypefaceSpan extends MetricAffectingSpan {

    /**
     * Loaded once, in the constructor, from a path inside the app's assets.
     */
    private final Typeface typeface;

    public CustomTypefaceSpan(Context context, String fontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * Setting it during measuring as well keeps measured widths in step with the drawn glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
