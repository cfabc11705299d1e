/*
 * Loads one app-open ad through the Google Mobile Ads library and shows it over whichever activity
 * is resumed, reporting back through a completion callback. The constructor starts the first load.
 * showAdIfAvailable either shows the held ad or calls back at once and starts another load. The
 * companion, registered as activity lifecycle callbacks, supplies the current activity that every
 * instance shares. Three fields guard the flow: appOpenAd holds at most one ad, isLoadingAd stops
 * overlapping loads, and isShowingAd stops a second show while one is on screen.
 */
package com.valdario.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.valdario.R

class AppOpenManager(private val application: Application) {

    private val TAG = "AppOpenManager"

    /**
     * Held until it is shown, then cleared on dismissal or on a failed show, so one ad is never
     * shown twice.
     */
    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var isShowingAd = false

    // There is no dedicated app-open placement in the resources, so the interstitial one is used.
    private val placementID: String = application.getString(R.string.admob_interstital)

    /**
     * Loading starts at construction, so an ad may already be ready by the first showAdIfAvailable
     * call.
     */
    init {
        loadAd()
    }

    private fun loadAd() {
        // An empty id or "0" means no placement is configured, as in AdMobPrimitivesHelper. Only
        // one ad is held or loading at a time.
        if (placementID.isEmpty() || placementID.equals("0", ignoreCase = true)) return
        if (isLoadingAd || appOpenAd != null) return
        isLoadingAd = true
        AppOpenAd.load(
            application,
            placementID,
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.d(TAG, "App open ad was loaded.")
                    appOpenAd = ad
                    isLoadingAd = false
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.message)
                    // The flag is reset without keeping an ad, so the next loadAd call, for
                    // example from showAdIfAvailable, tries again.
                    isLoadingAd = false
                }
            },
        )
    }

    /**
     * True from a successful load until the show that uses the ad ends.
     */
    fun isAdAvailable(): Boolean {
        return appOpenAd != null
    }

    /**
     * Shows the loaded ad over the current activity and calls onComplete once it is dismissed or
     * fails to show. With no ad, no current activity, or an ad already showing, onComplete is
     * called at once.
     */
    fun showAdIfAvailable(onComplete: () -> Unit) {
        // Copied into locals so the null checks and the show work on the same values.
        val ad = appOpenAd
        val activity = currentActivity
        if (isShowingAd || ad == null || activity == null) {
            Log.d(TAG, "App open ad not shown.")
            onComplete()
            // Starts a load if none is held, so a later call may find one.
            loadAd()
            return
        }

        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "App open ad dismissed fullscreen content.")
                complete()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "App open ad failed to show: ${adError.message}")
                complete()
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "App open ad showed fullscreen content.")
            }

            private fun complete() {
                // An app-open ad is shown once, so it is cleared and the next one is loaded.
                appOpenAd = null
                isShowingAd = false
                onComplete()
                loadAd()
            }
        }
        // Set before show, so a call that arrives while the ad is on screen takes the early path
        // and completes at once.
        isShowingAd = true
        ad.show(activity)
    }

    /**
     * Knows the resumed activity to show an ad over. The application registers it at start, since
     * a manager is made only once HomeActivity has resumed.
     */
    companion object : Application.ActivityLifecycleCallbacks {
        /** The activity most recently resumed, until it is destroyed. */
        private var currentActivity: Activity? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        /**
         * Each resume overwrites the field, so the ad appears over the activity that resumed most
         * recently.
         */
        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // The identity check means destroying an older activity does not clear a newer one
            // that resumed after it. Dropping the reference on destroy keeps a finished activity
            // from being held.
            if (currentActivity === activity) currentActivity = null
        }
    }
}
