package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's listener: InterstitialAd calls onAdClosed when its dialog closes. */
public abstract class AdListener {
    /**
     * The SDK's listener also has load, failure, open and click callbacks; only this one exists
     * here.
     */
    public void onAdClosed() {
    }
}
