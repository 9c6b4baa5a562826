package com.facebook.ads;

/** Stand-in for Facebook Audience Network's banner sizes. */
public final class AdSize {
    /**
     * Carries no dimensions here, and it is the only size, unlike the SDK's set of sized
     * constants.
     */
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();

    private AdSize() {
    }
}
