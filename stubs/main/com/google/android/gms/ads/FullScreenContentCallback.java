/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). FullScreenContentCallback answers what happens to a shown interstitial, rewarded or
 * app-open ad: the stand-in show() posts onAdShowedFullScreenContent and then, since nobody can
 * close it here, onAdDismissedFullScreenContent; a second show() of the same ad posts
 * onAdFailedToShowFullScreenContent.
 */
package com.google.android.gms.ads;

/** Full-screen ad events; every method is a no-op. */
public abstract class FullScreenContentCallback {

    public FullScreenContentCallback() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
