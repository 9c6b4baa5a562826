package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad (an ad service, not rebuilt). */
public interface Ad {
}
