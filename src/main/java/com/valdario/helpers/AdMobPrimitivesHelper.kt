/*
 * Manages AdMob interstitial, adaptive banner and rewarded ads for the app through shared state
 * held in this singleton. An interstitial is loaded into mInterstitialAd and given an
 * InterstitialFullScreenCallback. When the ad is dismissed or fails to show, that callback clears
 * mInterstitialAd, notifies interstitialCallback and loads the next ad. Banners live as the first
 * child of a caller-supplied RelativeLayout, and the resume, pause and destroy calls all look for
 * them there. A rewarded ad is loaded once into rewardedAd, and showing it sets isVideoWatched
 * when the reward is earned.
 */
package com.valdario.helpers

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

object AdMobPrimitivesHelper {

    /**
     * InterstitialFullScreenCallback also logs under this tag.
     */
    var TAG = "AdMobPrimitivesHelper"

    /**
     * Holds at most one loaded rewarded ad; while it is non-null, isVideoRewardAvailable returns
     * true and loadVideoReward skips loading.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * Set to true by the reward listener in showVideoReward; nothing in this object sets it back
     * to false.
     */
    var isVideoWatched = false

    /**
     * Non-null from a successful load until InterstitialFullScreenCallback clears it on dismissal
     * or on a failure to show.
     */
    var mInterstitialAd: InterstitialAd? = null

    /**
     * The most recent Context or Activity passed in that implements InterstitialCallback; each
     * load or show call can replace it.
     */
    var interstitialCallback: InterstitialCallback? = null

    interface InterstitialCallback {
        fun onInterstitialClosed()
    }

    interface VideoRewardCallback {
        fun onVideoRewardNotReady()
        fun onWatchedVideoAdDismissed()
    }

