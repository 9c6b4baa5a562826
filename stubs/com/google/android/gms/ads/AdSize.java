package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's banner sizes; the placeholder banner has one size. */
public final class AdSize {
    /**
     * The SDK also defines BANNER and other sizes; this one has no dimensions.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
