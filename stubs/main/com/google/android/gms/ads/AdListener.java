/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). AdListener answers banner, native-loader and old-API interstitial events. One class
 * serves both API generations: the current one (onAdFailedToLoad(LoadAdError)) and the old one
 * (onAdFailedToLoad(int)).
 */
package com.google.android.gms.ads;

/**
 * Ad event callbacks; every method is a no-op, so subclasses override only what they need. On a
 * failed load the stand-ins call onAdFailedToLoad(LoadAdError) and then onAdFailedToLoad(int) with
 * the same error's code, so callers written against either API generation hear of it.
 */
public abstract class AdListener {

    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The old API's failure callback, with only the error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
