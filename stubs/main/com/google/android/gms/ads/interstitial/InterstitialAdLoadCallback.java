/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.interstitial; no registry
 * serves a usable build here). InterstitialAdLoadCallback answers an interstitial load: onAdLoaded
 * with the ad, or onAdFailedToLoad with "No fill (stand-in)".
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Load callback of {@link InterstitialAd#load}; both methods are no-ops. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {

    public InterstitialAdLoadCallback() {
    }
}
