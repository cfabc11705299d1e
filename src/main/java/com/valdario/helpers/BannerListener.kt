/*
 * Reacts to the load result of one banner AdView placed in a holder layout. On success it logs the
 * ad unit and has AdMobPrimitivesHelper animate the holder in; on failure it only logs the error
 * code and message.
 */
package com.valdario.helpers

import android.util.Log
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerListener(
    private val adView: AdView,
    private val bannerHolder: RelativeLayout,
) : AdListener() {

    override fun onAdLoaded() {
        // Called when a banner has loaded into adView.
        Log.d(AdMobPrimitivesHelper.TAG, "Banner loaded: ${adView.adUnitId}")
        // The holder already reserves the adaptive height, so the banner slides into that space.
        AdMobPrimitivesHelper.animateBannerSlideIn(bannerHolder)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Called when the banner request fails. The AdView stays in the holder, so the next
        // loadBannerInContainer resumes it instead of building a new one.
        Log.d(AdMobPrimitivesHelper.TAG, "Banner failed to load (${loadAdError.code}): ${loadAdError.message}")
    }
}
