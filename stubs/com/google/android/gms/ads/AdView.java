package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the AdMob SDK's banner: once loaded, a plain grey strip with the word "Ad". */
public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK's loadAd throws while the size or unit id is unset.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }
}
