/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.interstitial; no registry
 * serves a usable build here). InterstitialAd extends standin.FullScreenAd, which answers
 * load() and show().
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.FullScreenAd;

/** A loaded InterstitialAd stand-in, shown at most once. */
public final class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        answerLoad(loadCallback, new InterstitialAd());
    }

    /**
     * The activity is ignored; the SDK presents the ad over it.
     */
    public void show(Activity activity) {
        showPosting(null);
    }
}
