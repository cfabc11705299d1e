package com.valdario.helpers

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialFullScreenCallback(
    private val context: Context,
    private val placementID: String,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        // Called when a click is recorded for an ad.
        Log.d(AdMobPrimitivesHelper.TAG, "Ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Log.d(AdMobPrimitivesHelper.TAG, "Ad dismissed fullscreen content.")
        // An interstitial can be shown once. Clearing it makes isInterstitialReady false until the
        // next load succeeds.
        AdMobPrimitivesHelper.mInterstitialAd = null
        if (AdMobPrimitivesHelper.interstitialCallback != null) {
            AdMobPrimitivesHelper.interstitialCallback?.onInterstitialClosed()
        }
        // Preloads the next interstitial with the same context and placement id.
        AdMobPrimitivesHelper.loadInterstitial(context, placementID)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when ad fails to show.
        Log.e(AdMobPrimitivesHelper.TAG, "Ad failed to show fullscreen content.")
        // A failed show also drops the ad and reloads, but onInterstitialClosed is not called on
        // this path.
        AdMobPrimitivesHelper.mInterstitialAd = null
        AdMobPrimitivesHelper.loadInterstitial(context, placementID)
    }

    override fun onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.d(AdMobPrimitivesHelper.TAG, "Ad recorded an impression.")
    }

    override fun onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.d(AdMobPrimitivesHelper.TAG, "Ad showed fullscreen content.")
    }
}
