/*
 * Handles the full-screen lifecycle of a rewarded video. AdMobPrimitivesHelper keeps the ad and
 * the watched flag as shared state. On dismissal the callback drops the spent ad, tells the caller
 * once if a reward was earned, and preloads the next ad. On a failed show it drops the ad and
 * reloads without telling the caller. The other events only log. The stored context, placement id
 * and callback are passed back to loadVideoReward, so each reload is wired the same way as the
 * first load.
 */
package com.valdario.helpers

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardFullScreenCallback(
    private val context: Context,
    private val placementID: String,
    private val callback: AdMobPrimitivesHelper.VideoRewardCallback?,
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        // Called when a click is recorded for an ad.
        Log.d(AdMobPrimitivesHelper.TAG, "Rewarded ad was clicked.")
    }

    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Log.d(AdMobPrimitivesHelper.TAG, "Rewarded ad dismissed fullscreen content.")
        // A rewarded ad can be shown once. Clearing it makes isVideoRewardAvailable false until
        // the next load succeeds.
        AdMobPrimitivesHelper.rewardedAd = null
        // isVideoWatched is set by the reward listener passed to showVideoReward, which runs
        // before the dismissal. It is reset here so one reward unlocks only once.
        if (AdMobPrimitivesHelper.isVideoWatched) {
            AdMobPrimitivesHelper.isVideoWatched = false
            // With a null callback the flag is still cleared, so the reward is used up without
            // anyone being told.
            callback?.onWatchedVideoAdDismissed()
        }
        // Preloads the next rewarded ad with the same context, placement id and callback.
        AdMobPrimitivesHelper.loadVideoReward(context, placementID, callback)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Called when ad fails to show.
        Log.e(AdMobPrimitivesHelper.TAG, "Rewarded ad failed to show fullscreen content: ${adError.message}")
        // A failed show also drops the ad and reloads. No reward was earned, so the callback is
        // not told of a watched video.
        AdMobPrimitivesHelper.rewardedAd = null
        AdMobPrimitivesHelper.loadVideoReward(context, placementID, callback)
    }

    override fun onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.d(AdMobPrimitivesHelper.TAG, "Rewarded ad recorded an impression.")
    }

    override fun onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.d(AdMobPrimitivesHelper.TAG, "Rewarded ad showed fullscreen content.")
    }
}
