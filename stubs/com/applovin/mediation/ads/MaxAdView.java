// Stand-in for the AppLovin MAX ad service (not served): a banner that shows a plain grey area.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MaxAdView extends View {
    private final String adUnitId;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        setBackgroundColor(adUnitId.isEmpty() ? Color.TRANSPARENT : Color.LTGRAY);
    }

    public void destroy() {
        // the stand-in holds nothing to release
    }
}
