/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads; no registry serves a usable
 * build here). AdLoadCallback answers a full-screen ad load: onAdLoaded with the ad when the load
 * fills, onAdFailedToLoad with a LoadAdError ("No fill (stand-in)") when it does not.
 */
package com.google.android.gms.ads;

/** Base of the interstitial, rewarded and app-open load callbacks; both methods are no-ops. */
public abstract class AdLoadCallback<AdT> {

    public AdLoadCallback() {
    }

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