    fun loadInterstitial(
        context: Context,
        placementID: String,
    ) {
        if (context is InterstitialCallback) interstitialCallback = context

        InterstitialAd.load(
            context,
            placementID,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd

                    // The callback keeps this context and placement so it can load the next
                    // interstitial by itself after dismissal.
                    mInterstitialAd!!.fullScreenContentCallback = InterstitialFullScreenCallback(context, placementID)

                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.message)
                    // Clearing keeps isInterstitialReady false, so the next showInterstitial call
                    // retries the load instead of showing.
                    mInterstitialAd = null
                }
            },
        )
    }

    fun showInterstitial(
        activity: Activity,
        placementID: String,
    ) {
        if (activity is InterstitialCallback) interstitialCallback = activity

        // With nothing loaded, this call shows nothing and only starts a load, so the caller must
        // call again once isInterstitialReady is true.
        if (isInterstitialReady()) {
            mInterstitialAd?.show(activity)
        } else {
            loadInterstitial(activity, placementID)
        }
    }

    fun isInterstitialReady(): Boolean {
        return mInterstitialAd != null
    }

    fun loadBannerInContainer(bannerHolder: RelativeLayout, bannerPlacement: String){
        // An empty container gets a new AdView; a container that already has one only resumes it,
        // so repeated calls never stack banners.
        if (bannerHolder.childCount == 0) {
            val adSize = getBannerAdSize(bannerHolder)
            if (adSize != null && adSize.getHeightInPixels(bannerHolder.context) > 0) {
                // Reserves the anchored banner height up front so the layout does not jump when
                // the ad fills.
                bannerHolder.layoutParams.height = adSize.getHeightInPixels(bannerHolder.context)
            }

            val adView = AdView(bannerHolder.context)
            adView.adUnitId = bannerPlacement
            val viewAdSize = getBannerAdSize(bannerHolder)
            if (viewAdSize != null) {
                adView.setAdSize(viewAdSize)
            }
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            bannerHolder.addView(adView)
            // The listener is attached after loadAd and addView; BannerListener receives the
            // AdView and its container.
            adView.adListener = BannerListener(adView, bannerHolder)
        } else {
            resumeBanner(bannerHolder)
        }
    }

    /**
     * Converts the container width to dp for the anchored adaptive size. For example, 1080 px at
     * density 2.625 gives 411 dp.
     */
    private fun getBannerAdSize(view: RelativeLayout?): AdSize? {
        if (view == null) return null
        val display:Display?
        val outMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = view.context?.display
            display?.getRealMetrics(outMetrics)
        } else {
            val wm:WindowManager = view.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(outMetrics)
        }
        val density = outMetrics.density

        var adWidthPixels = view.width.toFloat()
        // A width of 0 means the container has not been laid out yet, so the full display width is
        // used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(view.context, adWidth)
    }

    fun animateBannerSlideIn(bannerContainer: RelativeLayout) {
        if (bannerContainer.childCount > 0) {
            if (bannerContainer.getChildAt(0) is AdView) {
                val ad = bannerContainer.getChildAt(0) as AdView

                // Uses the already measured height; if the ad has not been laid out, this is 0 and
                // the animation has no visible effect.
                val adHeight = ad.height
                val slideIn = ValueAnimator.ofInt(0, adHeight)

                slideIn.addUpdateListener { valueAnimator ->
                    ad.layoutParams.height = valueAnimator.animatedValue as Int
                    ad.requestLayout()
                }

                val animatorSet = AnimatorSet()
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.play(slideIn)
                animatorSet.start()
            }
        }
    }

    fun resumeBanner(container: RelativeLayout) {
        if (container.childCount > 0) {
            if (container.getChildAt(0) is AdView) {
                (container.getChildAt(0) as AdView).resume()
            }
        }
    }

    fun pauseBanner(container: RelativeLayout) {
        if (container.childCount > 0) {
            if (container.getChildAt(0) is AdView) {
                (container.getChildAt(0) as AdView).pause()
            }
        }
    }

    fun destroyBanner(container: RelativeLayout) {
        if (container.childCount > 0) {
            if (container.getChildAt(0) is AdView) {
                (container.getChildAt(0) as AdView).destroy()
                // Emptying the container lets the next loadBannerInContainer call build a fresh
                // AdView rather than resume the destroyed one.
                container.removeAllViews()
            }
        }
    }

    fun loadVideoReward(
        context: Context,
        placementID: String,
        callback: VideoRewardCallback?,
    ) {
        // An empty id or "0" loads nothing, and no callback method is called.
        if (placementID.isNotEmpty() && !placementID.equals("0", ignoreCase = true)) {
            if (rewardedAd == null) {
                    val adRequest = AdRequest.Builder().build()
                    RewardedAd.load(
                        context,
                        placementID,
                        adRequest,
                        object : RewardedAdLoadCallback() {
                            override fun onAdLoaded(rewardedAd: RewardedAd) {
                                Log.d(TAG, "Ad was loaded.")
                                // Qualified because the parameter shadows the property of the same
                                // name. The ad's show events go to a RewardFullScreenCallback.
                                AdMobPrimitivesHelper.rewardedAd = rewardedAd

                                rewardedAd.fullScreenContentCallback =
                                    RewardFullScreenCallback(context, placementID, callback)
                            }

                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                Log.d(TAG, adError.message)
                                // No parameter shadows the name here, so this clears the object's
                                // property.
                                rewardedAd = null
                            }
                        },
                    )
                }
        }
    }

    fun isVideoRewardAvailable(): Boolean {
        return rewardedAd != null
    }

    fun showVideoReward(activity: Activity, callback: VideoRewardCallback) {
        // The lambda is the reward listener and runs only when the user earns the reward;
        // rewardedAd is not cleared here.
        rewardedAd?.let { ad ->
            ad.show(activity) {  // Called after user earns reward
                Log.d(TAG, "User earned the reward.")
                isVideoWatched = true
            }
        } ?: run {
            Log.d(TAG, "The rewarded ad wasn't ready yet.")
            callback.onVideoRewardNotReady()
        }
    }
}
