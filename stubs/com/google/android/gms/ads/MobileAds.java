package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the AdMob SDK (an ad service, not rebuilt): initializing reaches no service. */
public class MobileAds {
    /**
     * Both arguments are ignored here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
